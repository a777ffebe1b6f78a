/*
 * Builds the authorization request as a protobuf AuthReqMessage framed by generateEntityData with
 * the TJ header protocol and CMD_AUTH, and decodes the reply into an AuthRspMessage whose result
 * becomes the entity's code.
 */
package com.talrator.mgbtlibrary.ebox;

import com.ebox.bluetooth.BLBoxProtos;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talrator.mgbtlibrary.util.MGLogUtil;

import java.util.Map;

public class AuthServiceEntity extends BaseServiceEntity {

    private Map<String, Object> mParams;

    public AuthServiceEntity(Map<String, Object> params) {
        mParams = params;
    }

    @Override
    public String getSendData() {
        if (mParams == null) {
            return "";
        }
        BLBoxProtos.AuthReqMessage.Builder b = BLBoxProtos.AuthReqMessage.newBuilder();
        // A missing key gives a NullPointerException at its toString call, and timestamp must
        // parse as an int.
        b.setTerminalCode(mParams.get("terminal_code").toString());
        b.setPermissions(mParams.get("permissions").toString());
        b.setOncestr(mParams.get("oncestr").toString());
        b.setSign(mParams.get("sign").toString());
        b.setTimestamp(Integer.parseInt(mParams.get("timestamp").toString()));
        // Session 0 is not negative, so the frame gets a session byte.
        return generateEntityData(BTEboxProtocol.HEADER_PROTOCOL_TJ, BTEboxProtocol.CMD_AUTH, 0, b.build().toByteArray());
    }

    @Override
    public Object parseRecvData(byte[] data, int len) {
        BLBoxProtos.AuthRspMessage message = null;
        try {
            message = BLBoxProtos.AuthRspMessage.parseFrom(getRspBuffer(data, len));
            setCode(message.getResult());
        } catch (InvalidProtocolBufferException e) {
            // A parse failure is only logged: null is returned and the code keeps its earlier
            // value.
            MGLogUtil.logException(e);
        }
        return message;
    }
}
