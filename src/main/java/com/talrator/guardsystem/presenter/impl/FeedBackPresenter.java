package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.personal.IFeedBackView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

/**
 * Sends feedback text. Success only calls onSubmitComplete(), because the response carries no body;
 * failures pass the code and message to showSubmitResult().
 */
public class FeedBackPresenter extends BasePresenter<IFeedBackView> {

    public void submitFeedback(String msg) {
        HttpManager.getInstance().execute(new FeedBackRequest(msg), new MyCallback<Void>() {
            @Override
            public void onSuccess(Void result, String message) {
                if (getView() != null) {
                    getView().onSubmitComplete();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (getView() != null) {
                    getView().showSubmitResult(errorCode, message);
                }
            }
        });
    }
}
