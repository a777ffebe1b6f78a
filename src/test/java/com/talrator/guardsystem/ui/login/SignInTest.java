/*
 * Drives sign-in through LoginActivity and start-up through WelcomeActivity against an ApiServer
 * started fresh for each test, and provides static helpers that SessionTest also uses. signIn
 * fills in the mobile, asks for a code, waits for the sent toast, reads the issued code back with
 * server.lastCode and submits it, asserting that MainActivity opens next. next and waitForToast
 * poll through TestApp.waitFor because requests are answered off the test thread. The tests cover
 * the input checks, a wrong code followed by the right one, registering an unknown number by voice
 * code, and which screen start-up opens depending on the session and the saved user.
 */
package com.talrator.guardsystem.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talrator.guardsystem.R;
import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.ui.main.MainActivity;
import com.talrator.guardsystem.ui.welcome.WelcomeActivity;
import com.talrator.guardsystem.util.PersistentData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

/**
 * Start and sign-in, through WelcomeActivity and LoginActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * M1 is the mobile used to sign in, and M1_ID is the user id the server returns for it; tests
     * compare that id with the user held in memory and on disk.
     */
    static final String M1 = "13800000001", M1_ID = "5a0000000000000000000001";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
    }

    /** The class name of the next screen the activity starts, once it has started one. */
    static String next(Activity activity) throws Exception {
        // A one-element array lets the lambda keep the intent it found, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so the polled result
        // is kept here rather than asked for a second time.
        TestApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    static void waitForToast(String text) throws Exception {
        TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code with the given button and logs in with it; returns the login screen. */
    static LoginActivity signIn(ApiServer server, String mobile, int codeButton, String sentTip) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        login.findViewById(codeButton).performClick();
        // The code is only read once the sent toast has appeared, so server.lastCode holds the
        // code for this request and not an earlier one.
        waitForToast(sentTip);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
        return login;
    }

    /**
     * The usual path: the text-code button and the toast it shows once the code has been sent.
     */
    static LoginActivity signIn(ApiServer server, String mobile) throws Exception {
        return signIn(server, mobile, R.id.btn_get_code, "验证码已发送");
    }

    @Test
    public void signInWithATextCode() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.btn_get_code).performClick();
        // With the mobile field empty, asking for a code is refused before any request is made, so
        // the toast can be read at once without waiting.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_mobile)).setText(M1);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_get_code).performClick();
        waitForToast("验证码已发送");
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(M1) + "0");
        // The code on the unnumbered line above has a digit appended, so it is wrong; the server
        // rejects it and the screen stays open for another try.
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(M1));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
        // A correct code finishes the login screen and stores the user twice: in
        // BaseApplication.userInfo and in PersistentData.
        assertTrue(login.isFinishing());
        assertEquals(M1_ID, BaseApplication.getInstance().userInfo.get_id());
        assertEquals(M1_ID, PersistentData.getUserInfo().get_id());
    }

    @Test
    public void anUnknownMobileWithAVoiceCodeIsRegistered() throws Exception {
        // This mobile is not M1 and the server has no user for it, so signing in with the
        // voice-code button must create one, as the saved masked phone shows.
        signIn(server, "13900000009", R.id.btn_voice_code, "验证码将通过语音电话告知");
        // The masked phone keeps the first three and last four digits: 13900000009 becomes
        // 139****0009.
        assertEquals("139****0009", PersistentData.getUserInfo().getHidePhone());
        assertEquals("139****0009", BaseApplication.getInstance().userInfo.getHidePhone());
    }

    /** What Welcome opens, starting with no user in memory. */
    private String start() throws Exception {
        // Clearing the in-memory user makes Welcome choose its next screen from the session and
        // PersistentData alone.
        BaseApplication.getInstance().userInfo = null;
        return next(Robolectric.setupActivity(WelcomeActivity.class));
    }

    @Test
    public void startRefreshesTheSessionOrFallsBackToTheSavedUser() throws Exception {
        signIn(server, M1);
        // other is a second user saved over M1. The asserts that follow show that a working
        // session replaces it with the user the server returns.
        UserInfo other = new Gson().fromJson("{\"_id\":\"5a0000000000000000000009\",\"mobile\":\"13800000009\"}", UserInfo.class);
        PersistentData.saveUserInfo(other);
        assertEquals(MainActivity.class.getName(), start());
        assertEquals(M1_ID, BaseApplication.getInstance().userInfo.get_id());
        assertEquals(M1_ID, PersistentData.getUserInfo().get_id());

        // The session has expired: the refresh fails (300, with no logout) and the saved user is used.
        server.expireSessions(M1);
        // other is saved again because the start above overwrote it with M1.
        PersistentData.saveUserInfo(other);
        assertEquals(MainActivity.class.getName(), start());
        // The refresh failed, so the saved user other becomes the in-memory user and stays saved.
        assertEquals(other.get_id(), BaseApplication.getInstance().userInfo.get_id());
        assertNotNull(PersistentData.getUserInfo());

        // With no saved user and the session still expired, start-up falls through to the login
        // screen.
        PersistentData.saveUserInfo(null);
        assertEquals(LoginActivity.class.getName(), start());
    }
}
