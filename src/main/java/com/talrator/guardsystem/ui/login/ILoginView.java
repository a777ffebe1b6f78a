/*
 * Callbacks through which login logic reports a sent verification code, voice or not, and each
 * login outcome to the screen.
 */
package com.talrator.guardsystem.ui.login;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.ui.IBaseView;

public interface ILoginView extends IBaseView {

    void onVerifyCodeSent(boolean voice);

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String msg);

    void onLoginError(int code, String msg);
}
