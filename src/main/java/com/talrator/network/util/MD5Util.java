package com.talrator.network.util;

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

public class MD5Util {

	/**
	 * Every method shares this one MessageDigest, so each holds the class lock while it uses it. It
	 * stays null if MD5 is unavailable.
	 */
	private static MessageDigest digest = null;
	private static String algorithm = "MD5";

	static {
		try {
			digest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private static final byte[] hexChars = {
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'A',
			'B',
			'C',
			'D',
			'E',
			'F' };

	/**
	 * Hashes the uppercase hex text of the input rather than the raw bytes, so {0x1F} is hashed as
	 * the two characters "1F". The result is 32 lowercase hex characters, and null input gives
	 * null.
	 */
	public static synchronized String md5OfHexBytes(byte[] in) {
		if (in == null) {
			return null;
		}
		byte[] tmpBuf = new byte[in.length * 2];
		for (int i = 0; i < in.length; i++) {
			int v = (in[i] & 0xF0) >> 4;
			tmpBuf[i * 2] = hexChars[v];
			v = in[i] & 0x0F;
			tmpBuf[i * 2 + 1] = hexChars[v];
		}
		byte[] bs = digest.digest(tmpBuf);
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < bs.length; i++) {
			int bt = (bs[i] & 0xff);
			// Pads single-digit values, so 0x0A becomes "0a" and the result keeps 32 characters.
			if (bt < 16)
				stringBuffer.append(0);
			stringBuffer.append(Integer.toHexString(bt));
		}
		return stringBuffer.toString();
	}

	public static synchronized String md5OfStream(InputStream input) throws IOException {
		// Reads 128 KiB chunks until read returns -1, starting from a digest cleared of any bytes
		// that a failed read left behind.
		digest.reset();
		byte[] buffer = new byte[128 * 1024];
		int n = 0;
		n = input.read(buffer, 0, buffer.length);
		while (n > -1) {
			digest.update(buffer, 0, n);
			n = input.read(buffer, 0, buffer.length);
		}
		// digest() also resets the shared digest, ready for the next call.
		return toHex(digest.digest());
	}

	public static synchronized String md5OfStreamWithBuffer(InputStream input, byte[] buffer) throws IOException {
		digest.reset();
		int n = 0;
		n = input.read(buffer, 0, buffer.length);
		while (n > -1) {
			digest.update(buffer, 0, n);
			n = input.read(buffer, 0, buffer.length);
		}
		return toHex(digest.digest());
	}

	/**
	 * getBytes uses the platform default charset, so the hash of non-ASCII text depends on it.
	 */
	public static synchronized String md5OfString(String string) throws IOException {
		digest.update(string.getBytes());
		return toHex(digest.digest());
	}

	public static synchronized byte[] digestBytes(byte[] bytes) throws IOException {
		digest.update(bytes);
		return digest.digest();
	}

	public static String md5OfBytes(byte[] bytes) throws IOException {
		return toHex(digestBytes(bytes));
	}

	private static String toHex(byte[] bytes) {
		// A signum of 1 reads the bytes as unsigned, and %032x restores leading zeros, so {0x00,
		// 0x01, ...} still gives a full 32-character string.
		return String.format("%032x", new BigInteger(1, bytes));
	}

	/**
	 * Returns true only when the file's MD5 equals targetMd5, ignoring case. If buffer is given,
	 * it receives the computed hash either way; if the file cannot be read, buffer gets nothing and
	 * false is returned.
	 */
	public static boolean verifyFileMd5(String filePath, String targetMd5, StringBuilder buffer) {
		boolean verifyPass = false;
		File file = new File(filePath);
		InputStream inputStream = null;
		BufferedInputStream inputBufferStream = null;
		String localMd5 = null;
		try {
			inputStream = new FileInputStream(file);
			inputBufferStream = new BufferedInputStream(inputStream);
			localMd5 = md5OfStream(inputBufferStream);
			if (localMd5 != null && localMd5.equalsIgnoreCase(targetMd5)) {
				verifyPass = true;
				if (buffer != null) {
					buffer.append(localMd5);
				}
			} else {
				if (buffer != null) {
					if (TextUtils.isEmpty(localMd5)) {
						buffer.append("empty");
					} else {
						buffer.append(localMd5);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputBufferStream != null) {
				try {
					inputBufferStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return verifyPass;
	}
}
