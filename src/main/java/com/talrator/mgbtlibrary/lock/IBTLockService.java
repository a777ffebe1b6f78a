package com.talrator.mgbtlibrary.lock;

import com.talrator.mgbtlibrary.bluetooth.IBTService;
import com.talrator.mgbtlibrary.bluetooth.IBTServiceCallback;

import java.util.Map;

/**
 * 定义通过标准蓝牙通信的外部接口
 *
 */
public interface IBTLockService extends IBTService {

    /**
     * 开门
     * @param name 柜机名：MGBTE0000006
     */
    void openLock(String name, Map<String, Object> params, IBTServiceCallback callback);

}
