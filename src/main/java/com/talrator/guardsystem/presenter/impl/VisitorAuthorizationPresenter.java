package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.VisitorAuthorizationSuccess;
import com.talrator.guardsystem.module.http.request.impl.SubmitVisitorAuthorizationRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.authorization.IVisitorAuthorizationView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

import java.util.List;

/**
 * Presenter for granting a visitor access to keys.
 */
public class VisitorAuthorizationPresenter extends BasePresenter<IVisitorAuthorizationView> {
    /**
     * Sends phone, reason, lock ids and maxTime as given in one request. The outcome reaches the view
     * only while it is attached; otherwise it is dropped.
     */
    public void submitAuthorization(String phone, String reason, List<Integer> lockIds, int maxTime) {
        HttpManager.getInstance().execute(new SubmitVisitorAuthorizationRequest(phone, reason, lockIds, maxTime),new MyCallback<VisitorAuthorizationSuccess>(){
            public void onSuccess(VisitorAuthorizationSuccess success, String message) {
                if(getView() != null) {
                    getView().showSuccess(success);
                }
            }
            public void onFailure(int errorCode, String message) {
                if(getView() != null)
                    getView().showLoadError(errorCode, message);
            }
        });
    }
}
