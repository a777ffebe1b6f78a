/*
 * Sends a save-order request built from a parameter map as a SaveBoxOrderReqMessage. It is framed
 * with the TJ header, the save-order command and the session id. The reply is parsed as a
 * BaseRspMessage, whose result is stored through setCode before the message is returned.
 */
package com.talrator.mgbtlibrary.ebox;

import com.ebox.bluetooth.BLBoxProtos;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talrator.mgbtlibrary.util.MGLogUtil;

import java.util.Map;

/**
 * 对应 SaveOrder 接口
 *
 */
public class SaveOrderServiceEntity extends BaseServiceEntity {

    private int mSessionId;
    private Map<String, Object> mParams;

    public SaveOrderServiceEntity(int sessionId, Map<String, Object> params) {
        this.mSessionId = sessionId;
        this.mParams = params;
    }

    @Override
    public String getSendData() {
        // A null map returns an empty string and no frame is built.
        if (mParams == null) {
            return "";
        }

        BLBoxProtos.SaveBoxOrderReqMessage.Builder builder = BLBoxProtos.SaveBoxOrderReqMessage.newBuilder();
        // Each of the four keys must be present with a non-null value, or toString throws
        // NullPointerException. Every value is sent as text even when it is numeric: a box_code of
        // 12 becomes "12".
        builder.setOperator(mParams.get("operator").toString());
        builder.setMsisdn(mParams.get("msisdn").toString());
        builder.setItemId(mParams.get("item_id").toString());
        builder.setBoxCode(mParams.get("box_code").toString());

        return generateEntityData(
                BTEboxProtocol.HEADER_PROTOCOL_TJ,
                BTEboxProtocol.CMD_SAVE_ORDER,
                mSessionId,
                builder.build().toByteArray());
    }

    @Override
    public Object parseRecvData(byte[] datas, int datalen) {
        Object obj = null;
        // Parse failures are logged and null is returned, leaving the code as it was.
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
