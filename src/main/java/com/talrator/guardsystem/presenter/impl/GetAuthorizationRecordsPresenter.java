/*
 * Requests one batch of authorization records for the given cursor through the shared HttpManager
 * and routes the AuthorizationRecordList or the error to the attached view.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.AuthorizationRecordList;
import com.talrator.guardsystem.module.http.request.impl.GetAuthorizationRecordsRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.authorization.IGetAuthorizationView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

public class GetAuthorizationRecordsPresenter extends BasePresenter<IGetAuthorizationView> {

    /**
     * The cursor goes straight into GetAuthorizationRecordsRequest; this presenter keeps no paging
     * state, so the caller must supply the next cursor itself.
     */
    public void loadAuthorizationRecords(String cursor) {
        HttpManager.getInstance().execute(new GetAuthorizationRecordsRequest(cursor), new MyCallback<AuthorizationRecordList>() {

            @Override
            public void onSuccess(AuthorizationRecordList authorizationRecordList, String message) {
                if (getView() != null) {
                    getView().showRecords(authorizationRecordList);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Errors use showLoadError and are dropped if the view is gone.
                if (getView() != null) {
                    getView().showLoadError(errorCode, message);
                }
            }
        });
    }
}
