/*
 * Tests the personal centre and the screens reached from it: row navigation, feedback, inviting by
 * SMS, the about screen with its call permission, the WXEntryActivity entry and the crash log.
 * setUp starts a fresh ApiServer; only the tests that need a user sign in, through TestApp.signIn.
 * The local next helper idles the main looper first so posted startActivity calls have run, then
 * returns the activity's next started intent, or null. Permission flows are finished by calling
 * onRequestPermissionsResult directly with the screen's request code, because the request itself
 * only starts a permission intent that nothing answers.
 */
package com.talrator.guardsystem.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.ui.authorization.GetAuthorizationRecordActivity;
import com.talrator.guardsystem.ui.authorization.VisitorAuthorizationActivity;
import com.talrator.guardsystem.ui.key.GetKeyRecordsActivity;
import com.talrator.guardsystem.ui.key.MyKeyListActivity;
import com.talrator.guardsystem.ui.web.WebPageActivity;
import com.talrator.guardsystem.ui.welcome.WelcomeActivity;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.FileUtil;
import com.talrator.guardsystem.wxapi.WXEntryActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static Intent next(Activity activity) {
        // Idling first runs work that click handlers posted, so activities started from a post are
        // seen too.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void personalCentreShowsMaskedPhoneAndEachRowOpensItsScreen() throws Exception {
        TestApp.signIn("13800000001");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        // The phone is masked to its first three and last four digits: 13800000001 becomes
        // 138****0001.
        assertEquals("138****0001", ((TextView) personal.findViewById(R.id.txt_phone)).getText().toString());
        // rows and screens are parallel arrays, so the row at index i must open the screen at
        // index i. Changing the order of one means changing the other in the same way.
        int[] rows = {R.id.txt_my_key, R.id.txt_applications_record, R.id.txt_visitor_authorization,
                R.id.txt_authorization_recordicon, R.id.txt_feedback, R.id.txt_invited, R.id.txt_about_us};
        Class<?>[] screens = {MyKeyListActivity.class, GetKeyRecordsActivity.class, VisitorAuthorizationActivity.class,
                GetAuthorizationRecordActivity.class, FeedBackActivity.class, InviteFriendsActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            personal.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(personal).getComponent().getClassName());
        }
    }

    @Test
    public void feedbackReachesTheServerAndTheScreenCloses() throws Exception {
        TestApp.signIn("13800000001");
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        personal.findViewById(R.id.txt_feedback).performClick();
        Intent intent = next(personal);
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        // The feedback screen is built from the intent the personal centre sent, so it gets any
        // extras that row passes.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("门禁开得很快");
        feedback.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(feedback::isFinishing);
        // feedbacks lists the texts the server received; a one-item list prints in brackets.
        assertEquals("[门禁开得很快]", server.feedbacks().toString());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefusedAndAFailedSubmissionKeepsTheScreen() throws Exception {
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
        // Text of spaces only is treated as empty: it is refused with a toast, and no progress
        // dialog opens.
        text.setText("   ");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // With the server stopped, the submit fails with a connection toast. The progress dialog
        // closes, the screen stays open, and nothing is received.
        server.stop();
        text.setText("连不上服务器");
        feedback.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(feedback.isFinishing());
        assertTrue(server.feedbacks().isEmpty());
    }

    @Test
    public void inviteAsksForStorageThenSendsTheDownloadLinkBySms() throws Exception {
        // Registers an SMS activity that handles SENDTO for smsto, so the share intent has an
        // activity to resolve to.
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.ComposeMessageActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, filter);

        InviteFriendsActivity invite = Robolectric.setupActivity(InviteFriendsActivity.class);
        invite.findViewById(R.id.txt_share_message).performClick();
        // Sharing first asks for storage write access; the request appears as
        // ACTION_REQUEST_PERMISSIONS, and no other activity has started yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(invite).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(invite).getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Reporting the grant with request code 103 is what makes the screen go on and start the
        // SMS intent.
        invite.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        // The SMS body ends with the download path under Constants.WEB_BASE_URL.
        assertTrue(share.getStringExtra("sms_body").endsWith(Constants.WEB_BASE_URL + "/app/download/gglock"));
    }

    @Test
    public void aboutUsShowsVersionOpensAgreementAndDialsCustomerService() throws Exception {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        // The version line ends in V followed by versionName 1.0.2.
        assertEquals("格格门禁 V1.0.2", ((TextView) about.findViewById(R.id.txt_version_number)).getText().toString());

        about.findViewById(R.id.txt_protocl).performClick();
        Intent web = next(about);
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        // The agreement row opens WebPageActivity with the page address in EXTRA_URL.
        assertEquals("http://m.vendor.example/privacy.html", web.getStringExtra(WebPageActivity.EXTRA_URL));

        about.findViewById(R.id.ll_customer_service).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(about).getAction());
        // The grant is recorded on the application as well as reported through the result below.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        about.onRequestPermissionsResult(102, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The call only goes out after OK is pressed in the confirmation dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Intent call = next(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled comes from the customer_service_number string resource.
        assertEquals("tel:" + app.getString(R.string.customer_service_number), call.getDataString());
    }

    @Test
    public void callPermissionDeniedShowsATipAndDialsNothing() throws Exception {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        about.findViewById(R.id.ll_customer_service).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(about).getAction());
        // When the call permission is denied, a toast explains why, no confirmation dialog opens
        // and no call starts.
        about.onRequestPermissionsResult(102, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法拨打电话，请打开电话权限", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(next(about));
    }

    @Test
    public void weChatMessageOpensTheAppAndAnAppExtendMessageToastsItsInfo() throws Exception {
        // KIND_GET makes the entry screen open WelcomeActivity and finish itself.
        WXEntryActivity get = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_KIND, WechatHandlerActivity.KIND_GET)).setup().get();
        assertEquals(WelcomeActivity.class.getName(), next(get).getComponent().getClassName());
        assertTrue(get.isFinishing());

        // KIND_SHOW with EXTRA_EXT_INFO shows that text as a toast and starts nothing.
        WXEntryActivity show = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_KIND, WechatHandlerActivity.KIND_SHOW)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "来自微信的邀请")).setup().get();
        assertEquals("来自微信的邀请", ShadowToast.getTextOfLatestToast());
        assertNull(next(show));
    }

    @Test
    public void anUncaughtExceptionWritesTheCrashLog() throws Exception {
        // The crash log is error_log.txt in the app directory, and it must not exist before the
        // exception is raised.
        File log = new File(FileUtil.getAppDir(app), "error_log.txt");
        assertFalse(log.exists());
        // Calls the installed default handler directly, so the app's crash handling runs on the
        // test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("门禁崩溃"));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // The log records the app version together with the exception's class and message.
        assertTrue(text.contains("版本—>1.0.2"));
        assertTrue(text.contains("IllegalStateException: 门禁崩溃"));
    }
}
