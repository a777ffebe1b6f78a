/*
 * Drives the visitor-pass flow against the freshly seeded API server. It covers the form's checks
 * and key picker, the pass as the server stores it, the share buttons, and the records and detail
 * screens. Each test starts signed in, so passes issued through VisitorAuthorizationPresenter are
 * stored under MOBILE and read back with server.passes. Two tests issue passes straight through
 * the presenter and open only the screens they check. Every wait goes through settle, which runs
 * the main looper until the server or the screen has caught up.
 */
package com.talrator.guardsystem.ui.authorization;

import static com.talrator.guardsystem.TestApp.laidOut;
import static com.talrator.guardsystem.TestApp.openFromPersonalCentre;
import static com.talrator.guardsystem.TestApp.settle;
import static com.talrator.guardsystem.TestApp.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrator.guardsystem.R;
import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.module.http.entity.VisitorAuthorizationSuccess;
import com.talrator.guardsystem.presenter.impl.VisitorAuthorizationPresenter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

/**
 * Issue 8: the visitor pass, sharing it, and the pass records with their detail, signed in as
 * 13800000001 (keys 101-103 in 阳光花园, only the temporary key 201 in 翠湖小区).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorPassTest {
    private static final String MOBILE = "13800000001";
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // start reseeds the server, so no pass survives from an earlier test. The sign-in has to
        // follow it, because start also rebuilds the HTTP executor.
        server = TestApp.start();
        app = RuntimeEnvironment.getApplication();
        TestApp.signIn(MOBILE);
    }

    /** Issues a pass the way the visitor screen does (validity in hours, or an absolute time) and returns it. */
    private JsonObject issuePass(String visitor, int validity, Integer... lockIds) throws Exception {
        // Counting first lets the wait tell this pass from earlier ones. With one pass already
        // stored, before is 1, the wait ends at size 2 and get(1) is the new pass, since the
        // server adds new passes at the end.
        int before = server.passes(MOBILE).size();
        new VisitorAuthorizationPresenter().submitAuthorization(visitor, "送快递", Arrays.asList(lockIds), validity);
        settle(() -> server.passes(MOBILE).size() == before + 1);
        return server.passes(MOBILE).get(before);
    }

    @Test
    public void visitorPassWithKeysOfOneAreaOpensPassScreen() throws Exception {
        VisitorAuthorizationActivity form = openFromPersonalCentre(R.id.txt_visitor_authorization);
        View submit = form.findViewById(R.id.btn_submit);
        tap(submit);
        // Each tap stops at one field, in the order phone, reason, key. The toast names the first
        // empty one, so filling the fields in turn walks through all three messages.
        assertEquals("请输入访客手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_visitor_phone)).setText("13900000000");
        tap(submit);
        assertEquals("请输入来访事由", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_reason)).setText("送快递");
        tap(submit);
        assertEquals("请选择钥匙", ShadowToast.getTextOfLatestToast());

        tap(form.findViewById(R.id.txt_select_key));
        Intent request = shadowOf(form).getNextStartedActivity();
        ActivityController<SelectKeyActivity> picker = Robolectric.buildActivity(SelectKeyActivity.class, request).setup();
        ExpandableListView groups = (ExpandableListView) picker.get().findViewById(R.id.key_list);
        // laidOut runs inside the condition, so each round measures and lays out the list again.
        // The wait ends once both community groups are bound as rows.
        settle(() -> TestApp.<ViewGroup>laidOut(picker.get(), R.id.key_list).getChildCount() == 2);
        groups.performItemClick(groups.getChildAt(1), 1, groups.getItemIdAtPosition(1)); // 翠湖小区: temporary key only
        // The community that holds only a temporary key is refused with a toast, and the picker
        // stays open for another choice.
        assertEquals("临时通行区域无法授权", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.get().isFinishing());
        groups.performItemClick(groups.getChildAt(0), 0, groups.getItemIdAtPosition(0)); // 阳光花园
        assertTrue(picker.get().isFinishing());
        // The picker is ended as the system would end it. Its result code and intent are then
        // delivered to the form's own request.
        picker.pause().stop().destroy();
        shadowOf(form).receiveResult(request, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        assertEquals("阳光花园", ((TextView) form.findViewById(R.id.txt_select_key)).getText().toString());

        TextView validity = (TextView) form.findViewById(R.id.txt_valid_time);
        assertEquals("2小时", validity.getText().toString());
        tap(validity);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        choices.performItemClick(null, 1, 1);
        assertEquals("1天", validity.getText().toString());
        tap(submit);

        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(AuthorizationSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(form.isFinishing());
        // Index 0 is this test's pass, since setUp reseeded the server and no other pass was
        // issued.
        JsonObject stored = server.passes(MOBILE).get(0);
        assertEquals("[101,102,103]", stored.get("lock_ids").toString());
        // Both times are in seconds, so one day of validity gives expried_at minus crts of 24 ×
        // 3600 = 86400.
        assertEquals(24 * 3600, stored.get("expried_at").getAsLong() - stored.get("crts").getAsLong());
        VisitorAuthorizationSuccess shown = (VisitorAuthorizationSuccess) next[0].getSerializableExtra("visitor_authorization_success");
        // The success screen receives the stored pass in its intent extra, matched here by _id.
        assertEquals(stored.get("_id").getAsString(), shown.get_id());
    }

    /** Without QQ the share is refused; SMS, QQ and WeChat get the pass link through their own intent. */
    @Test
    public void passSharedBySmsQqAndWechat() throws Exception {
        JsonObject pass = issuePass("13900000000", 2, 101);
        VisitorAuthorizationActivity form = Robolectric.setupActivity(VisitorAuthorizationActivity.class);
        AuthorizationSuccessActivity.start(form, new Gson().fromJson(pass, VisitorAuthorizationSuccess.class));
        AuthorizationSuccessActivity screen = Robolectric.buildActivity(AuthorizationSuccessActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every share must carry the pass link. Only its path, which ends in the pass _id, is
        // checked, so the host is left open.
        String link = "/gglock/qrcode/" + pass.get("_id").getAsString();

        // No activity is registered for any share intent yet, so this first QQ tap must end in the
        // not-installed toast and start nothing.
        tap(screen.findViewById(R.id.txt_share_qq));
        assertEquals("您未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The SMS target takes SENDTO with the smsto scheme, and the other two take SEND with
        // plain text. This gives each share button's intent an activity to resolve to.
        addTarget("com.android.mms", new IntentFilter(Intent.ACTION_SENDTO), "smsto");
        addTarget("com.tencent.mobileqq", new IntentFilter(Intent.ACTION_SEND), null);
        addTarget("com.tencent.mm", new IntentFilter(Intent.ACTION_SEND), null);
        tap(screen.findViewById(R.id.txt_share_message));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith(link));
        // Each of the two taps must start a send intent aimed at its own package, carry the link
        // in EXTRA_TEXT and toast success.
        for (int id : new int[]{R.id.txt_share_qq, R.id.txt_share_weixin}) {
            tap(screen.findViewById(id));
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals(id == R.id.txt_share_qq ? "com.tencent.mobileqq" : "com.tencent.mm", sent.getPackage());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Registers an activity named pkg plus ".ShareActivity" that the package manager resolves for
     * filter. With no scheme the filter matches plain-text data; otherwise it matches data of that
     * scheme.
     */
    private void addTarget(String pkg, IntentFilter filter, String scheme) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".ShareActivity");
        // Implicit intents resolve only to filters with the default category. Without this line,
        // none of the registered targets would match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme == null) {
            filter.addDataType("text/plain");
        } else {
            filter.addDataScheme(scheme);
        }
        // The activity has to be present before a filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** A pass issued to end three seconds on is listed as expired once that time has passed. */
    @Test
    public void passRecordsShowValidAndExpiredAndOpenDetail() throws Exception {
        // ends is an absolute time in epoch seconds, three seconds ahead. issuePass sends it as
        // the validity, in its absolute-time form.
        long ends = System.currentTimeMillis() / 1000 + 3;
        issuePass("13900000001", (int) ends, 101);
        // The loop waits until the clock is strictly past ends, for example second ends + 1. This
        // makes the first pass expired before the records load.
        while (System.currentTimeMillis() / 1000 <= ends) {
            Thread.sleep(100);
        }
        // This pass is valid 24 hours on locks 101 and 102. It is issued last, so it is listed
        // first.
        issuePass("13900000002", 24, 101, 102);

        GetAuthorizationRecordActivity records = openFromPersonalCentre(R.id.txt_authorization_recordicon);
        // The wait ends once both passes are bound as rows, with the newer one in row 0.
        settle(() -> TestApp.<ViewGroup>laidOut(records, R.id.record_list).getChildCount() == 2);
        ViewGroup list = laidOut(records, R.id.record_list);
        assertEquals("有效中", ((TextView) list.getChildAt(0).findViewById(R.id.txt_if_effective)).getText().toString());
        assertEquals("访客电话:\t\t13900000002", ((TextView) list.getChildAt(0).findViewById(R.id.txt_visitor_phonenumber)).getText().toString());
        assertEquals("通行区域:\t\t阳光花园", ((TextView) list.getChildAt(0).findViewById(R.id.txt_passage_area)).getText().toString());
        assertEquals("已失效", ((TextView) list.getChildAt(1).findViewById(R.id.txt_if_effective)).getText().toString());

        list.getChildAt(0).performClick();
        Intent detailIntent = shadowOf(records).getNextStartedActivity();
        AuthorizationDetailActivity detail = Robolectric.buildActivity(AuthorizationDetailActivity.class, detailIntent).setup().get();
        assertEquals("13900000002", ((TextView) detail.findViewById(R.id.tv_guest_phone)).getText().toString());
        ViewGroup locks = laidOut(detail, R.id.key_list);
        // Three rows: the community name first, then one for each lock of the pass.
        assertEquals(3, locks.getChildCount());
        assertEquals("阳光花园", ((TextView) locks.getChildAt(0)).getText().toString());
        assertEquals("阳光花园东门", ((TextView) locks.getChildAt(1)).getText().toString());
        assertEquals("阳光花园西门", ((TextView) locks.getChildAt(2)).getText().toString());
    }
}
