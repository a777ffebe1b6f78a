/*
 * Callbacks that give the welcome screen either the loaded user info or an error code and message.
 */
package com.talrator.guardsystem.ui.welcome;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.ui.IBaseView;

public interface IWelcomeView
        extends IBaseView
{
    void onError(int errorCode, String errorMessage);

    void onUserInfoLoaded(UserInfo userInfo);
}
