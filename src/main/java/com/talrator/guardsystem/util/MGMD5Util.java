/*
 * Computes MD5 of byte arrays, strings and input streams as 32-digit lowercase hex, and checks a
 * file's hash against an expected value. Every path runs through the one shared digest. The
 * stream, string and byte-array methods are synchronized on the class, and md5Hex and
 * verifyFileMd5 reach the digest only through those synchronized methods. verifyFileMd5 feeds the
 * file to md5Stream and compares the result.
 */
package com.talrator.guardsystem.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具类
 */
public class MGMD5Util {

    // 表示十六进制
    private final static byte[] hexDigits = {48, 49, 50, 51, 52, 53, 54, 55,
            56, 57, 65, 66, 67, 68, 69, 70};
    //信息摘要类，用于产生MD5签名串
    private static MessageDigest digest = null;
    //信息摘要类型
    private static String algorithm = "MD5";

    static {
        try {
            // Every method shares this one MessageDigest. digest() resets it, so each hash runs
            // its update and digest calls together under the class lock. If MD5 is unavailable,
            // digest stays null.
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 信息摘要运算。首先将消息转换成为十六进制签名串，然后再进行一次摘要运算
     */
    public static synchronized String doubleMd5Hex(final byte[] message) {
        if (message == null)
            return null;

        // Each input byte becomes two hexDigits entries, high nibble first, so sign is twice as
        // long as message. An empty message gives an empty sign, whose MD5 is still returned.
        byte[] sign = new byte[2 * message.length];
        // 明文 --> 签名
        for (int i = 0; i < message.length; i++) {
            // Masking with 0xF0 before the shift keeps a negative byte from sign-extending: for
            // the byte 0xA5 the index is 10, and 0xA5 & 0x0F gives 5 for the second entry.
            int hex = (message[i] & 0xF0) >> 4;
            sign[2 * i] = hexDigits[hex];
            hex = message[i] & 0x0F;
            sign[2 * i + 1] = hexDigits[hex];
        }

        // 签名 --> 摘要
        byte[] bData = digest.digest(sign);

        // 摘要 --> 十六进制串
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bData.length; i++) {
            int val = ((int) bData[i]) & 0x00FF;
            // Integer.toHexString drops leading zeros, so a value below 16 gets an explicit 0:
            // 0x0B becomes 0b, keeping two digits per byte.
            if (val < 16)
                buf.append("0");
            buf.append(Integer.toHexString(val));
        }

        return buf.toString();
    }


    public static synchronized String md5Stream(InputStream inputStream) throws IOException {
        // 清除上次读取失败时留下的数据
        digest.reset();
        // Reads in 128 KiB chunks (131072 bytes) until read returns -1, and leaves the stream open
        // for the caller to close.
        int md5BufferSize = 128 * 1024;
        byte[] bytes = new byte[md5BufferSize];
        int read = inputStream.read(bytes, 0, md5BufferSize);
        while (read > -1) {
            digest.update(bytes, 0, read);
            read = inputStream.read(bytes, 0, md5BufferSize);
        }
        return toHex32(digest.digest());
    }

    public static synchronized String md5StreamWithBuffer(InputStream inputStream, byte[] bytes) throws IOException {
        digest.reset();
        // The caller's buffer sets the chunk size, and its contents are overwritten on every read.
        int read = inputStream.read(bytes, 0, bytes.length);
        while (read > -1) {
            digest.update(bytes, 0, read);
            read = inputStream.read(bytes, 0, bytes.length);
        }
        return toHex32(digest.digest());
    }

    public static synchronized String md5(String text) throws IOException {
        digest.update(text.getBytes());
        return toHex32(digest.digest());
    }

    public static synchronized byte[] digest(byte[] data) throws IOException {
        digest.update(data);
        return digest.digest();
    }

    public static String md5Hex(byte[] data) throws IOException{
        return toHex32(digest(data));
    }

    private static String toHex32(byte[] data) {
        // BigInteger with signum 1 reads the bytes as an unsigned number, and %032x pads with
        // leading zeros. A digest that starts with a zero byte therefore still yields 32 lowercase
        // digits.
        return String.format("%032x", new BigInteger(1, data));
    }

    /**
     * 校验文件的MD5值
     *
     * @param filePath       文件路径
     * @param standardResult 预期结果
     */
    public static boolean verifyFileMd5(String filePath, String standardResult, StringBuilder buffer) {
        // Returns true only when the computed hash equals standardResult ignoring case, so an
        // uppercase expected value matches the lowercase output. A null standardResult never
        // matches.
        boolean result = false;
        File file = new File(filePath);
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            String md5Result = md5Stream(bis);
            if (md5Result != null && md5Result.equalsIgnoreCase(standardResult)) {
                result = true;
                // When buffer is given, it receives the computed hash on both match and mismatch.
                // If opening or reading the file fails, buffer is left unchanged and false is
                // returned.
                if (buffer != null)
                    buffer.append(md5Result);
            } else {
                if (buffer != null) {
                    if (TextUtils.isEmpty(md5Result)) {
                        buffer.append("empty");
                    } else {
                        buffer.append(md5Result);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
