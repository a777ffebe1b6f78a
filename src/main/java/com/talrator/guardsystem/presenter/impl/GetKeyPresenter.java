/*
 * Sends the city, access area, name and address of a key application through the shared
 * HttpManager and reports the outcome to the attached view.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.AccessArea;
import com.talrator.guardsystem.module.http.entity.City;
import com.talrator.guardsystem.module.http.request.impl.SubmitGetKeyRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.key.IGetKeyView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

/**
 * Submits a key request. The response is Void, so on success the view is only told that the
 * submission is complete.
 */
public class GetKeyPresenter extends BasePresenter<IGetKeyView> {

    /**
     * All four values go into SubmitGetKeyRequest unchanged; nothing here checks them for null or
     * emptiness.
     */
    public void submitGetKey(final City city, final AccessArea area, final String name, final String address) {
        HttpManager.getInstance().execute(new SubmitGetKeyRequest(city, area, name, address), new MyCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, String message) {
                if (getView() != null) {
                    getView().onSubmitComplete();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A failed submission passes its code and message to showError, and is dropped
                // when no view is attached.
                if (getView() != null) {
                    getView().showError(errorCode, message);
                }
            }
        });
    }
}
