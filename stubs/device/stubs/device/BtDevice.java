// Stand-in for the physical Bluetooth lock / ebox device: it answers the app over Robolectric's shadow RFCOMM socket.
package stubs.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ebox.bluetooth.BLBoxProtos;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * A Bluetooth SPP device at one MAC address, for Robolectric tests.
 *
 * <p>{@link #attach()} turns the default adapter on, marks the device bonded and starts a thread
 * that reads request frames from the shadow socket's {@code getOutputStreamSink()} (what the app
 * wrote) and writes the reply frames into its {@code getInputStreamFeeder()} (what the app reads).
 * Robolectric hands out one shared RFCOMM socket per test ({@code ShadowBluetoothDevice} keeps it
 * in a static field, reset between tests), so one device answers per test, attached in that test.
 *
 * <p>Frames: {@code 0x51, 0x00, protocol (1|2), length (2 bytes, high first), length bytes of
 * data, CRC32 of the data (4 bytes, high first)}. Requests carry {@code command [session]
 * content} as data. Replies:
 * <ul>
 *   <li>protocol 1: data {@code command, result}, so the result code is byte 6 of the frame;</li>
 *   <li>protocol 2: data is the response protobuf itself (no command byte), which is where
 *   {@code BaseServiceEntity.getRspBuffer} reads it; for a result other than 0 byte 5 is the tag
 *   0x08 and byte 6 the result code.</li>
 * </ul>
 * A request whose CRC does not match gets result 1 (RET_CRC_ERROR). Bytes before the magic byte
 * (such as the zero padding of a last 20-byte chunk) are skipped.
 */
public abstract class BtDevice implements Closeable {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // result codes, as in BTEboxProtocol
    public static final int RET_SUCCESS = 0;
    public static final int RET_CRC_ERROR = 1;
    public static final int RET_KEY_ERROR = 2;
    public static final int RET_OPEN_FAILED = 3;
    public static final int RET_ORDER_NOT_FOUND = 5;
    public static final int RET_FORMAT_ERROR = 6;
    public static final int RET_SESSION_ERROR = 7;
    public static final int RET_BOX_HAS_ORDER = 11;

    private static final int MAGIC = 0x51;
    private static final String TAG = "BtDevice";

    public final String mac;
    private BluetoothDevice device;
    private InputStream sink;
    private OutputStream feeder;
    private Thread thread;
    private volatile boolean running;

    private volatile boolean silent;
    private volatile boolean corruptReplyCrc;
    private volatile int requestCount;
    private volatile int lastResult = -1;

    private byte[] pending = new byte[0];

    protected BtDevice(String mac) {
        this.mac = mac;
    }

    /**
     * Turns the adapter on, marks the device bonded and starts answering on the shadow socket
     * that {@code createRfcommSocketToServiceRecord} hands to the app.
     */
    public BtDevice attach() {
        if (running) {
            return this;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        setBonded(true);
        BluetoothSocket socket;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        sink = shadowSocket.getOutputStreamSink();
        feeder = shadowSocket.getInputStreamFeeder();
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "BtDevice-" + mac);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Bonded (paired) or not, as {@code getBondState()} reports it to the app. */
    public void setBonded(boolean bonded) {
        ShadowBluetoothDevice shadow = Shadow.extract(device());
        shadow.setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        shadow.setCreatedBond(true);
    }

    /**
     * Completes a pairing the app started: the device becomes bonded and the system broadcast
     * {@code ACTION_BOND_STATE_CHANGED} is sent (idle the main looper to deliver it).
     */
    public void finishPairing(Context context) {
        setBonded(true);
        Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device());
        intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
        intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING);
        context.sendBroadcast(intent);
    }

    /** When true, requests are read and counted but neither acted on nor answered. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** When true, the CRC of every reply is wrong. */
    public void setCorruptReplyCrc(boolean corrupt) {
        this.corruptReplyCrc = corrupt;
    }

    /** Complete request frames received so far. */
    public int requestCount() {
        return requestCount;
    }

    /** The result code of the last reply, -1 before any. */
    public int lastResult() {
        return lastResult;
    }

    /** Stops answering. The app then sees its connection end. */
    @Override
    public void close() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    /**
     * The result code of a request whose CRC is right.
     * @param body the data after the command byte: for protocol 2 the session byte, then the
     *             protobuf
     */
    protected abstract int answer(int protocol, int command, byte[] body);

    private BluetoothDevice device() {
        if (device == null) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        }
        return device;
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (running) {
            try {
                int n = sink.available();
                if (n <= 0) {
                    Thread.sleep(5);
                    continue;
                }
                n = sink.read(buf, 0, Math.min(n, buf.length));
                if (n > 0) {
                    received(Arrays.copyOf(buf, n));
                }
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                Log.e(TAG, "device I/O: " + e);
                return;
            }
        }
    }

    private void received(byte[] bytes) throws IOException {
        byte[] all = Arrays.copyOf(pending, pending.length + bytes.length);
        System.arraycopy(bytes, 0, all, pending.length, bytes.length);
        pending = all;
        while (true) {
            int start = 0;
            while (start < pending.length && (pending[start] & 0xff) != MAGIC) {
                start++;
            }
            pending = Arrays.copyOfRange(pending, start, pending.length);
            if (pending.length < 5) {
                return;
            }
            if (pending[1] != 0x00 || (pending[2] != 1 && pending[2] != 2)) {
                pending = Arrays.copyOfRange(pending, 1, pending.length);
                continue;
            }
            int length = ((pending[3] & 0xff) << 8) | (pending[4] & 0xff);
            if (pending.length < 9 + length) {
                return;
            }
            byte[] frame = Arrays.copyOf(pending, 9 + length);
            pending = Arrays.copyOfRange(pending, 9 + length, pending.length);
            handle(frame, length);
        }
    }

    private void handle(byte[] frame, int length) throws IOException {
        requestCount++;
        if (silent) {
            return;
        }
        int protocol = frame[2];
        byte[] data = Arrays.copyOfRange(frame, 5, 5 + length);
        boolean crcOk = Arrays.equals(crc(data), Arrays.copyOfRange(frame, 5 + length, 9 + length));
        int command = length > 0 ? data[0] & 0xff : -1;

        int result;
        if (!crcOk) {
            result = RET_CRC_ERROR;
        } else if (command < 0) {
            result = RET_FORMAT_ERROR;
        } else {
            result = answer(protocol, command, Arrays.copyOfRange(data, 1, length));
        }
        lastResult = result;

        byte[] replyData;
        if (protocol == 1) {
            replyData = new byte[] {(byte) command, (byte) result};
        } else {
            MessageLite rsp;
            if (command == 3) {
                rsp = BLBoxProtos.AuthRspMessage.newBuilder().setResult(result).build();
            } else if (command == 4) {
                rsp = BLBoxProtos.EmptyBoxRspMessage.newBuilder().setResult(result).build();
            } else {
                rsp = BLBoxProtos.BaseRspMessage.newBuilder().setResult(result).build();
            }
            replyData = rsp.toByteArray();
        }
        byte[] reply = new byte[9 + replyData.length];
        reply[0] = MAGIC;
        reply[1] = 0x00;
        reply[2] = (byte) protocol;
        reply[3] = (byte) (replyData.length >> 8);
        reply[4] = (byte) replyData.length;
        System.arraycopy(replyData, 0, reply, 5, replyData.length);
        System.arraycopy(crc(replyData), 0, reply, 5 + replyData.length, 4);
        if (corruptReplyCrc) {
            reply[reply.length - 1] ^= (byte) 0xff;
        }
        feeder.write(reply);
        feeder.flush();
    }

    private static byte[] crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        long v = crc.getValue();
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static boolean isHex(String s, boolean lowerOnly) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')
                    || (!lowerOnly && c >= 'A' && c <= 'F');
            if (!ok) {
                return false;
            }
        }
        return !s.isEmpty();
    }

    /**
     * The door lock (protocol 1, command 3). The request text is {@code %08x lockId, userId, hex
     * createTime, hex expireTime, access token (32 lowercase hex), hex currentTime}, times being
     * 8 hex digits of Unix seconds. The door opens when createTime <= currentTime <= expireTime.
     */
    public static class Lock extends BtDevice {
        private volatile long lockId = -1;
        private volatile int openCount;
        private volatile String lastUserId;

        public Lock(String mac) {
            super(mac);
        }

        @Override
        public Lock attach() {
            super.attach();
            return this;
        }

        /** When set, only this lock id opens the door; by default any id does. */
        public void setLockId(int lockId) {
            this.lockId = lockId & 0xffffffffL;
        }

        /** Times the door opened. */
        public int openCount() {
            return openCount;
        }

        /** The user of the last opening, null before any. */
        public String lastUserId() {
            return lastUserId;
        }

        @Override
        protected int answer(int protocol, int command, byte[] body) {
            if (protocol != 1 || command != 3) {
                return RET_FORMAT_ERROR;
            }
            String text = new String(body, StandardCharsets.US_ASCII);
            int n = text.length();
            if (n < 8 + 1 + 8 + 8 + 32 + 8) {
                return RET_FORMAT_ERROR;
            }
            String id = text.substring(0, 8);
            String current = text.substring(n - 8);
            String token = text.substring(n - 40, n - 8);
            String expire = text.substring(n - 48, n - 40);
            String create = text.substring(n - 56, n - 48);
            String userId = text.substring(8, n - 56);
            if (!isHex(id, false) || !isHex(current, false) || !isHex(expire, false)
                    || !isHex(create, false)) {
                return RET_FORMAT_ERROR;
            }
            if (!isHex(token, true)) {
                return RET_KEY_ERROR;
            }
            if (lockId >= 0 && Long.parseLong(id, 16) != lockId) {
                return RET_KEY_ERROR;
            }
            long now = Long.parseLong(current, 16);
            if (Long.parseLong(create, 16) > now || now > Long.parseLong(expire, 16)) {
                return RET_KEY_ERROR;
            }
            openCount++;
            lastUserId = userId;
            return RET_SUCCESS;
        }
    }

    /**
     * The parcel locker (ebox) with boxes numbered 1..boxCount, each empty or holding one order.
     * Protocol 1 command 1 opens the box whose order's item id starts the request text. Protocol
     * 2: auth (3) opens a session when terminal code and sign are non-empty; query (4), open
     * empty boxes (5), save order (6) and open box (7) need that session (RET_SESSION_ERROR
     * otherwise). The device keeps no pickup passwords.
     */
    public static class Ebox extends BtDevice {
        private final String[] itemIds;
        private final String[] msisdns;
        private boolean authorized;
        private int openCount;

        public Ebox(String mac, int boxCount) {
            super(mac);
            itemIds = new String[boxCount];
            msisdns = new String[boxCount];
        }

        @Override
        public Ebox attach() {
            super.attach();
            return this;
        }

        /** Puts an order in a box (1-based), as a courier's saveOrder would. */
        public synchronized void putOrder(int box, String itemId, String msisdn) {
            itemIds[box - 1] = itemId;
            msisdns[box - 1] = msisdn;
        }

        /** The item id of the order in a box (1-based), null when it is empty. */
        public synchronized String orderAt(int box) {
            return itemIds[box - 1];
        }

        public synchronized boolean isAuthorized() {
            return authorized;
        }

        /** Box doors opened so far. */
        public synchronized int openCount() {
            return openCount;
        }

        @Override
        protected synchronized int answer(int protocol, int command, byte[] body) {
            if (protocol == 1) {
                return command == 1 ? pickUp(body) : RET_FORMAT_ERROR;
            }
            if (body.length < 1) {
                return RET_FORMAT_ERROR;
            }
            byte[] content = Arrays.copyOfRange(body, 1, body.length);   // after the session byte
            try {
                if (command == 3) {
                    BLBoxProtos.AuthReqMessage req = BLBoxProtos.AuthReqMessage.parseFrom(content);
                    authorized = !req.getTerminalCode().isEmpty() && !req.getSign().isEmpty();
                    return authorized ? RET_SUCCESS : RET_KEY_ERROR;
                }
                if (command < 4 || command > 7) {
                    return RET_FORMAT_ERROR;
                }
                if (!authorized) {
                    return RET_SESSION_ERROR;
                }
                switch (command) {
                    case 4:
                        return emptyBox() > 0 ? RET_SUCCESS : RET_BOX_HAS_ORDER;
                    case 5:
                        return openEmpty(BLBoxProtos.OpenEmptyBoxReqMessage.parseFrom(content));
                    case 6:
                        return saveOrder(BLBoxProtos.SaveBoxOrderReqMessage.parseFrom(content));
                    default:
                        return openBox(BLBoxProtos.OpenBoxReqMessage.parseFrom(content));
                }
            } catch (InvalidProtocolBufferException e) {
                return RET_FORMAT_ERROR;
            }
        }

        /** body: pickup_type, user_type, then the text that starts with the pickup id. */
        private int pickUp(byte[] body) {
            if (body.length < 3) {
                return RET_FORMAT_ERROR;
            }
            String text = new String(body, 2, body.length - 2, StandardCharsets.US_ASCII);
            int found = -1;
            for (int i = 0; i < itemIds.length; i++) {
                if (itemIds[i] != null && !itemIds[i].isEmpty() && text.startsWith(itemIds[i])
                        && (found < 0 || itemIds[i].length() > itemIds[found].length())) {
                    found = i;
                }
            }
            if (found < 0) {
                return RET_ORDER_NOT_FOUND;
            }
            release(found);
            return RET_SUCCESS;
        }

        private int emptyBox() {
            for (int i = 0; i < itemIds.length; i++) {
                if (itemIds[i] == null) {
                    return i + 1;
                }
            }
            return 0;
        }

        private int openEmpty(BLBoxProtos.OpenEmptyBoxReqMessage req) {
            if (req.getBoxCodesCount() == 0) {
                return RET_FORMAT_ERROR;
            }
            for (int code : req.getBoxCodesList()) {
                if (code < 1 || code > itemIds.length) {
                    return RET_OPEN_FAILED;
                }
                if (itemIds[code - 1] != null) {
                    return RET_BOX_HAS_ORDER;
                }
            }
            openCount += req.getBoxCodesCount();
            return RET_SUCCESS;
        }

        private int saveOrder(BLBoxProtos.SaveBoxOrderReqMessage req) {
            int box;
            try {
                box = Integer.parseInt(req.getBoxCode().trim());
            } catch (NumberFormatException e) {
                return RET_FORMAT_ERROR;
            }
            if (box < 1 || box > itemIds.length || req.getItemId().isEmpty()) {
                return RET_FORMAT_ERROR;
            }
            if (itemIds[box - 1] != null) {
                return RET_BOX_HAS_ORDER;
            }
            itemIds[box - 1] = req.getItemId();
            msisdns[box - 1] = req.getMsisdn();
            return RET_SUCCESS;
        }

        private int openBox(BLBoxProtos.OpenBoxReqMessage req) {
            for (int i = 0; i < itemIds.length; i++) {
                if (req.getPickupId().equals(itemIds[i])) {
                    String msisdn = msisdns[i];
                    if (msisdn != null && !msisdn.isEmpty() && !msisdn.equals(req.getMobile())) {
                        return RET_KEY_ERROR;
                    }
                    release(i);
                    return RET_SUCCESS;
                }
            }
            return RET_ORDER_NOT_FOUND;
        }

        private void release(int index) {
            itemIds[index] = null;
            msisdns[index] = null;
            openCount++;
        }
    }
}
