/*
 * Checks the two ways a signed-in session ends: the user confirms logout in PersonalActivity, or
 * the server has already expired the session when MainActivity loads. Each test begins from setUp,
 * which starts a fresh ApiServer and then signs in mobile M1 through the login screen with
 * SignInTest.signIn, so the app starts with a stored user, a session cookie and a screen to leave.
 * Both tests then check three things: LoginActivity is the next screen, the earlier screens are
 * finishing, and the stored user is gone.
 */
package com.talrator.guardsystem.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.module.http.entity.AccessTokenInfo;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.ui.main.MainActivity;
import com.talrator.guardsystem.ui.personal.PersonalActivity;
import com.talrator.guardsystem.util.PersistentData;
import com.talrator.network.util.OKHttpCookieStore;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

/**
 * Ending the session: log out from the personal centre, and a session the server has expired.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        // Sign-in has to come after start, because SignInTest.signIn reads back the code that this
        // server has just issued for the mobile.
        SignInTest.signIn(server, SignInTest.M1);
    }

    @Test
    public void logOutFromThePersonalCentre() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Waits for MainActivity's key request to save its list. The null check on the key list at
        // the end then shows that logout cleared saved data, not that the data was never written.
        TestApp.waitFor(() -> PersistentData.getKeyList() != null);
        // One empty AccessTokenInfo gives the token cache an entry, so the later null check proves
        // that logout removed the cache.
        PersistentData.saveAccessTokenList(new ArrayList<>(Collections.singletonList(new AccessTokenInfo())));
        // The login screen exists before logout, so the test can check that logout leaves it open
        // while it finishes the main and personal screens.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);

        personal.findViewById(R.id.txt_exit).performClick();
        // The exit row only opens a confirmation dialog; logout starts from that dialog's OK
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(LoginActivity.class.getName(), SignInTest.next(personal));
        // Runs the main-thread work posted during logout, so the finish calls have happened before
        // the isFinishing checks read them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(personal.isFinishing());
        assertFalse(login.isFinishing());
        assertNull(BaseApplication.getInstance().userInfo);
        assertNull(PersistentData.getUserInfo());
        assertNull(PersistentData.getKeyList());
        assertNull(PersistentData.getAccessTokenList());
        // The server ended the session and cleared its cookie.
        TestApp.waitFor(() -> OKHttpCookieStore.loadCookies(personal, "127.0.0.1").get(0).value().isEmpty());
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        // The session is expired before MainActivity exists, so the first request the screen sends
        // already meets the expired session.
        server.expireSessions(SignInTest.M1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SignInTest.waitForToast("登录失效，请重新登录");
        Intent next = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started through the application object, as the shadow it is read
        // from shows. Outside an activity, Android requires FLAG_ACTIVITY_NEW_TASK for that, so
        // the bit must be set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertNull(PersistentData.getUserInfo());
    }
}
