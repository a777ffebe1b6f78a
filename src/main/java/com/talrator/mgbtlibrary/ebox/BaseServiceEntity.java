/*
 * Base entity holding a result code and two framing helpers. generateEntityData builds a request
 * frame as a hex string, and getRspBuffer extracts content from a received frame using its
 * two-byte length field. The send and parse methods here return null, and subclasses such as
 * AuthServiceEntity override them.
 */
package com.talrator.mgbtlibrary.ebox;

import com.talrator.mgbtlibrary.bluetooth.IBTServiceEntity;
import com.talrator.mgbtlibrary.util.CHexConver;

import java.util.zip.CRC32;

public class BaseServiceEntity implements IBTServiceEntity {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getSendData() {
        return null;
    }

    @Override
    public Object parseRecvData(byte[] data, int len) {
        return null;
    }

    /**
     * The frame is magic, flag, protocol, a two-byte length, cmd, an optional session byte, the
     * content and four CRC bytes, which makes 9 plus data_len bytes. With session 0 and 10 content
     * bytes, data_len is 1 + 1 + 10 = 12 and the frame is 21 bytes. A negative session leaves the
     * session byte out.
     */
    protected String generateEntityData(int header_proto, int cmd, int session, byte[] content) {
        int content_len = content != null ? content.length : 0;
        int data_len = 0;
        if (session >= 0) {         //如果透传session编号
            data_len++;
        }

        data_len += 1 + content_len;        //加1是一个命令字段

        byte[] send_data = new byte[9 + data_len];
        int pos = 0;
        send_data[pos++] = BTEboxProtocol.HEADER_MAGIC;
        send_data[pos++] = BTEboxProtocol.HEADER_FLAG;
        send_data[pos++] = (byte) header_proto;
        System.arraycopy(CHexConver.int16ToByteArray(data_len), 0, send_data, pos, 2);
        pos += 2;
        send_data[pos++] = (byte) cmd;
        if (session >= 0) {
            send_data[pos++] = (byte) session;
        }

        if (content != null) {
            System.arraycopy(content, 0, send_data, pos, content_len);
            pos += content_len;
        }

        CRC32 crc = new CRC32();
        byte[] crc_data = new byte[data_len];
        // The CRC covers the last data_len bytes written, from the command byte through the
        // content.
        System.arraycopy(send_data, pos - crc_data.length, crc_data, 0, crc_data.length);
        crc.update(crc_data);
        System.arraycopy(CHexConver.toHH((int) crc.getValue()), 0, send_data, pos, 4);
        pos += 4;
        return CHexConver.byte2HexStr(send_data, pos);
    }

    protected byte[] getRspBuffer(byte[] recv_data, int len) {
        // available counts the bytes after the five-byte header, limited by both len and the array
        // size. The declared length is clamped to 0..available, so with len 20 and a declared 30,
        // only 15 bytes are copied.
        int available = Math.min(len, recv_data.length) - 5;
        if (available <= 0) {
            return new byte[0];
        }
        byte[] content_len_bytes = new byte[2];
        System.arraycopy(recv_data, 3, content_len_bytes, 0, 2);
        int content_len = CHexConver.byteArrayToInt(content_len_bytes, 2);
        content_len = Math.max(0, Math.min(content_len, available));
        byte[] buffer = new byte[content_len];
        System.arraycopy(recv_data, 5, buffer, 0, content_len);
        return buffer;
    }
}
