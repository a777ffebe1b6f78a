/*
 * Runs one request and reply exchange with a Bluetooth serial device at a time. Callers call init
 * with a Context, then execute with a device address and an entity; the work runs on a
 * single-thread executor. That task may first bond with the device, using a broadcast receiver
 * that restarts the task once bonding completes. It then connects, sends the entity's data, polls
 * for the reply, rebuilds it in a 2048-byte buffer, checks its header, length and CRC32, and gives
 * it to the entity to parse. Results and error codes reach the caller through a Handler or an
 * IBTServiceCallback. A 5-second timer closes the socket if no connection is made, and close stops
 * the receive loop and cancels the task.
 */
package com.talrator.mgbtlibrary.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talrator.mgbtlibrary.BTHelper;
import com.talrator.mgbtlibrary.bluetooth.spp.BluetoothCtrl;
import com.talrator.mgbtlibrary.bluetooth.spp.BluetoothSppClient;
import com.talrator.mgbtlibrary.ebox.BTEboxProtocol;
import com.talrator.mgbtlibrary.ebox.BaseServiceEntity;
import com.talrator.mgbtlibrary.util.CHexConver;
import com.talrator.mgbtlibrary.util.MGLogUtil;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.CRC32;

public abstract class BTService implements IBTService {
	static final String TAG = BTService.class.getSimpleName();
	
	private static final String DEFAULT_PIN = "0000";
	BluetoothSppClient mBTClient;
	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth, which is why isBTOpened and
	 * closeBT check for null.
	 */
	private BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
	IBTServiceEntity mEntity;
	Future<?> mProcessorFuture;
	
	private Context mContext;
	private ExecutorService mExecutor;
	private Handler mCallback;
	IBTServiceCallback mServiceCallback;
	/**
	 * Set by close to end the receive loop; executeServiceTask clears it before each new task.
	 */
	private boolean mServiceStop = false;
	
	@Override
	public boolean isBTOpened() {
		return (mBTAdapter != null) ? mBTAdapter.isEnabled() : false;
	}

	@Override
	public void openBT(Activity activity) {
		// The system asks the user to enable Bluetooth; the answer comes back to the activity's
		// onActivityResult under BTHelper.REQUEST_ENABLE_BT.
		if (mBTAdapter.isEnabled() == false){
			Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			activity.startActivityForResult(enableBTIntent, BTHelper.REQUEST_ENABLE_BT);
		}
	}
	
	@Override
	public void closeBT() {
		if (mBTAdapter != null)
			mBTAdapter.disable();
	}
	
	@Override
	public void init(Context context) {
		mContext = context;
		
		// The client is created once and shared by every later task, so repeated init calls keep
		// the same connection object.
		if (mBTClient == null){
			mBTClient = new BluetoothSppClient();
			mBTClient.setTxdMode(BluetoothSppClient.IO_MODE_HEX);
		}
	}
	
	@Override
	public synchronized void execute(String device, IBTServiceEntity entity, Handler callback) {
		if (mContext == null){
			Log.e(TAG, "init first");
			notifyMessage(callback, BTEboxProtocol.RET_NOT_INIT, "");
		}else{
			if (isBTOpened() == false){
				Log.e(TAG, "bluetooth not opened");
				notifyMessage(callback, BTEboxProtocol.RET_BLUETOOTH_NOT_OPEN, "");
				return;
			}
			
			if (executeServiceTask(device,true ,entity) == false){
				Log.e(TAG, "service task is busy");
				notifyMessage(callback, BTEboxProtocol.RET_SYSTEM_BUSY, "");
				return;
			}
			
			mEntity = entity;
			// mServiceCallback is left as it was, but notifyMessage(int, Object) prefers mCallback
			// whenever it is set.
			mCallback = callback;
		}
	}
		
	@Override
	public void execute(String device, IBTServiceEntity entity,
			IBTServiceCallback callback) {
		// This interface variant always asks for bonding before connecting.
		execute(device, true, entity, callback);
	}
	
	
	/**
	 * With pair false, the bond check in taskEntity is skipped and the task connects directly.
	 */
	public synchronized void execute(String device , boolean pair , IBTServiceEntity entity, IBTServiceCallback callback){
		if (mContext == null){
			Log.e(TAG, "init first");
			notifyMessage(callback, BTEboxProtocol.RET_NOT_INIT, "");
		}else{
			if (isBTOpened() == false){
				Log.e(TAG, "bluetooth not opened");
				notifyMessage(callback, BTEboxProtocol.RET_BLUETOOTH_NOT_OPEN, "");
				return;
			}
			
			if (executeServiceTask(device, pair,entity) == false){
				Log.e(TAG, "service task is busy");
				notifyMessage(callback, BTEboxProtocol.RET_SYSTEM_BUSY, "");
				return;
			}
			
			mEntity = entity;
			// Clearing the Handler makes notifyMessage(int, Object) route results to
			// mServiceCallback.
			mCallback = null;
			mServiceCallback = callback;
		}
	}
	
	@Override
	public void close() {
		if (mBTClient != null)
			mBTClient.closeConn();
		
		// The worker polls this flag, so the receive loop ends at its next iteration even if the
		// cancel below does not interrupt it.
		mServiceStop = true;
		
		if(mProcessorFuture != null){
			mProcessorFuture.cancel(true);
			mProcessorFuture = null;
		}
	}
	
	private final static long CONNECT_EXPIRE_TIME = 5000;
	private Timer mConnCheckTimer;
	
	private void registerBTBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST); 
		mContext.registerReceiver(mReceiver, filter);
	}
	
	final void unRegisterBTBroadcast(){
		mContext.unregisterReceiver(mReceiver);
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// BOND_NONE and BOND_BONDED both end the pairing wait and unregister the receiver;
				// BOND_BONDING returns early so the receiver stays registered for the final state.
				switch (device.getBondState()) {
					case BluetoothDevice.BOND_NONE:
						Log.d(TAG , "取消配对");
						notifyMessage(BTEboxProtocol.RET_PAIR_CANCEL, "");
						break;
					case BluetoothDevice.BOND_BONDING:
						Log.d(TAG , "正在配对......");
						return;
					case BluetoothDevice.BOND_BONDED:
						Log.d(TAG, "完成配对");
						
						// Bonding finished, so the same entity is submitted again as a new task;
						// this time the bond check passes and the task goes on to connect and
						// send.
						executeServiceTask(device.getAddress(), true, mEntity);
						break;
					default:
						break;
				}
				unRegisterBTBroadcast();
				
			}else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)){  
		       BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); 
		       try {
				// Answers the system pairing prompt with the fixed PIN and then cancels the user
				// input step.
				BluetoothCtrl.setPin(device, DEFAULT_PIN);
		        BluetoothCtrl.createBond(device);
		        BluetoothCtrl.cancelPairingUserInput(device);
		       } catch (Exception e) {
		    	   MGLogUtil.logException(e);
		       } 
		       
			}
		}
	};
	
	
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			Log.e(TAG, "handler recv action " + msg.what);
			
			// Off the main thread, results for callback users arrive here, and the callback stored
			// in the field when the message is handled receives them, not the one passed to
			// notifyMessage.
			if (mServiceCallback != null)
				mServiceCallback.onResult(msg.what, msg.obj);
		}
	};
	
	
	private void notifyMessage(Handler callback, int action, Object obj){
		if (callback == null)
			Log.e(TAG, "handler is null");
		else{
			Message message = callback.obtainMessage();
			message.what = action;
			message.obj = obj;
			callback.sendMessage(message);
		}
	}
	
	private void notifyMessage(IBTServiceCallback callback, int action, Object obj){
		// A result raised on the main thread is delivered at once; one raised on the worker thread
		// is posted to the main-looper handler.
		if (Looper.getMainLooper() == Looper.myLooper()){
			if (callback != null)
				callback.onResult(action, obj);
		}else{
			Message message = mHandler.obtainMessage();
			message.what = action;
			message.obj = obj;
			mHandler.sendMessage(message);
		}
	}
	
	// Synchronized with execute, so a result waits until the request's entity and callback are stored
	final synchronized void notifyMessage(int action, Object obj){
		// Neither callback set means the result is dropped.
		if (mCallback == null && mServiceCallback == null)
			return;
		
		if (mCallback != null)
			notifyMessage(mCallback, action, obj);
		else
			notifyMessage(mServiceCallback, action, obj);
	}
	
	/**
	 * Splits data into 20-byte writes; the last packet is still 20 bytes, zero-padded. Example: 45
	 * bytes go out as 20, 20, then 5 data bytes plus 15 zeros. It fails as soon as any SendData
	 * returns a negative value.
	 */
	private boolean sendMultiPackage(byte[] data){
		boolean success = false;
		
		int left = data.length;
		int pos = 0;
		int sendlen = 20;
		
		while (true) {
			byte[] packet = new byte[sendlen];
			if (left >= sendlen){
				System.arraycopy(data, pos, packet, 0, sendlen);
			}else{
				System.arraycopy(data, pos, packet, 0, left);
			}
			
			MGLogUtil.d(TAG, CHexConver.byte2HexStr(packet, packet.length));
			int ret = mBTClient.SendData(packet);
			if (ret < 0)
				break;
			
			left -= sendlen;
			pos += sendlen;
			
			if (left <= 0){
				success = true;
				break;
			}
		}
		
		return success;
	}
	
	final boolean executeServiceTask(String device,boolean pair, IBTServiceEntity entity){
		boolean ret = false;
		
		// Only one task runs at a time: a new one starts only if none was submitted or the last
		// has finished; otherwise false is returned and callers report RET_SYSTEM_BUSY.
		if ((mProcessorFuture == null) || (mProcessorFuture.isDone() == true)){
			mServiceStop = false;
			
			ensureExecutor();
			ServiceTaskImpl task = new ServiceTaskImpl(mBTClient, device,pair, entity);
			mProcessorFuture = mExecutor.submit(task);
			
			// Each submission schedules its own 5-second connection check.
			checkConnectTimeout();
			ret = true;
		}
		
		return ret;
	}
	private void ensureExecutor() {
		if (mExecutor == null)
			mExecutor = Executors.newSingleThreadExecutor();
	}

	// Synchronized with releaseConnectTimer: a task that connects at once may cancel the timer
	// while a new check is being scheduled on it
	private synchronized void checkConnectTimeout(){
		if (mConnCheckTimer == null)
			mConnCheckTimer = new Timer();
		
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// If the device is still not connected and the task is still running, the socket
				// is closed so that the task's connection attempt fails.
				if (mBTClient.isConnect() == false){
					if ((mProcessorFuture != null) && (!mProcessorFuture.isDone())){
						MGLogUtil.e("connect timeout, cancel request");
						mBTClient.closeSocket();
					}
				}
			}
		};
		
		mConnCheckTimer.schedule(timerTask, CONNECT_EXPIRE_TIME);
	}

	private synchronized void releaseConnectTimer(){
		if (mConnCheckTimer != null){
			// Cancelling discards every pending check on this timer, so the next
			// checkConnectTimeout creates a new one.
			mConnCheckTimer.cancel();
			mConnCheckTimer = null;
		}
			
	}
	/**
	 * 执行任务
	 *
	 */
	private class ServiceTaskImpl implements Runnable{

		/**
		 * Limits one reassembled reply frame; checkDataValid rejects any declared payload longer
		 * than BUFFER_SIZE - 9.
		 */
		private static final int BUFFER_SIZE = 2048;
		private static final int FORMAT_ERROR = -1;
		private static final int LENGTH_INVALID = -2;
		private static final int CRC_ERROR = -3;
		
		private BluetoothSppClient client;
		private String device;
		private IBTServiceEntity entity;
		private boolean pair ;
		
		/**
		 * Holds bytes across reads until a full frame has arrived; it belongs to this task, so
		 * each submission starts empty.
		 */
		private final byte[] mRecvBuffer = new byte[BUFFER_SIZE];
		private int mRecvBufferLen = 0;
		
		public ServiceTaskImpl(BluetoothSppClient client, String device, boolean pair , IBTServiceEntity entity) {
			this.client = client;
			this.device = device;
			this.entity = entity;
			this.pair = pair;
		}
		
		public void taskEntity(){
			
			
			//获取远程设备信息
			if (pair && mBTClient.isConnect() == false){
				
			
				BluetoothDevice targetDevice = mBTAdapter.getRemoteDevice(device);
				
				if (BluetoothDevice.BOND_BONDED != targetDevice.getBondState()){
					try {
						
						
						// The receiver must be registered before createBond so that it sees the
						// bond state change; the task then returns, and the receiver starts a new
						// task when bonding completes.
						registerBTBroadcast();
						BluetoothCtrl.setPin(targetDevice, DEFAULT_PIN);
						BluetoothCtrl.createBond(targetDevice);
					} catch (Exception e) {
						MGLogUtil.logException(e);
						unRegisterBTBroadcast();
						notifyMessage(BTEboxProtocol.RET_PAIR_CANCEL, "");
					}
					return;
				}
				
			}
			
		

			
			// Discovery is cancelled before connecting.
			if(mBTAdapter.isDiscovering()){
				mBTAdapter.cancelDiscovery();
			}
			
			if(!client.isConnect()){
				if(!client.createConn(device)){
					notifyMessage(BTEboxProtocol.RET_CONN_FAILED,"" );
					MGLogUtil.e(TAG, "connect bluetooth failed");
					return;
				}
			}
			
			//到这里时，蓝牙已经连上
			releaseConnectTimer();
			
			MGLogUtil.i(TAG, "connected to device");
			String data = entity.getSendData();
			MGLogUtil.d(TAG, "send data to bluetooth : [%s]", data);
			
			// Send returning 0 is reported as a format error and a negative value as a lost
			// connection; only positive values proceed to reading.
			int ret = client.Send(data);
			if (ret == 0){
				notifyMessage(BTEboxProtocol.RET_FORMAT_ERROR, "");
				MGLogUtil.e(TAG, "data format error");
				return;
			}else if (ret < 0){
				notifyMessage(BTEboxProtocol.RET_CONN_LOST, "");
				MGLogUtil.e(TAG, "connection lost");
				return;
			}
			
			mBTClient.Receive();
			
			int recvWaitTime = 0;
			byte[] recvArray;
			
			// The loop ends on the stop flag, a lost connection, one complete frame, a CRC error
			// or the receive timeout, so each task handles at most one reply.
			while(mServiceStop == false){
				if (!mBTClient.isConnect()){
					notifyMessage(BTEboxProtocol.RET_CONN_LOST, "");
					MGLogUtil.e(TAG, "connection lost");
					break;
				}
	
				if (mBTClient.getReceiveBufLen() > 0){
					try{
						Thread.sleep(20);
					}catch (Exception e){
					}
					
					recvArray = mBTClient.ReceiveData();
					MGLogUtil.e(TAG, "recv bluetooth data len %d, [%s]", recvArray.length, CHexConver.byte2HexStr(recvArray, recvArray.length));
				
					//收到的数据拼到缓冲区
					if (recvArray.length > BUFFER_SIZE - mRecvBufferLen){
						MGLogUtil.e(TAG, "recv data exceeds buffer size, drop");
						mRecvBufferLen = 0;
						continue;
					}
					System.arraycopy(recvArray, 0, mRecvBuffer, mRecvBufferLen, recvArray.length);
					mRecvBufferLen += recvArray.length;
					
					switch (checkDataValid(mRecvBuffer, mRecvBufferLen)) {
					case FORMAT_ERROR: // 数据没有澉帧头
						MGLogUtil.e(TAG, "data format error, may be AT##START");
						mRecvBufferLen = 0;
						continue;
					case LENGTH_INVALID:// 数据长度错误，继续往下收
						MGLogUtil.d(TAG, "part data, continue recv");
						// A partial frame stays in the buffer; recvWaitTime is not reset, so idle
						// time counts across the whole reply.
						continue;
					case CRC_ERROR:
						MGLogUtil.e(TAG, "crc not valid");
						notifyMessage(BTEboxProtocol.RET_CRC_ERROR, "");
						return;
					default:
						break;
					}
					
					// 取出缓冲区中拼好的完整数据
					byte[] frame = Arrays.copyOf(mRecvBuffer, mRecvBufferLen);
					
					// 清空缓冲区
					mRecvBufferLen = 0;
					
					Object reply = entity.parseRecvData(frame, frame.length);
					int stateCode = 0;
					// With no parsed reply, or with an entity that is not a BaseServiceEntity, the
					// action code is the signed byte at offset 6, one past the start of the
					// payload.
					if(null == reply){
						stateCode = frame[6];
					}else{
						if(entity instanceof  BaseServiceEntity){
							stateCode = ((BaseServiceEntity)entity).getCode();
						}else{
							stateCode = frame[6];
						}
					}
					
					notifyMessage(stateCode, reply);
					break;
				}else{
					try {
						Thread.sleep(100);
					} catch (Exception e) {}
					
					// The post-increment fires when the count was 51, so about 52 idle polls of
					// 100 ms (about 5.2 s) end the wait.
					if (recvWaitTime++ > 50){
						MGLogUtil.e(TAG, "recv data time out");
						notifyMessage(BTEboxProtocol.RET_DATA_RECV_TIMEOUT, "");
						break;
					}
					
					
				}
			}
			MGLogUtil.d(TAG, "service thread quit");
		}

		@Override
		public void run() {
			taskEntity();
		}
		
		/**
		 * Returns the payload length for a valid frame, or FORMAT_ERROR, LENGTH_INVALID or
		 * CRC_ERROR. Frame layout: three header bytes, a two-byte length at offsets 3 to 4, the
		 * payload from offset 5, then four CRC bytes. Example: length 10 needs at least 19 bytes,
		 * with the CRC at offsets 15 to 18.
		 */
		private int checkDataValid(byte[] data, int len){
			int ret = FORMAT_ERROR;
			
			// A buffer without a recognised header returns FORMAT_ERROR, and the caller discards
			// it.
			if ((data[0] == BTEboxProtocol.HEADER_MAGIC) && (data[1] == BTEboxProtocol.HEADER_FLAG) && ((data[2] == BTEboxProtocol.HEADER_PROTOCOL) || (data[2] == BTEboxProtocol.HEADER_PROTOCOL_TJ))){
				byte[] temp = new byte[2];
				System.arraycopy(data, 3, temp, 0, 2);
				ret = CHexConver.byteArrayToInt(temp, 2);
				
				// A declared length outside 0 to BUFFER_SIZE - 9 could not fit in the buffer, so
				// it is treated as a format error rather than a partial frame.
				if (ret < 0 || ret > BUFFER_SIZE - 9)
					return FORMAT_ERROR;
				
				// Fewer than length + 9 bytes so far means more data is needed.
				if (len - 9 < ret)
					return LENGTH_INVALID;
				
				// The CRC32 covers only the payload, not the header or length bytes.
				temp = new byte[ret];
				System.arraycopy(data, 5, temp, 0, ret);
				
				int crc = 0;
				CRC32 crcObj = new CRC32();
				crcObj.update(temp);
				crc = (int) crcObj.getValue();
				
				temp = new byte[4];
				System.arraycopy(data, ret + 5, temp, 0, 4);
				byte[] crcBytes = CHexConver.toHH(crc);
				
				// The received CRC bytes must equal CHexConver.toHH of the computed CRC32.
				if (Arrays.equals(temp, crcBytes) == false)
					ret = CRC_ERROR;
			}
			
			return ret;
		}
	}
}
