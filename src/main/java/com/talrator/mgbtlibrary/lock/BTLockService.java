/*
 * openLock builds an OpenLockServiceEntity from the caller's params and passes it, with the box
 * name and false, to the inherited execute, which reports through the callback.
 */
package com.talrator.mgbtlibrary.lock;

import com.talrator.mgbtlibrary.bluetooth.BTService;
import com.talrator.mgbtlibrary.bluetooth.IBTServiceCallback;

import java.util.Map;

/**
 * 通过标准蓝牙服务的HelperService类
 *
 */
public class BTLockService extends BTService implements IBTLockService {

    private static final String TAG = BTLockService.class.getSimpleName();

    @Override
    public void openLock(String boxName, Map<String, Object> params, IBTServiceCallback callback) {
        super.execute(boxName, false, new OpenLockServiceEntity(params), callback);
    }
}
