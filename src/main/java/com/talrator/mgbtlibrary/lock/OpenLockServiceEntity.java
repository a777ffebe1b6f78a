/*
 * Builds the open-lock command as one hex-and-text string instead of protobuf, framed with
 * HEADER_PROTOCOL and a session id of -1. The response code is read directly from a fixed offset
 * in the raw reply.
 */
package com.talrator.mgbtlibrary.lock;

import com.talrator.mgbtlibrary.ebox.BTEboxProtocol;
import com.talrator.mgbtlibrary.ebox.BaseServiceEntity;

import java.util.Locale;
import java.util.Map;

/**
 * 对应 OpenLock 接口
 *
 */
public class OpenLockServiceEntity extends BaseServiceEntity {

    private Map<String, Object> mParams;

    public OpenLockServiceEntity(Map<String, Object> params) {
        this.mParams = params;
    }

    @Override
    public String getSendData() {
        // Every key read below must be present and non-null. lockId, createTime, expireTime and
        // currentTime must parse as numbers.
        int lockId = Integer.parseInt(mParams.get("lockId").toString());
        String userId = mParams.get("userid").toString();


        long createTime = Long.parseLong(mParams.get("createTime").toString());
        long expireTime = Long.parseLong(mParams.get("expireTime").toString());
        long currentTime = Long.parseLong(mParams.get("currentTime").toString());
        String accessToken = mParams.get("accessToken").toString();

        return generateEntityData(
                BTEboxProtocol.HEADER_PROTOCOL,
                BTEboxProtocol.CMD_OPEN_GGLOCK,
                -1,
                String.format(Locale.getDefault(), "%08x%s%s%s%s%s",
                        lockId,
                        userId,
                        Long.toHexString(createTime),
                        Long.toHexString(expireTime),
                        accessToken,
                        Long.toHexString(currentTime))
                        .getBytes());
    }

    @Override
    public Object parseRecvData(byte[] datas, int datalen) {
        // Stays null when the reply is shorter than seven bytes, and the code is then left
        // unchanged.
        Object obj = null;
        // 响应码位于第7个字节
        if (datalen >= 7) {
            // datas[6] is a signed byte, so 0xFF reaches setCode as -1. The non-null empty string
            // marks a reply long enough to read.
            setCode(datas[6]);
            obj = "";
        }

        return obj;
    }
}
