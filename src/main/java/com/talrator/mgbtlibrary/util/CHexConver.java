package com.talrator.mgbtlibrary.util;

/**
 * Byte / hex conversions of the Bluetooth frames. Multi-byte integers are big-endian (high byte
 * first), the order of the frame's length field and CRC.
 */
public final class CHexConver {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private CHexConver() {
    }

    /**
     * The first len bytes as uppercase hex text without separators, e.g. {0x51, 0x0a} gives
     * "510A".
     */
    public static String byte2HexStr(byte[] b, int len) {
        int n = Math.max(0, Math.min(len, b.length));
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            sb.append(HEX_DIGITS[(b[i] >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * The low 16 bits of value as 2 bytes, high byte first: 0x0102 gives {0x01, 0x02}.
     */
    public static byte[] int16ToByteArray(int value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    /**
     * The first len bytes (at most 4) read as an unsigned big-endian number: {0x01, 0x02} gives
     * 0x0102.
     */
    public static int byteArrayToInt(byte[] b, int len) {
        int n = Math.min(Math.min(len, b.length), 4);
        int value = 0;
        for (int i = 0; i < n; i++) {
            value = (value << 8) | (b[i] & 0xff);
        }
        return value;
    }

    /**
     * value as 4 bytes, high byte first: 0x01020304 gives {0x01, 0x02, 0x03, 0x04}.
     */
    public static byte[] toHH(int value) {
        return new byte[] {
                (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
