/*
 * Refreshes the login when the welcome screen starts and passes the returned user info, or the
 * error code and message, to the view. Either result is dropped if no view is attached.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.module.http.request.impl.LoginRefreshRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.welcome.IWelcomeView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

public class WelcomePresenter extends BasePresenter<IWelcomeView> {
    /**
     * No arguments are sent, so the refresh relies on whatever session state the request object
     * itself carries.
     */
    public void refreshLogin() {
        HttpManager.getInstance().execute(new LoginRefreshRequest(),new MyCallback<UserInfo>(){
            public void onSuccess(UserInfo userInfo, String message) {
                if(getView() != null)
                    getView().onUserInfoLoaded(userInfo);
            }

            public void onFailure(int errorCode, String message) {
                if(getView() != null)
                    getView().onError(errorCode, message);
            }
        });
    }
}
