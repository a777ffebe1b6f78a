package com.talrator.guardsystem.ui.welcome;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.ui.BaseApplication;

class WelcomeActivity$2
        implements Runnable
{
    final WelcomeActivity activity;
    final UserInfo info;

    WelcomeActivity$2(WelcomeActivity activity, UserInfo info)
    {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run()
    {
        if (this.info != null)
        {
            BaseApplication.getInstance().userInfo = this.info;
            this.activity.navigateToMain();
        }
        else
        {
            this.activity.navigateToLogin();
        }
    }
}
