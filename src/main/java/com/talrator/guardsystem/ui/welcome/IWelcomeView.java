package com.talrator.guardsystem.ui.welcome;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.ui.IBaseView;

public abstract interface IWelcomeView
        extends IBaseView
{
    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onUserInfoLoaded(UserInfo userInfo);
}
