package com.talrator.guardsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talrator.guardsystem.ui.login.LoginActivity;
import com.talrator.guardsystem.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: the stand-in API server, then WelcomeActivity as the launcher opens it, followed to
 * the next screen, which it prints. With no saved user that is the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestApp.start();
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        final ShadowActivity shadow = shadowOf(welcome);
        final Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        System.out.println("WelcomeActivity opened " + next[0].getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
