/*
 * Checks key applications against the freshly seeded API server while signed in as MOBILE. It
 * covers the form's checks with its city and area pickers, the application records with their
 * paging and refresh, the my-keys list, and its no-network error view. Applications go in through
 * the form or straight through GetKeyPresenter, and are read back with server.applications.
 * Pickers are built from the intent the form started and answered through receiveResult. The
 * records tests rely on pages of 16 rows, followed by one load-more item while more may follow.
 */
package com.talrator.guardsystem.ui.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
        // Reseeding before the sign-in means each test starts with no applications from an earlier
        // one.
        server = TestApp.start();
        TestApp.signIn(MOBILE);
    }

    /** Submits key applications to 阳光花园 (ids ending 1) or 翠湖小区 (2) the way the form does. */
    private void submitApplications(int count, String communityId) throws Exception {
        // Counting first keeps earlier applications out of the wait. For count 17 with none
        // stored, the wait ends when the server holds 17.
        int before = server.applications(MOBILE).size();
        AccessArea area = new AccessArea();
        area.set_id(communityId);
        for (int i = 0; i < count; i++) {
            new GetKeyPresenter().submitGetKey(null, area, "张三", "3号楼" + i);
        }
        TestApp.settle(() -> server.applications(MOBILE).size() == before + count);
    }

    /**
     * Opens the picker the activity started, waits for its rows, taps the row at index, ends the
     * finished picker as the system does and hands its result back.
     */
    private void pick(Activity form, Class<? extends Activity> picker, int listId, int index) throws Exception {
        Intent request = shadowOf(form).getNextStartedActivity();
        // The form must have started exactly this picker class, so a wrong button fails here
        // rather than in the clicks below.
        assertEquals(picker.getName(), request.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(picker, request).setup();
        Activity p = controller.get();
        // The wait ends once the row at index exists; for example, index 1 needs at least two
        // bound rows.
        TestApp.settle(() -> TestApp.<ViewGroup>laidOut(p, listId).getChildCount() > index);
        TestApp.<ViewGroup>laidOut(p, listId).getChildAt(index).performClick();
        assertTrue(p.isFinishing());
        // The finished picker is ended as the system would end it, then its result code and intent
        // are delivered to the form's request.
        controller.pause().stop().destroy();
        shadowOf(form).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void applyPicksCityAndAreaAndSubmits() throws Exception {
        GetKeyActivity form = Robolectric.setupActivity(GetKeyActivity.class);
        View submit = form.findViewById(R.id.btn_submit);
        TestApp.tap(submit);
        // Before any city is picked, the submit button and the area button each answer with a
        // toast, and nothing else happens.
        assertEquals("\u8bf7\u9009\u62e9\u57ce\u5e02", ShadowToast.getTextOfLatestToast());
        TestApp.tap(form.findViewById(R.id.btn_access_area));
        assertEquals("\u8bf7\u5148\u9009\u62e9\u57ce\u5e02", ShadowToast.getTextOfLatestToast());

        TestApp.tap(form.findViewById(R.id.btn_city));
        // Row 0 of the city list gives 北京. Row 1 of the area list below gives 翠湖小区, the community
        // whose id ends in 2.
        pick(form, CitySelectActivity.class, R.id.city_list, 0);
        assertEquals("北京", ((TextView) form.findViewById(R.id.city_name)).getText().toString());
        TestApp.tap(submit);
        assertEquals("\u8bf7\u9009\u62e9\u901a\u884c\u533a\u57df", ShadowToast.getTextOfLatestToast());

        TestApp.tap(form.findViewById(R.id.btn_access_area));
        pick(form, AccessAreaSelectActivity.class, R.id.access_area_list, 1);
        assertEquals("翠湖小区", ((TextView) form.findViewById(R.id.access_area_name)).getText().toString());
        TestApp.tap(submit);
        // The next two taps each stop on a toast until the name, and then the address, are filled
        // in.
        assertEquals("\u8bf7\u8f93\u5165\u4e1a\u4e3b\u59d3\u540d", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        TestApp.tap(submit);
        assertEquals("\u8bf7\u8f93\u5165\u8be6\u7ec6\u5730\u5740", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.address_detail)).setText("3号楼201");
        TestApp.tap(submit);

        Intent[] next = new Intent[1];
        TestApp.settle(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(GetKeyResultActivity.class.getName(), next[0].getComponent().getClassName());
        // Exactly one stored application shows that the earlier refused taps sent nothing.
        assertEquals(1, server.applications(MOBILE).size());
        // The chosen area's id is what the server stores as community_id.
        assertEquals("5b0000000000000000000002", server.applications(MOBILE).get(0).get("community_id").getAsString());
        assertEquals("3号楼201", server.applications(MOBILE).get(0).get("address").getAsString());
        // leaving the form hands RESULT_OK to the home screen, which then reloads its keys
        form.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void recordsShowFirstPageWithStatus() throws Exception {
        submitApplications(1, "5b0000000000000000000001");
        GetKeyRecordsActivity records = TestApp.openFromPersonalCentre(R.id.txt_applications_record);
        TestApp.settle(() -> TestApp.<ViewGroup>laidOut(records, R.id.record_list).getChildCount() == 1);
        View row = TestApp.<ViewGroup>laidOut(records, R.id.record_list).getChildAt(0);
        assertEquals("阳光花园", ((TextView) row.findViewById(R.id.record_name)).getText().toString());
        TextView state = (TextView) row.findViewById(R.id.state);
        assertEquals("审核中", state.getText().toString());
        assertEquals(Color.parseColor("#5AC72F"), state.getCurrentTextColor());
    }

    /** Submits count records and opens the records screen once it shows a full first page with the load-more row. */
    private GetKeyRecordsActivity openRecordsWithFullFirstPage(int count) throws Exception {
        submitApplications(count, "5b0000000000000000000001");
        GetKeyRecordsActivity records = TestApp.openFromPersonalCentre(R.id.txt_applications_record);
        RecyclerView list = TestApp.laidOut(records, R.id.record_list);
        PtrFrameLayout ptr = (PtrFrameLayout) records.findViewById(R.id.ptr_parent);
        // 16 records plus the load-more item mean the first page is full. The second condition
        // waits until the pull-to-refresh content is back at top 0, so the opening refresh has
        // closed. For count 17, the 17th record is left for the next page.
        TestApp.settle(() -> list.getAdapter().getItemCount() == 16 + 1 && ptr.getContentView().getTop() == 0);
        return records;
    }

    /** Scrolls to the load-more row and checks that paging ends with rows records and no load-more row. */
    private void loadMoreUntilEnd(GetKeyRecordsActivity records, int rows) throws Exception {
        RecyclerView list = TestApp.laidOut(records, R.id.record_list);
        // Position 16 is the load-more item after the first page's 16 rows; bringing it on screen
        // asks for the next page.
        list.scrollToPosition(16);
        // laidOut sits in the condition only for its layout pass, which binds rows each round; its
        // result is not null.
        TestApp.settle(() -> TestApp.laidOut(records, R.id.record_list) != null && list.getAdapter().getItemCount() == rows);
        // Scrolling to the last item and settling again gives any further page request time to
        // run, so the count checked below is final.
        list.scrollToPosition(rows - 1);
        TestApp.laidOut(records, R.id.record_list);
        TestApp.settle(() -> true);
        assertEquals(rows, list.getAdapter().getItemCount());
        // View type 0 is a record row and type 1 the load-more item. A record in the last place
        // therefore means paging has stopped.
        assertEquals(0, list.getAdapter().getItemViewType(rows - 1));
    }

    /**
     * 17 records: a full first page with the load-more row. A refresh then starts again from the
     * first page (a new record on top), and loading more at the end adds the short last page and
     * stops paging.
     */
    @Test
    public void recordsRefreshFromFirstPageAndPageUntilShortPage() throws Exception {
        GetKeyRecordsActivity records = openRecordsWithFullFirstPage(17);
        RecyclerView list = TestApp.laidOut(records, R.id.record_list);
        // This 18th application, to the community ending in 2, is the newest, so it should head
        // the list after the refresh.
        submitApplications(1, "5b0000000000000000000002");
        ((PtrFrameLayout) records.findViewById(R.id.ptr_parent)).autoRefresh();
        TestApp.settle(() -> "翠湖小区".equals(((TextView) TestApp.<ViewGroup>laidOut(records, R.id.record_list)
                .getChildAt(0).findViewById(R.id.record_name)).getText().toString()));
        // The list is back to 16 rows with the load-more item at position 16. The refresh replaced
        // the rows already shown with the first page instead of adding to them.
        assertEquals(16 + 1, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(16));
        // With 18 records, the second page holds only 2, a short page, so paging ends at 18 rows.
        loadMoreUntilEnd(records, 18);
    }

    /**
     * 16 records, an exactly full last page: the end of the list asks once more, gets the empty
     * page, and load-more stops with the 16 rows listed once.
     */
    @Test
    public void recordsStopPagingAfterExactlyFullLastPage() throws Exception {
        // With 16 records, the full first page still offers load-more. The next request returns
        // nothing, and the count staying at 16 shows no row was added twice.
        loadMoreUntilEnd(openRecordsWithFullFirstPage(16), 16);
    }

    @Test
    public void myKeysGroupedByCommunityAndRightButtonOpensApply() throws Exception {
        MyKeyListActivity keys = TestApp.openFromPersonalCentre(R.id.txt_my_key);
        ExpandableListView list = (ExpandableListView) keys.findViewById(R.id.key_list);
        // One group row is bound for each community holding MOBILE's keys; there are two.
        TestApp.settle(() -> TestApp.<ViewGroup>laidOut(keys, R.id.key_list).getChildCount() == 2);
        assertEquals("阳光花园", ((TextView) list.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
        assertEquals("翠湖小区", ((TextView) list.getChildAt(1).findViewById(R.id.group_name)).getText().toString());
        TestApp.tap(keys.findViewById(R.id.right_btn));
        assertEquals(GetKeyActivity.class.getName(), shadowOf(keys).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no network (-110) the error view takes the list's place; reload needs the network back and brings the list. */
    @Test
    public void noNetworkShowsErrorViewAndReloadBringsListBack() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored later; setting it to null makes the
        // device look offline.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MyKeyListActivity keys = TestApp.openFromPersonalCentre(R.id.txt_my_key);
        TestApp.settle(() -> true);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        // The error view is the reload button's parent. It takes content_area's place while the
        // network is down.
        assertEquals(View.GONE, keys.findViewById(R.id.content_area).getVisibility());
        View reload = keys.findViewById(R.id.reload_btn);
        assertEquals(View.VISIBLE, ((View) reload.getParent()).getVisibility());
        // Reloading while still offline answers with a toast.
        TestApp.tap(reload);
        assertEquals("请先连接网络", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // With the network restored, reload fetches the groups again and swaps the error view back
        // for the list.
        TestApp.tap(reload);
        TestApp.settle(() -> TestApp.<ViewGroup>laidOut(keys, R.id.key_list).getChildCount() == 2);
        assertEquals(View.VISIBLE, keys.findViewById(R.id.content_area).getVisibility());
        assertEquals(View.GONE, ((View) reload.getParent()).getVisibility());
    }
}
