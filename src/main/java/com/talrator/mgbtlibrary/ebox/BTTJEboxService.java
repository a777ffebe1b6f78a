/*
 * Runs the TJ box operations over Bluetooth, creating one service entity per request and passing
 * it with the caller's callback to BTService.execute. auth records the MAC address and sends the
 * authorization request. The other operations reuse that address and run only when checkAuth finds
 * one, so auth must be called first.
 */
package com.talrator.mgbtlibrary.ebox;

import android.text.TextUtils;
import android.util.Log;

import com.talrator.mgbtlibrary.bluetooth.BTService;
import com.talrator.mgbtlibrary.bluetooth.IBTServiceCallback;

import java.util.List;
import java.util.Map;

public class BTTJEboxService extends BTService implements IBTTJEboxService {

    /**
     * It is set before the auth exchange runs and is never cleared here, so checkAuth passes once
     * auth has had a non-empty MAC, whatever the device answered.
     */
    private String mMac;

    private final static String TAG = BTTJEboxService.class.getSimpleName();

    @Override
    public void auth(String mac, Map<String, Object> params, IBTServiceCallback callback) {
        mMac = mac;
        super.execute(mac, new AuthServiceEntity(params), callback);
    }

    @Override
    public void queryEmptyBoxs(int pickup_id, IBTServiceCallback callback) {
        if (checkAuth()) {
            super.execute(mMac, new QueryEmptyBoxServiceEntity(pickup_id), callback);
        }
    }

    @Override
    public void openEmptyBoxs(int pickup_id, List<Integer> cabinet_boxs, IBTServiceCallback callback) {
        if (checkAuth()) {
            super.execute(mMac, new OpenEmptyBoxServiceEntity(pickup_id, cabinet_boxs), callback);
        }
    }

    @Override
    public void saveOrder(int pickup_id, Map<String, Object> params, IBTServiceCallback callback) {
        if (checkAuth()) {
            super.execute(mMac, new SaveOrderServiceEntity(pickup_id, params), callback);
        }
    }

    @Override
    public void openBox(int pickup_id, Map<String, Object> params, IBTServiceCallback callback) {
        if (checkAuth()) {
            super.execute(mMac, new OpenBoxServiceEntity(pickup_id, params), callback);
        }
    }

    boolean checkAuth() {
        // On failure the request is dropped after the log line and the callback is not called.
        if (TextUtils.isEmpty(mMac)) {
            Log.e(TAG,"please auth first!!!");
            return false;
        }
        return true;
    }
}
