/*
 * Hands out one lazily created instance of each Bluetooth service: ebox, TJ ebox and lock. Each is
 * created once under the class lock with a double-checked null test. The ebox service is built by
 * reflection through getInstance; the other two are built with direct constructors.
 */
package com.talrator.mgbtlibrary;

import com.talrator.mgbtlibrary.bluetooth.BTService;
import com.talrator.mgbtlibrary.ebox.BTEboxService;
import com.talrator.mgbtlibrary.ebox.BTTJEboxService;
import com.talrator.mgbtlibrary.ebox.IBTEBoxService;
import com.talrator.mgbtlibrary.ebox.IBTTJEboxService;
import com.talrator.mgbtlibrary.lock.BTLockService;
import com.talrator.mgbtlibrary.lock.IBTLockService;
import com.talrator.mgbtlibrary.util.MGLogUtil;

/**
 *@description: 蓝牙集成工具类
 */

public class BTHelper {
    /**
     * Request code for the enable-Bluetooth request, to match in onActivityResult.
     */
    public final static int REQUEST_ENABLE_BT = 800;//请求打开蓝牙requestCode
    private static IBTEBoxService msEboxService;
    private static IBTTJEboxService msTJEboxService;
    private static IBTLockService msLockService;

    /**
     * 获取蓝牙服务单例
     * 
     * @return 蓝牙服务单例实例
     */
    public static IBTEBoxService getEboxServiceInstance() {
        // If getInstance fails and returns null, the field stays null and the next call tries
        // again.
        if (msEboxService == null) {
            synchronized (BTHelper.class) {
                if (msEboxService == null) {
                    msEboxService = getInstance(BTEboxService.class);
                }
            }
        }
        return msEboxService;
    }

    /**
     * 取得蓝牙服务实例化对象
     * 
     * @param clazz
     *            要实例化的class子类
     * @return 实例化对象 子类为BTEboxService则返回IBTEBoxService
     */
    public static IBTEBoxService getInstance(Class clazz) {
        // Only BTService subclasses are accepted; anything else gives null. The class is loaded by
        // name and built with its no-arg constructor. Any failure is logged and gives null,
        // including a class that is not an IBTEBoxService and so fails the cast.
        if (BTService.class.isAssignableFrom(clazz)) {
            try {
                Class<?> cl = Class.forName(clazz.getName());
                return (IBTEBoxService) cl.newInstance();
            } catch (Exception e) {
                MGLogUtil.logException(e);
            }
        }

        return null;
    }

    /**
     * 太极蓝牙服务单例
     * 
     * @return 蓝牙服务单例实例
     */
    public static IBTTJEboxService getTJEboxServiceInstance() {
        if (msTJEboxService == null) {
            synchronized (BTHelper.class) {
                if (msTJEboxService == null) {
                    // Built with its constructor directly rather than through getInstance.
                    msTJEboxService = new BTTJEboxService();
                }
            }
        }
        return msTJEboxService;
    }

    /**
     * 门锁蓝牙服务单例
     * 
     * @return 蓝牙服务单例实例
     */
    public static IBTLockService getLockServiceInstance() {
        if (null == msLockService) {
            synchronized (BTHelper.class) {
                if (null == msLockService) {
                    msLockService = new BTLockService();
                }
            }
        }
        return msLockService;
    }
}
