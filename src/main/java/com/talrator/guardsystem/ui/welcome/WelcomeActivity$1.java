package com.talrator.guardsystem.ui.welcome;

class WelcomeActivity$1
        implements Runnable
{
    final WelcomeActivity activity;

    WelcomeActivity$1(WelcomeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.navigateToMain();
    }
}
