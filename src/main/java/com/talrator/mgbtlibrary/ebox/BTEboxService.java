/*
 * Builds the open-lock frame for a box and reads one status byte from the reply. The class is its
 * own entity: execute stores the map in mParams and passes this object to BTService.execute, and
 * the no-argument getSendData builds the frame from that stored map. The frame is an 8-byte
 * header, an ASCII payload and a CRC32, returned as a hex string.
 */
package com.talrator.mgbtlibrary.ebox;

import android.os.Handler;
import android.text.TextUtils;

import com.talrator.mgbtlibrary.bluetooth.BTService;
import com.talrator.mgbtlibrary.bluetooth.IBTServiceEntity;
import com.talrator.mgbtlibrary.util.CHexConver;
import com.talrator.mgbtlibrary.util.MGLogUtil;

import java.util.Map;
import java.util.zip.CRC32;

public class BTEboxService extends BTService implements IBTServiceEntity, IBTEBoxService {

    private final static String TAG = BTEboxService.class.getSimpleName();

    /**
     * Each execute call replaces this map, and getSendData reads it.
     */
    private Map<String, Object> mParams;

    @Override
    public String getSendData() {
        return getSendData(mParams);
    }


    @Override
    public Object parseRecvData(byte[] data,int len) {
        MGLogUtil.e(TAG,"recv bluetooth response : %s",CHexConver.byte2HexStr(data, len));
        // Only a reply longer than seven bytes is read. The result is its seventh byte boxed as a
        // Byte, while a shorter reply gives the Integer -1.
        if (len > 7) {
            return data[6];
        }
        return -1;
    }

    private String getSendData(Map<String, Object> params) {
        if (params == null) {
            return "";
        }

        // The mobile key must be present, because toString is called on it. An empty value selects
        // the shorter payload, with flag "0" and no number.
        String stuff_mobile = params.get("mobile").toString();
        String payload;
        if (!TextUtils.isEmpty(stuff_mobile)) {
            // The payload is pickup_id, password, expire_time in lowercase hex, the flag, the
            // mobile number when present, then key. For example, expire_time 4096 becomes "1000".
            // A missing pickup_id or password is formatted as the text "null".
            payload = String.format("%s%s%s%s%s%s",
                    params.get("pickup_id"), params.get("password"),
                    Long.toHexString(Long.parseLong(params.get("expire_time").toString())),
                    "1", stuff_mobile, params.get("key").toString());
        } else {
            payload = String.format("%s%s%s%s%s",
                    params.get("pickup_id"), params.get("password"),
                    Long.toHexString(Long.parseLong(params.get("expire_time").toString())),
                    "0", params.get("key").toString());
        }
        int pickup_type = Integer.parseInt(params.get("pickup_type").toString());
        int user_type = Integer.parseInt(params.get("user_type").toString());
        // The frame is 8 header bytes, the payload and 4 CRC bytes, and must fit in these 256 bytes.
        byte[] send_data = new byte[256];
        int pos = 0;
        send_data[pos++] = BTEboxProtocol.HEADER_MAGIC;
        send_data[pos++] = BTEboxProtocol.HEADER_FLAG;
        send_data[pos++] = BTEboxProtocol.HEADER_PROTOCOL;
        // The fourth header byte is always zero, and the length goes in the fifth.
        send_data[pos++] = 0x00;
        // The length counts the command byte, the two type bytes and the payload. The cast keeps
        // only the low 8 bits.
        send_data[pos++] = (byte) (payload.length() + 3);
        send_data[pos++] = BTEboxProtocol.CMD_OPEN_LOCK;
        send_data[pos++] = (byte) pickup_type;
        send_data[pos++] = (byte) user_type;
        // Copying payload.length() bytes assumes every character of the payload encodes to one byte.
        System.arraycopy(payload.getBytes(), 0, send_data, pos, payload.length());
        pos += payload.length();

        // CRC covers the command byte, both type bytes and the payload
        CRC32 crc = new CRC32();
        byte[] crc_data = new byte[payload.length() + 3];
        int crc_pos = 0;
        crc_data[crc_pos++] = BTEboxProtocol.CMD_OPEN_LOCK;
        crc_data[crc_pos++] = (byte) pickup_type;
        crc_data[crc_pos++] = (byte) user_type;
        System.arraycopy(payload.getBytes(), 0, crc_data, crc_pos, payload.length());
        crc.update(crc_data);
        // The four CRC bytes come from CHexConver.toHH and follow the payload directly. The hex
        // string covers only the pos bytes written, not all 256.
        System.arraycopy(CHexConver.toHH((int) crc.getValue()), 0, send_data, pos, 4);
        pos += 4;
        return CHexConver.byte2HexStr(send_data, pos);
    }

    @Override
    public void execute(String mac, Map<String, Object> params, Handler callback) {
        // The map is stored before super.execute because getSendData reads it from the field.
        mParams = params;
        super.execute(mac, this, callback);
    }
}
