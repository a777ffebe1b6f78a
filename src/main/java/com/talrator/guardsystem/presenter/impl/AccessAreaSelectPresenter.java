/*
 * Loads the access areas for one city through the shared HttpManager and hands the AccessAreaList,
 * or the error code and message, to the attached view.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.AccessAreaList;
import com.talrator.guardsystem.module.http.request.impl.GetAccessAreaRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.access_area.IAccessAreaSelectView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

public class AccessAreaSelectPresenter extends BasePresenter<IAccessAreaSelectView> {

    public void loadAccessAreas(int cityId) {
        HttpManager.getInstance().execute(new GetAccessAreaRequest(cityId), new MyCallback<AccessAreaList>() {
            @Override
            public void onSuccess(AccessAreaList accessAreaList, String message) {
                // The response may arrive after detachView or after the soft reference is cleared,
                // so the result is dropped when no view is held.
                if (getView() != null) {
                    getView().showAreas(accessAreaList);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (getView() != null) {
                    getView().showError(errorCode, message);
                }
            }
        });
    }
}
