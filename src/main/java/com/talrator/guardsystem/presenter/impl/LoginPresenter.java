/*
 * Drives phone-number sign-in: it sends text or voice verification code requests, then logs in
 * with the mobile number and code, and falls back to registration when login fails with 400. Both
 * login and registration report success as onLoginSuccess with the returned UserInfo. Two counters
 * held on this instance record how many text and voice code requests have succeeded and are sent
 * with the next request.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.module.http.request.impl.GetVerifyCodeRequest;
import com.talrator.guardsystem.module.http.request.impl.GetVoiceVerifyCodeRequest;
import com.talrator.guardsystem.module.http.request.impl.LoginRequest;
import com.talrator.guardsystem.module.http.request.impl.RegisterRequest;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.ui.login.ILoginView;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.manager.HttpManager;

public class LoginPresenter extends BasePresenter<ILoginView> {

    /**
     * Starts at 0 and rises by one only after a successful text-code request, so the first request
     * sends 0, and after two successes the next sends 2; failures leave it unchanged.
     */
    int verifyCodeCount = 0;
    /**
     * The voice-code counterpart, counted separately, so text and voice requests do not affect
     * each other's value.
     */
    int voiceVerifyCodeCount = 0;

    public void login(final String mobile, String verifyCode) {

        HttpManager.getInstance().execute(new LoginRequest(mobile, verifyCode), new MyCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, String message) {
                if (getView() != null) {
                    getView().onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A 400 from login falls back to registering the number
                if (errorCode == 400) {
                    // The fallback runs even if the view has been detached; only its result
                    // callbacks check for a view. The verify code is not passed on, since
                    // RegisterRequest takes the mobile number alone.
                    register(mobile);
                } else {
                    if (getView() != null) {
                        getView().onLoginFailed(errorCode, message);
                    }
                }
            }
        });
    }

    final void register(String mobile) {
        HttpManager.getInstance().execute(new RegisterRequest(mobile), new MyCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, String message) {
                if (getView() != null) {
                    getView().onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A registration failure reaches the view through the same onLoginFailed as a
                // login failure, so the view cannot tell which step failed.
                if (getView() != null) {
                    getView().onLoginFailed(errorCode, message);
                }
            }
        });
    }

    public void requestVerifyCode(String mobile) {
        HttpManager.getInstance().execute(new GetVerifyCodeRequest(mobile, verifyCodeCount), new MyCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, String message) {
                verifyCodeCount += 1;
                if (getView() != null) {
                    // The text-code path passes false here while the voice path passes true.
                    getView().onVerifyCodeSent(false);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (getView() != null) {
                    getView().onLoginError(errorCode, message);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void requestVoiceVerifyCode(String mobile) {
        HttpManager.getInstance().execute(new GetVoiceVerifyCodeRequest(mobile, voiceVerifyCodeCount), new MyCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, String message) {
                voiceVerifyCodeCount += 1;
                if (getView() != null) {
                    getView().onVerifyCodeSent(true);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (getView() != null) {
                    getView().onLoginError(errorCode, message);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
