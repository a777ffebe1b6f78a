package com.talrator.guardsystem.util;

import android.bluetooth.BluetoothAdapter;

public class Util {

    /**
     * A Bluetooth address in the form "00:11:22:AA:BB:CC", upper-case hex only.
     */
    public static boolean isValidMacAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }
}
