/*
 * Builds an OpenBox request from a parameter map as a protobuf OpenBoxReqMessage. It frames the
 * request with generateEntityData, using the TJ header, the open-box command and the stored
 * session id. The reply is read as a BaseRspMessage, whose result becomes the entity's code
 * through setCode.
 */
package com.talrator.mgbtlibrary.ebox;

import com.ebox.bluetooth.BLBoxProtos;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talrator.mgbtlibrary.util.MGLogUtil;

import java.util.Map;

/**
 * 对应 OpenBox 接口
 *
 */
public class OpenBoxServiceEntity extends BaseServiceEntity {

    private int mSessionId;
    private Map<String, Object> mParams;

    public OpenBoxServiceEntity(int sessionId, Map<String, Object> params) {
        this.mSessionId = sessionId;
        this.mParams = params;
    }

    @Override
    public String getSendData() {
        // A null map gives an empty string instead of a frame. If any of the five keys read below
        // is missing, toString throws NullPointerException.
        if (mParams == null) {
            return "";
        }

        BLBoxProtos.OpenBoxReqMessage.Builder builder = BLBoxProtos.OpenBoxReqMessage.newBuilder();
        builder.setPickupId(mParams.get("pickup_id").toString());
        builder.setPassword(mParams.get("password").toString());
        builder.setMobile(mParams.get("mobile").toString());
        // pickup_type and user_type may be stored as Integer or String, because toString then
        // parseInt accepts both: 2 or "2" each give 2, while non-numeric text throws
        // NumberFormatException.
        builder.setPickupType(Integer.parseInt(mParams.get("pickup_type").toString()));
        builder.setUserType(Integer.parseInt(mParams.get("user_type").toString()));

        return generateEntityData(
                BTEboxProtocol.HEADER_PROTOCOL_TJ,
                BTEboxProtocol.CMD_OPEN_BOX,
                mSessionId,
                builder.build().toByteArray());
    }

    @Override
    public Object parseRecvData(byte[] datas, int datalen) {
        Object obj = null;
        // getRspBuffer extracts the payload from the raw bytes and datalen. If the payload fails
        // to parse, the exception is logged, null is returned, and setCode is not reached.
        try {
            BLBoxProtos.BaseRspMessage result = BLBoxProtos.BaseRspMessage.parseFrom(
                    getRspBuffer(datas, datalen));

            setCode(result.getResult());
            obj = result;

        } catch (InvalidProtocolBufferException e) {
            MGLogUtil.logException(e);
        }

        return obj;
    }
}
