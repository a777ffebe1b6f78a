/*
 * Tests MainActivity for a signed-in user: the key list it fetches and saves, the guide it shows
 * on first run, and opening a door over Bluetooth against a BtDevice.Lock. setUp starts a fresh
 * ApiServer and grants the Bluetooth permissions. signIn builds MainActivity from the intent that
 * TestApp.signIn returns and waits for keyLists. tapKey opens the key dialog, clicks one child row
 * and waits for the tip to leave its in-progress text, returning the final tip. Open results the
 * app uploads are read back with uploadedResults, and tearDown closes the lock service and any
 * attached lock so the next test starts with no open connection.
 */
package com.talrator.guardsystem.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrator.guardsystem.R;
import com.talrator.guardsystem.TestApp;
import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.ui.key.GetKeyActivity;
import com.talrator.guardsystem.ui.widget.BottomExpandableListDialog;
import com.talrator.guardsystem.util.PersistentData;
import com.talrator.mgbtlibrary.BTHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.api.ApiServer;
import stubs.device.BtDevice;

/**
 * The home screen of a signed-in user: key list, first-run guide, and opening a door over
 * Bluetooth against the stand-in lock.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorTest {
    private ApiServer server;
    /**
     * Only tests that attach a lock set this field; tearDown closes it when it is non-null.
     */
    private BtDevice.Lock lock;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
    }

    @After
    public void tearDown() {
        // The lock service is a single shared instance, so it is closed after every test, whether
        // or not a lock was attached.
        BTHelper.getLockServiceInstance().close();
        if (lock != null) lock.close();
    }

    /** Signs in through the login screen and opens the home screen it starts. */
    private MainActivity signIn(String mobile) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestApp.signIn(mobile)).setup().get();
        // keyLists is set once the key request has been answered; the dialog and the tests below
        // depend on it.
        TestApp.waitFor(() -> main.keyLists != null);
        return main;
    }

    /**
     * The second child of the open-door button opens the key list dialog. Showing the dialog is
     * posted, so the looper is idled before getLatestDialog can see it.
     */
    private BottomExpandableListDialog openKeyList(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.btn_open_door)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (BottomExpandableListDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a key in the key list dialog and waits for the tip that ends the attempt. */
    private String tapKey(MainActivity main, int group, int child) throws Exception {
        // Moves the paused clock on three seconds so tips from an earlier attempt have cleared.
        // Without this, the wait below could return the previous result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // earlier tips cleared
        ExpandableListView list = openKeyList(main).findViewById(R.id.dialog_list);
        list.expandGroup(group);
        // A child's flat position depends on which groups are expanded, so it is computed after
        // expandGroup from the packed group and child pair.
        list.performItemClick(null, list.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, child)), 0);
        TextView tip = main.findViewById(R.id.tip_tv);
        // Waits only for the tip to stop showing the in-progress text, whatever result it ends on.
        TestApp.waitFor(() -> !tip.getText().toString().equals("正在开门"));
        return tip.getText().toString();
    }

    /**
     * With a null active network the app sees no connection, which sends opening down the
     * cached-token path.
     */
    private static void goOffline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private List<Integer> uploadedResults() {
        List<Integer> out = new ArrayList<>();
        // Keeps the status of each uploaded result in the order the server received them.
        for (JsonObject r : server.openResults()) out.add(r.get("status").getAsInt());
        return out;
    }

    @Test
    public void keyListIsGroupedSavedAndRefreshed() throws Exception {
        MainActivity main = signIn("13800000001");
        ArrayList<KeyList> saved = PersistentData.getKeyList();
        // The server returns two groups: the first holds three keys, and the second starts with
        // lock 201.
        assertEquals(2, saved.size());
        assertEquals(3, saved.get(0).gglocks.size());
        assertEquals(201, saved.get(1).gglocks.get(0).getLock_id());

        BottomExpandableListDialog dialog = openKeyList(main);
        ExpandableListView list = dialog.findViewById(R.id.dialog_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group 1 and child 2 of group 0 are read through the adapter, so the names checked are
        // the ones the dialog's own rows display.
        TextView group = adapter.getGroupView(1, false, null, list).findViewById(R.id.group_name);
        assertEquals("翠湖小区", group.getText().toString());
        TextView key = adapter.getChildView(0, 2, true, null, list).findViewById(R.id.key_name);
        assertEquals("阳光花园地库门", key.getText().toString());

        // Clearing the saved list lets the wait below detect that the refresh saved it again.
        PersistentData.saveKeyList(null);
        // what a pull starts (a played-out drag never ends: the header's scroller reposts itself
        // at the same instant of the paused looper's clock)
        dialog.onRefresh();
        TestApp.waitFor(() -> PersistentData.getKeyList() != null);
        assertEquals(2, PersistentData.getKeyList().size());
    }

    @Test
    public void guideShowsOnceAndEmptyListOffersGetKey() throws Exception {
        // This user has no keys, which is why both the first-run guide and the empty-list get-key
        // button appear.
        MainActivity main = signIn("13800000003");
        TestApp.waitFor(() -> main.guideDialog != null && main.guideDialog.isShowing());
        ViewGroup guide = main.guideDialog.findViewById(R.id.guide_layout);
        List<Integer> images = new ArrayList<>();
        for (int i = 0; i < guide.getChildCount(); i++) {
            Bitmap b = ((BitmapDrawable) ((ImageView) guide.getChildAt(i)).getDrawable()).getBitmap();
            // getCreatedFromResId gives the resource each image was decoded from, so the guide's
            // order can be compared with drawable ids.
            images.add(shadowOf(b).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(R.drawable.img_guide_pc, R.drawable.img_guide_open_door), images);

        // A second MainActivity created after the guide has been shown must not show it again,
        // even after a second of idle time.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(again.guideDialog);

        BottomExpandableListDialog dialog = openKeyList(main);
        View getKey = dialog.findViewById(R.id.btn_get_key);
        // The get-key button is visible because this user's key list is empty.
        assertTrue(getKey.isShown());
        getKey.performClick();
        assertEquals(GetKeyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void opensDoorOnlineThenWithCachedToken() throws Exception {
        // This lock's address is the one the key at group 0, child 0 connects to in this test.
        lock = new BtDevice.Lock("AA:BB:CC:00:01:01").attach();
        // Lock id 101 is the lock the server issues a token for, read back with
        // server.lastToken(101).
        lock.setLockId(101);
        MainActivity main = signIn("13800000001");
        // a later second than the screen's start: the lock's time window needs the server's Date
        Thread.sleep(1100);
        assertEquals("开门成功", tapKey(main, 0, 0));
        assertEquals(1, lock.openCount());
        assertEquals("5a0000000000000000000001", lock.lastUserId());
        // The token used to open online is cached, and the offline open below depends on that
        // cache.
        assertEquals(server.lastToken(101), PersistentData.getAccessTokenList().get(0).getAccess_token());
        TestApp.waitFor(() -> server.openResults().size() == 1);
        // The single upload for this open carries status 0.
        assertEquals(Arrays.asList(0), uploadedResults());

        // Offline, the second open can only use the cached token, and the lock counts it as a
        // second open.
        goOffline();
        assertEquals("开门成功", tapKey(main, 0, 0));
        assertEquals(2, lock.openCount());
    }

    @Test
    public void refusesWithBluetoothOffBadMacOrNoCachedToken() throws Exception {
        MainActivity main = signIn("13800000001");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // With the adapter disabled, the attempt ends with a tip asking the user to switch
        // Bluetooth on.
        assertEquals("请先打开蓝牙", tapKey(main, 0, 0));

        shadowOf(adapter).setEnabled(true);
        // The key at group 0, child 2 has a malformed address. The token for lock 103 was still
        // fetched before the address was refused, and the open button is enabled again afterwards.
        assertEquals("蓝牙地址不正确", tapKey(main, 0, 2));
        assertNotNull(server.lastToken(103));
        assertTrue(main.mOpenDoorBtn.isEnabled());

        goOffline();
        // No token was fetched for the key at group 0, child 1 in this test, so offline there is
        // nothing cached for it.
        assertEquals("网络不可用，缓存不存在", tapKey(main, 0, 1));
    }

    @Test
    public void showsLockFailureBadCrcAndTimeout() throws Exception {
        lock = new BtDevice.Lock("AA:BB:CC:00:01:01").attach();
        // The lock answers as id 999 while the key expects 101, and the tip shows failure code 2.
        lock.setLockId(999);
        MainActivity main = signIn("13800000001");
        assertEquals("开门失败[2]", tapKey(main, 0, 0));

        lock.setLockId(101);
        // A reply with a corrupt CRC gives failure code 1.
        lock.setCorruptReplyCrc(true);
        assertEquals("开门失败[1]", tapKey(main, 0, 0));

        lock.setSilent(true);
        // A silent lock never replies, and the attempt ends with code 122.
        assertEquals("开门失败[122]", tapKey(main, 0, 0));
        TestApp.waitFor(() -> server.openResults().size() == 3);
        // Each failed attempt is still uploaded, in order, with the same code its tip showed.
        assertEquals(Arrays.asList(2, 1, 122), uploadedResults());
    }
}
