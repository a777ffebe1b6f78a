package com.talrator.guardsystem.ui.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.TextView;

import com.talrator.guardsystem.R;
import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.module.http.entity.AccessArea;
import com.talrator.guardsystem.presenter.impl.GetKeyPresenter;
import com.talrator.guardsystem.ui.access_area.AccessAreaSelectActivity;
import com.talrator.guardsystem.ui.city.CitySelectActivity;
import com.talrator.guardsystem.ui.login.LoginActivity;
import com.talrator.guardsystem.ui.personal.PersonalActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.api.ApiServer;

/**
 * Issue 7: applying for a key, the application records and my keys, signed in as 13800000001.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyApplicationTest {
    static final String MOBILE = "13800000001";
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        signIn(server, MOBILE);
    }

    /** Logs in through the login screen with the code the server sent, and takes its next screen. */
    public static void signIn(ApiServer server, String mobile) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        login.findViewById(R.id.btn_get_code).performClick();
        TestApp.waitFor(() -> server.lastCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        TestApp.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    /**
     * TestApp.waitFor for screens with the pull-to-refresh header, whose scroll posts itself again
     * at the same instant until time moves on: idleFor (and the idle in ActivityController.setup)
     * never ends while it runs. Here the clock moves 20 ms, then at most 100 due tasks run, until
     * the condition holds and no task is left due (so a later idle ends).
     */
    public static void settle(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            Thread.sleep(5);
        } while (!looper.isIdle() || !condition.call());
    }

    /** Clicks the view and runs what the click posted (ButterKnife takes the next click only then). */
    public static void tap(View view) throws Exception {
        view.performClick();
        settle(() -> true);
    }

    /** Lays the list out so its rows are bound, and returns it. */
    public static <T extends ViewGroup> T laidOut(Activity activity, int listId) {
        T list = (T) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Taps a row of the personal centre and opens the screen it starts. */
    public static <T extends Activity> T openFromPersonalCentre(int rowId) throws Exception {
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        tap(personal.findViewById(rowId));
        Intent intent = shadowOf(personal).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Submits key applications to 阳光花园 (ids ending 1) or 翠湖小区 (2) the way the form does. */
    private void submitApplications(int count, String communityId) throws Exception {
        int before = server.applications(MOBILE).size();
        AccessArea area = new AccessArea();
        area.set_id(communityId);
        for (int i = 0; i < count; i++) {
            new GetKeyPresenter().submitGetKey(null, area, "张三", "3号楼" + i);
        }
        settle(() -> server.applications(MOBILE).size() == before + count);
    }

    /**
     * Opens the picker the activity started, waits for its rows, taps the row at index, ends the
     * finished picker as the system does and hands its result back.
     */
    private void pick(Activity form, Class<? extends Activity> picker, int listId, int index) throws Exception {
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(picker.getName(), request.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(picker, request).setup();
        Activity p = controller.get();
        settle(() -> KeyApplicationTest.<ViewGroup>laidOut(p, listId).getChildCount() > index);
        KeyApplicationTest.<ViewGroup>laidOut(p, listId).getChildAt(index).performClick();
        assertTrue(p.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(form).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void applyPicksCityAndAreaAndSubmits() throws Exception {
        GetKeyActivity form = Robolectric.setupActivity(GetKeyActivity.class);
        View submit = form.findViewById(R.id.btn_submit);
        tap(submit);
        assertEquals("\u8bf7\u9009\u62e9\u57ce\u5e02", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.btn_access_area));
        assertEquals("\u8bf7\u5148\u9009\u62e9\u57ce\u5e02", ShadowToast.getTextOfLatestToast());

        tap(form.findViewById(R.id.btn_city));
        pick(form, CitySelectActivity.class, R.id.city_list, 0);
        assertEquals("北京", ((TextView) form.findViewById(R.id.city_name)).getText().toString());
        tap(submit);
        assertEquals("\u8bf7\u9009\u62e9\u901a\u884c\u533a\u57df", ShadowToast.getTextOfLatestToast());

        tap(form.findViewById(R.id.btn_access_area));
        pick(form, AccessAreaSelectActivity.class, R.id.access_area_list, 1);
        assertEquals("翠湖小区", ((TextView) form.findViewById(R.id.access_area_name)).getText().toString());
        tap(submit);
        assertEquals("\u8bf7\u8f93\u5165\u4e1a\u4e3b\u59d3\u540d", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        tap(submit);
        assertEquals("\u8bf7\u8f93\u5165\u8be6\u7ec6\u5730\u5740", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.address_detail)).setText("3号楼201");
        tap(submit);

        Intent[] next = new Intent[1];
        settle(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(GetKeyResultActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, server.applications(MOBILE).size());
        assertEquals("5b0000000000000000000002", server.applications(MOBILE).get(0).get("community_id").getAsString());
        assertEquals("3号楼201", server.applications(MOBILE).get(0).get("address").getAsString());
    }

    @Test
    public void recordsShowFirstPageWithStatus() throws Exception {
        submitApplications(1, "5b0000000000000000000001");
        GetKeyRecordsActivity records = openFromPersonalCentre(R.id.txt_applications_record);
        settle(() -> KeyApplicationTest.<ViewGroup>laidOut(records, R.id.record_list).getChildCount() == 1);
        View row = KeyApplicationTest.<ViewGroup>laidOut(records, R.id.record_list).getChildAt(0);
        assertEquals("阳光花园", ((TextView) row.findViewById(R.id.record_name)).getText().toString());
        TextView state = (TextView) row.findViewById(R.id.state);
        assertEquals("审核中", state.getText().toString());
        assertEquals(Color.parseColor("#5AC72F"), state.getCurrentTextColor());
    }

    /**
     * 17 records: a full first page with the load-more row. A refresh then starts again from the
     * first page (a new record on top), and loading more at the end adds the short last page and
     * stops paging.
     */
    @Test
    public void recordsRefreshFromFirstPageAndPageUntilShortPage() throws Exception {
        submitApplications(17, "5b0000000000000000000001");
        GetKeyRecordsActivity records = openFromPersonalCentre(R.id.txt_applications_record);
        RecyclerView list = laidOut(records, R.id.record_list);
        PtrFrameLayout ptr = (PtrFrameLayout) records.findViewById(R.id.ptr_parent);
        settle(() -> list.getAdapter().getItemCount() == 16 + 1 && ptr.getContentView().getTop() == 0);

        submitApplications(1, "5b0000000000000000000002");
        ptr.autoRefresh();
        settle(() -> "翠湖小区".equals(((TextView) KeyApplicationTest.<ViewGroup>laidOut(records, R.id.record_list)
                .getChildAt(0).findViewById(R.id.record_name)).getText().toString()));
        assertEquals(16 + 1, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(16));

        list.scrollToPosition(16);
        settle(() -> laidOut(records, R.id.record_list) != null && list.getAdapter().getItemCount() == 18);
        list.scrollToPosition(17);
        laidOut(records, R.id.record_list);
        settle(() -> true);
        assertEquals(18, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(17));
    }

    @Test
    public void myKeysGroupedByCommunityAndRightButtonOpensApply() throws Exception {
        MyKeyListActivity keys = openFromPersonalCentre(R.id.txt_my_key);
        ExpandableListView list = (ExpandableListView) keys.findViewById(R.id.key_list);
        settle(() -> KeyApplicationTest.<ViewGroup>laidOut(keys, R.id.key_list).getChildCount() == 2);
        assertEquals("阳光花园", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
        assertEquals("翠湖小区", ((TextView) list.getChildAt(1).findViewById(R.id.group_name)).getText().toString());
        tap(keys.findViewById(R.id.right_btn));
        assertEquals(GetKeyActivity.class.getName(), shadowOf(keys).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no network (-110) the error view takes the list's place; reload needs the network back and brings the list. */
    @Test
    public void noNetworkShowsErrorViewAndReloadBringsListBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MyKeyListActivity keys = openFromPersonalCentre(R.id.txt_my_key);
        settle(() -> true);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, keys.findViewById(R.id.content_area).getVisibility());
        View reload = keys.findViewById(R.id.reload_btn);
        assertEquals(View.VISIBLE, ((View) reload.getParent()).getVisibility());
        tap(reload);
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(connected);
        tap(reload);
        settle(() -> KeyApplicationTest.<ViewGroup>laidOut(keys, R.id.key_list).getChildCount() == 2);
        assertEquals(View.VISIBLE, keys.findViewById(R.id.content_area).getVisibility());
        assertEquals(View.GONE, ((View) reload.getParent()).getVisibility());
    }
}
