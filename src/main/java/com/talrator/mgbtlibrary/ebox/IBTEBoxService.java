/*
 * Contract for sending one open-lock request to a device by MAC, with replies reported through a
 * Handler.
 */
package com.talrator.mgbtlibrary.ebox;

import android.os.Handler;

import com.talrator.mgbtlibrary.bluetooth.IBTService;

import java.util.Map;

public interface IBTEBoxService extends IBTService {
    void execute(String mac, Map<String,Object> params, Handler callback);
}
