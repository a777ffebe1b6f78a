package com.talrator.mgbtlibrary.bluetooth.spp;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对控制
 * 
 * Pairing helpers used while bonding with a device that asks for a PIN.
 */
public final class BluetoothCtrl {

	private BluetoothCtrl() {
	}

	/**
	 * Supplies the PIN for the pairing with this device.
	 * @return true when the PIN was accepted by the Bluetooth stack
	 */
	public static boolean setPin(BluetoothDevice device, String pin) throws Exception {
		return device.setPin(pin.getBytes("UTF-8"));
	}

	/**
	 * Starts bonding with the device (asynchronous; the result comes as
	 * BluetoothDevice.ACTION_BOND_STATE_CHANGED).
	 * @return false when bonding could not start
	 */
	public static boolean createBond(BluetoothDevice device) throws Exception {
		return device.createBond();
	}

	/**
	 * Dismisses the system's pairing dialog once the PIN has been given. The method is hidden,
	 * so it is called by reflection; where the platform lacks it this throws
	 * NoSuchMethodException.
	 */
	public static boolean cancelPairingUserInput(BluetoothDevice device) throws Exception {
		Method method = device.getClass().getMethod("cancelPairingUserInput");
		Object ret = method.invoke(device);
		return Boolean.TRUE.equals(ret);
	}
}
