package com.talrator.mgbtlibrary.bluetooth.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.talrator.mgbtlibrary.util.MGLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙SPP客户端
 * 
 * One RFCOMM connection to a device's serial port service. Send writes a request; Receive starts a
 * thread that collects what the device sends into a buffer, which ReceiveData drains. The methods
 * may be called from different threads.
 */
public final class BluetoothSppClient {
	private static final String TAG = BluetoothSppClient.class.getSimpleName();

	/** Serial Port Profile service UUID */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** Send(String) takes hex text ("51000103...") and sends the bytes it stands for */
	public static final byte IO_MODE_HEX = 0x01;
	/** Send(String) sends the characters of the string (platform charset) */
	public static final byte IO_MODE_STRING = 0x02;

	/** Send: the connection is not established */
	public static final int SEND_NOT_CONNECTED = -2;
	/** Send: writing failed, the connection is lost */
	public static final int SEND_CONNECTION_LOST = -3;

	private volatile byte mTxdMode = IO_MODE_STRING;

	private final Object mConnLock = new Object();
	private volatile BluetoothSocket mSocket;
	private volatile boolean mConnected = false;
	private OutputStream mOutput;
	private InputStream mInput;
	private ReceiveThread mReceiveThread;

	private final ByteArrayOutputStream mRecvBuf = new ByteArrayOutputStream();

	public BluetoothSppClient() {
	}

	public void setTxdMode(byte mode) {
		mTxdMode = mode;
	}

	/**
	 * Connects to the device with this MAC, closing any earlier connection first.
	 * @return true when connected (or already connected); false for a bad address, Bluetooth
	 *         off, or a failed / cancelled connect
	 */
	public boolean createConn(String mac) {
		if (isConnect())
			return true;

		closeConn();

		BluetoothSocket socket = null;
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				MGLogUtil.e(TAG, "no bluetooth adapter");
				return false;
			}
			BluetoothDevice device = adapter.getRemoteDevice(mac);
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// Published before connect() blocks, so closeSocket() from another thread can abort it.
			mSocket = socket;
			socket.connect();

			synchronized (mConnLock) {
				if (mSocket != socket) {
					// closeSocket() ran while connecting
					throw new IOException("connect cancelled");
				}
				mOutput = socket.getOutputStream();
				mInput = socket.getInputStream();
				mConnected = true;
			}
			MGLogUtil.d(TAG, "connected to %s", mac);
			return true;
		} catch (IOException | RuntimeException e) {
			// RuntimeException: IllegalArgumentException for a bad MAC, SecurityException
			MGLogUtil.e(TAG, "connect to %s failed: %s", mac, e);
			if (socket != null) {
				synchronized (mConnLock) {
					if (mSocket == socket)
						mSocket = null;
				}
				closeQuietly(socket);
			}
			return false;
		}
	}

	public boolean isConnect() {
		BluetoothSocket socket = mSocket;
		return mConnected && socket != null && socket.isConnected();
	}

	/**
	 * Sends a request. In IO_MODE_HEX the string is hex text without separators.
	 * Any received data still unread from an earlier exchange is dropped first.
	 * @return the number of bytes sent; 0 when nothing was sent because the data is empty or
	 *         not valid hex; SEND_NOT_CONNECTED or SEND_CONNECTION_LOST (negative) otherwise
	 */
	public int Send(String data) {
		byte[] bytes;
		if (data == null)
			return 0;
		if (mTxdMode == IO_MODE_HEX) {
			bytes = hexStr2Bytes(data);
			if (bytes == null) {
				MGLogUtil.e(TAG, "invalid hex data");
				return 0;
			}
		} else {
			bytes = data.getBytes();
		}
		if (bytes.length == 0)
			return 0;

		synchronized (mRecvBuf) {
			mRecvBuf.reset();
		}
		return SendData(bytes);
	}

	/**
	 * @return the number of bytes sent, SEND_NOT_CONNECTED or SEND_CONNECTION_LOST
	 */
	public int SendData(byte[] data) {
		OutputStream out;
		BluetoothSocket socket;
		synchronized (mConnLock) {
			out = mOutput;
			socket = mSocket;
		}
		if (!isConnect() || out == null)
			return SEND_NOT_CONNECTED;

		try {
			out.write(data);
			out.flush();
			return data.length;
		} catch (IOException e) {
			MGLogUtil.e(TAG, "send failed: %s", e);
			connectionLost(socket);
			return SEND_CONNECTION_LOST;
		}
	}

	/**
	 * Starts the receiving thread if it is not running. It runs until the connection ends.
	 */
	public void Receive() {
		synchronized (mConnLock) {
			if (!isConnect() || mInput == null)
				return;
			if (mReceiveThread != null && mReceiveThread.isAlive())
				return;
			mReceiveThread = new ReceiveThread(mSocket, mInput);
			mReceiveThread.start();
		}
	}

	public int getReceiveBufLen() {
		synchronized (mRecvBuf) {
			return mRecvBuf.size();
		}
	}

	/**
	 * Takes everything received so far.
	 * @return the bytes, empty when nothing was received
	 */
	public byte[] ReceiveData() {
		synchronized (mRecvBuf) {
			byte[] data = mRecvBuf.toByteArray();
			mRecvBuf.reset();
			return data;
		}
	}

	/**
	 * Closes the connection, stops the receiving thread and drops unread data.
	 */
	public void closeConn() {
		closeSocket();
		synchronized (mRecvBuf) {
			mRecvBuf.reset();
		}
	}

	/**
	 * Closes the socket, so a connect or read blocked on it in another thread fails. Safe to call
	 * from any thread.
	 */
	public void closeSocket() {
		BluetoothSocket socket;
		ReceiveThread thread;
		synchronized (mConnLock) {
			socket = mSocket;
			thread = mReceiveThread;
			mSocket = null;
			mConnected = false;
			mOutput = null;
			mInput = null;
			mReceiveThread = null;
		}
		if (socket != null)
			closeQuietly(socket);
		if (thread != null)
			thread.interrupt();
	}

	private void connectionLost(BluetoothSocket socket) {
		synchronized (mConnLock) {
			if (socket == null || mSocket != socket)
				return;
			mConnected = false;
		}
		MGLogUtil.e(TAG, "connection lost");
	}

	private static void closeQuietly(BluetoothSocket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			MGLogUtil.logException(e);
		}
	}

	/**
	 * @return the bytes of hex text such as "510A" (either case), or null when the text is not
	 *         an even number of hex digits
	 */
	private static byte[] hexStr2Bytes(String hex) {
		int len = hex.length();
		if (len % 2 != 0)
			return null;
		byte[] out = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			int hi = Character.digit(hex.charAt(i), 16);
			int lo = Character.digit(hex.charAt(i + 1), 16);
			if (hi < 0 || lo < 0)
				return null;
			out[i / 2] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/**
	 * 接收线程: copies what arrives from the socket into mRecvBuf until the stream ends, fails,
	 * or the thread is interrupted by closeSocket().
	 */
	private final class ReceiveThread extends Thread {
		private final BluetoothSocket socket;
		private final InputStream input;

		ReceiveThread(BluetoothSocket socket, InputStream input) {
			super("BluetoothSppClient-receive");
			setDaemon(true);
			this.socket = socket;
			this.input = input;
		}

		@Override
		public void run() {
			byte[] buf = new byte[1024];
			try {
				while (!isInterrupted()) {
					int n = input.read(buf);
					if (n < 0)
						break;
					if (n > 0) {
						synchronized (mRecvBuf) {
							mRecvBuf.write(buf, 0, n);
						}
					}
				}
			} catch (IOException e) {
				// not logged when closeSocket() ended the connection on purpose
				if (mSocket == socket)
					MGLogUtil.e(TAG, "receive failed: %s", e);
			}
			connectionLost(socket);
		}
	}
}
