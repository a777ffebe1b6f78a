/*
 * Queries empty boxes with a command that has no body. The reply is parsed as an
 * EmptyBoxRspMessage, its result is stored as the code, and the full message is returned for its
 * contents.
 */
package com.talrator.mgbtlibrary.ebox;

import com.ebox.bluetooth.BLBoxProtos;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talrator.mgbtlibrary.util.MGLogUtil;

/**
 * 对应 QueryEmptyBox 接口
 *
 */
public class QueryEmptyBoxServiceEntity extends BaseServiceEntity {

    private int mSessionId;
    public QueryEmptyBoxServiceEntity(int sessionId) {
        this.mSessionId = sessionId;
    }

    @Override
    public String getSendData() {
        // The payload argument is null because the query carries no fields; only the command and
        // session id describe the request.
        return generateEntityData(
                BTEboxProtocol.HEADER_PROTOCOL_TJ,
                BTEboxProtocol.CMD_QUERY_EMPTY_BOX,
                mSessionId,
                null);
    }

    @Override
    public Object parseRecvData(byte[] datas, int datalen) {
        Object obj = null;
        // An invalid payload is logged and the method returns null.
        try {
            BLBoxProtos.EmptyBoxRspMessage result = BLBoxProtos.EmptyBoxRspMessage.parseFrom(
                    getRspBuffer(datas, datalen));

            setCode(result.getResult());
            obj = result;

        } catch (InvalidProtocolBufferException e) {
            MGLogUtil.logException(e);
        }

        return obj;
    }
}
