/*
 * Splash screen that starts a login refresh when created, then moves to the main or login screen
 * once the result arrives through the IWelcomeView callbacks. Both callbacks measure the time
 * since onCreate so the splash stays up for about 1500 ms: they post the navigation on a Handler
 * when more than 500 ms remain, and navigate at once otherwise. A successful load stores the user
 * info in the application and in persistent data. An error falls back to previously saved user
 * info, or to the login screen when none is saved.
 */
package com.talrator.guardsystem.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.presenter.BasePresenter;
import com.talrator.guardsystem.presenter.impl.WelcomePresenter;
import com.talrator.guardsystem.ui.BaseActivity;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.ui.IBaseView;
import com.talrator.guardsystem.ui.login.LoginActivity;
import com.talrator.guardsystem.ui.main.MainActivity;
import com.talrator.guardsystem.util.PersistentData;

public class WelcomeActivity
        extends BaseActivity
        implements IWelcomeView
{
    /**
     * Minimum splash time in milliseconds, counted from startTime.
     */
    private static long SPLASH_DELAY = 1500L;
    private long startTime;
    /**
     * Holds the pending navigation task; onDestroy clears it.
     */
    private Handler handler = new Handler();

    @Override
    public BasePresenter createPresenter()
    {
        return newPresenter();
    }

    @Override
    public IBaseView createView()
    {
        return getWelcomeView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Recorded before the refresh starts, so the wait includes the time the request takes.
        this.startTime = System.currentTimeMillis();
        ((WelcomePresenter)this.presenter).refreshLogin();
    }

    public WelcomePresenter newPresenter()
    {
        return new WelcomePresenter();
    }

    public IWelcomeView getWelcomeView()
    {
        return this;
    }

    @Override
    public String getTitleText()
    {
        return null;
    }

    @Override
    public void onUserInfoLoaded(UserInfo info)
    {
        BaseApplication.getInstance().userInfo = info;
        PersistentData.saveUserInfo(info);
        // Example: a result after 400 ms leaves 1100 ms, which is posted; after 1200 ms it leaves
        // 300 ms, not above the 500 ms cutoff, so navigation is immediate; after 1500 ms the delay
        // is negative and navigation is also immediate.
        long delay = SPLASH_DELAY - (System.currentTimeMillis() - this.startTime);
        if (delay > 500L)
        {
            this.handler.postDelayed(new NavigateToMainTask(this), delay);
        }
        else
        {
            navigateToMain();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage)
    {
        // Saved info is read now, and the delayed task uses this copy instead of reading it again.
        final UserInfo info = PersistentData.getUserInfo();


        long delay = SPLASH_DELAY - (System.currentTimeMillis() - this.startTime);
        if (delay > 500L)
        {
            this.handler.postDelayed(new NavigateWithSavedUserTask(this, info), delay);
        }
        else if (info != null)
        {
            BaseApplication.getInstance().userInfo = info;
            navigateToMain();
        }
        else
        {
            navigateToLogin();
        }
    }

    @Override
    protected void onDestroy()
    {
        // 离开启动页后不再打开下一页
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    final void navigateToMain()
    {
        Intent i = new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
        // finish takes the splash off the back stack, so back from the next screen does not return
        // here.
        finish();
    }

    final void navigateToLogin()
    {
        Intent i = new Intent();
        i.setClass(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    private static class NavigateToMainTask
            implements Runnable
    {
        final WelcomeActivity activity;

        NavigateToMainTask(WelcomeActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void run()
        {
            this.activity.navigateToMain();
        }
    }

    private static class NavigateWithSavedUserTask
            implements Runnable
    {
        final WelcomeActivity activity;
        final UserInfo info;

        NavigateWithSavedUserTask(WelcomeActivity activity, UserInfo info)
        {
            this.activity = activity;
            this.info = info;
        }

        @Override
        public void run()
        {
            // Same choice as the immediate branch of onError: with a saved user, go to main;
            // without one, go to login.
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
}
