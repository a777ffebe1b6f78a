/*
 * Asks the box to open the listed box codes. The codes go into an OpenEmptyBoxReqMessage, which is
 * framed with the TJ header, the open-empty-box command and the session id. The reply is parsed as
 * a BaseRspMessage, its result is stored through setCode, and the message is returned.
 */
package com.talrator.mgbtlibrary.ebox;

import com.ebox.bluetooth.BLBoxProtos;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talrator.mgbtlibrary.util.MGLogUtil;

import java.util.List;

/**
 * 对应 OpenEmptyBox 接口
 *
 */
public class OpenEmptyBoxServiceEntity extends BaseServiceEntity {

    private int mSessionId;
    private List<Integer> mBoxCodes;

    public OpenEmptyBoxServiceEntity(int sessionId, List<Integer> boxCodes) {
        this.mSessionId = sessionId;
        this.mBoxCodes = boxCodes;
    }

    @Override
    public String getSendData() {
        BLBoxProtos.OpenEmptyBoxReqMessage.Builder builder =
                BLBoxProtos.OpenEmptyBoxReqMessage.newBuilder();
        // A null list or a null element makes the protobuf builder throw NullPointerException. An
        // empty list sends a message with no codes.
        builder.addAllBoxCodes(mBoxCodes);

        return generateEntityData(
                BTEboxProtocol.HEADER_PROTOCOL_TJ,
                BTEboxProtocol.CMD_OPEN_EMPTY_BOX,
                mSessionId,
                builder.build().toByteArray());
    }

    @Override
    public Object parseRecvData(byte[] datas, int datalen) {
        Object obj = null;
        // An unparsable reply is logged and gives null, so the caller cannot tell it from a
        // missing reply by the return value alone.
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
