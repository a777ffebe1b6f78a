/*
 * Drives the ebox services from BTHelper against a BtDevice.Ebox attached under one MAC, recording
 * each result code in a single list that both the handler (for execute) and the callback (for the
 * TJ commands) append to. Tests wait on that list's size with await and then compare it whole, so
 * order matters. The frame tests check the hex that QueryEmptyBoxServiceEntity builds against a
 * CRC32 computed here, and feed the service a reply split in two.
 */
package com.talrator.mgbtlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ebox.bluetooth.BLBoxProtos;
import com.talrator.guardsystem.TestApp;
import com.talrator.mgbtlibrary.bluetooth.IBTService;
import com.talrator.mgbtlibrary.bluetooth.IBTServiceCallback;
import com.talrator.mgbtlibrary.ebox.IBTEBoxService;
import com.talrator.mgbtlibrary.ebox.IBTTJEboxService;
import com.talrator.mgbtlibrary.ebox.QueryEmptyBoxServiceEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.OutputStream;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import stubs.device.BtDevice;

/**
 * The ebox services BTHelper offers callers, against the stand-in ebox, and the frame rules
 * BTService and the entities share.
 */
@RunWith(RobolectricTestRunner.class)
public class EboxServiceTest {
    private static final String MAC = "AA:BB:CC:00:09:01";
    /**
     * Codes in arrival order from both the handler and the callback; each test starts with an
     * empty list because JUnit makes a new instance per test.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Bound to the main looper, so messages from execute reach codes only when that looper runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            codes.add(msg.what);
        }
    };
    private Object lastReply;
    private final IBTServiceCallback callback = (code, reply) -> {
        codes.add(code);
        lastReply = reply;
    };
    private IBTService service;
    private BtDevice device;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        if (service != null) service.close();
        if (device != null) device.close();
    }

    /**
     * Reads alternating keys and values, e.g. params("a", 1, "b", 2) gives {a=1, b=2}; a repeated
     * key keeps its last value, and an odd count throws when reading pairs[i + 1].
     */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static Map<String, Object> pickup(String pickupId) {
        return params("pickup_id", pickupId, "password", "123456", "expire_time", "255",
                "mobile", "13800000001", "key", "k1", "pickup_type", "1", "user_type", "0");
    }

    /**
     * Waits for at least count codes, not exactly count: each test then asserts the whole list, so
     * extra codes fail there rather than hang here.
     */
    private void await(int count) throws Exception {
        TestApp.waitFor(() -> codes.size() >= count);
    }

    @Test
    public void eboxOpensTheBoxOfThePickupCode() throws Exception {
        IBTEBoxService ebox = BTHelper.getEboxServiceInstance();
        service = ebox;
        ebox.execute(MAC, pickup("P1001"), handler);
        ebox.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ebox.execute(MAC, pickup("P1001"), handler);
        BtDevice.Ebox box = new BtDevice.Ebox(MAC, 2).attach();
        device = box;
        box.putOrder(2, "P1001", "13800000001");
        ebox.execute(MAC, pickup("P1001"), handler);
        ebox.execute(MAC, pickup("P1001"), handler);
        await(4);
        // not initialised, Bluetooth off, busy with the first request, then its answer
        assertEquals(Arrays.asList(10, 9, 8, 0), codes);
        // The order put in box 2 is gone, which shows the open reached that box.
        assertNull(box.orderAt(2));
    }

    @Test
    public void tjEboxRunsCommandsAfterAuth() throws Exception {
        IBTTJEboxService tj = BTHelper.getTJEboxServiceInstance();
        service = tj;
        tj.init(RuntimeEnvironment.getApplication());
        BtDevice.Ebox box = new BtDevice.Ebox(MAC, 2).attach();
        device = box;
        tj.queryEmptyBoxs(1, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A command before auth never reaches the box and gives no code, since codes later holds
        // exactly the six replies that follow auth.
        assertEquals(0, box.requestCount());

        // not yet paired: the service bonds first and sends once the system reports it bonded
        box.setBonded(false);
        tj.auth(MAC, params("terminal_code", "T01", "permissions", "all", "oncestr", "abc",
                "sign", "s1", "timestamp", "1700000000"), callback);
        // as on a phone, the bond completes after createBond, once the pairing task has ended
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        TestApp.waitFor(() -> remote.getBondState() == BluetoothDevice.BOND_BONDED);
        // Gives the pairing task time to end before the bond is reported.
        Thread.sleep(500);
        Intent bonded = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // The service must already be listening for the bond-state broadcast before the pairing is
        // finished.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(bonded));
        box.finishPairing(RuntimeEnvironment.getApplication());
        await(1);
        assertEquals(true, box.isAuthorized());

        tj.queryEmptyBoxs(1, callback);
        await(2);
        tj.openEmptyBoxs(1, Arrays.asList(1), callback);
        await(3);
        tj.saveOrder(1, params("operator", "c1", "msisdn", "13800000001", "item_id", "P2002",
                "box_code", "1"), callback);
        await(4);
        assertEquals("P2002", box.orderAt(1));
        Map<String, Object> open = params("pickup_id", "P2002", "password", "1",
                "mobile", "13800000009", "pickup_type", "1", "user_type", "0");
        tj.openBox(1, open, callback);
        await(5);
        // The mobile differs from the one saved with the order and the reply's result is 2; the
        // retry with the saved mobile gives 0 and empties box 1.
        assertEquals(2, ((BLBoxProtos.BaseRspMessage) lastReply).getResult());
        open.put("mobile", "13800000001");
        tj.openBox(1, open, callback);
        await(6);
        assertEquals(Arrays.asList(0, 0, 0, 0, 2, 0), codes);
        assertNull(box.orderAt(1));
    }

    /**
     * Gives the CRC32 of hex bytes as 8 uppercase hex digits. The leading "10" keeps BigInteger
     * from dropping leading zero bytes, and update skips that first byte: crc("0405") hashes
     * {0x04, 0x05} out of {0x10, 0x04, 0x05}.
     */
    private static String crc(String hex) {
        CRC32 crc = new CRC32();
        crc.update(new BigInteger("10" + hex, 16).toByteArray(), 1, hex.length() / 2);
        return String.format("%08X", crc.getValue());
    }

    @Test
    public void framesCarryTheSessionByteAndRepliesAreClamped() {
        // The CRC covers only the bytes after the header; with -1 the frame is one byte shorter
        // and ends at 04 before its CRC.
        assertEquals("51000200020405" + crc("0405"), new QueryEmptyBoxServiceEntity(5).getSendData());
        assertEquals("510002000104" + crc("04"), new QueryEmptyBoxServiceEntity(-1).getSendData());

        // the length field says 30 bytes, 2 arrived: the 2 are read
        QueryEmptyBoxServiceEntity entity = new QueryEmptyBoxServiceEntity(1);
        byte[] reply = {0x51, 0, 2, 0, 30, 0x08, 11};
        entity.parseRecvData(reply, reply.length);
        // The code is taken from the bytes that came, so the parse stops at the received length
        // instead of failing.
        assertEquals(11, entity.getCode());
    }

    @Test
    public void serviceJoinsASplitReplyAndRejectsABadCrc() throws Exception {
        IBTEBoxService ebox = BTHelper.getEboxServiceInstance();
        service = ebox;
        ebox.init(RuntimeEnvironment.getApplication());
        BtDevice.Ebox box = new BtDevice.Ebox(MAC, 1).attach();
        device = box;
        // The box takes the request but does not answer, so the test can write the reply itself.
        box.setSilent(true);
        ebox.execute(MAC, pickup("P1"), handler);
        TestApp.waitFor(() -> box.requestCount() == 1);
        // the test answers in the device's place: a short first part, then the rest
        ShadowBluetoothSocket socket = Shadow.extract(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(MAC).createRfcommSocketToServiceRecord(BtDevice.SPP_UUID));
        // Bytes written to the feeder come out of the socket's input stream, which the service
        // reads.
        OutputStream in = socket.getInputStreamFeeder();
        // The 10 prefix byte keeps the leading zeros, and the writes start at offset 1 to skip it:
        // 4 bytes first, then the other 7.
        byte[] frame = new BigInteger("1051000100020105" + crc("0105"), 16).toByteArray();
        in.write(frame, 1, 4);
        in.flush();
        // Lets the service read the first part alone, so it has to wait for the rest and join it.
        Thread.sleep(300);
        in.write(frame, 5, frame.length - 5);
        in.flush();
        await(1);
        assertEquals(Arrays.asList(5), codes);

        box.setSilent(false);
        box.setCorruptReplyCrc(true);
        ebox.execute(MAC, pickup("P1"), handler);
        await(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The bad CRC gives code 1, and the idle shows that no further code follows.
        assertEquals(Arrays.asList(5, 1), codes);
    }
}
