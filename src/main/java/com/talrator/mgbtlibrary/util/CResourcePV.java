package com.talrator.mgbtlibrary.util;

/**
 * 有一个资源池，可以申请分配资源， 可以不用时自动释放回收资源。
 * 提供PV的方式，方便资源管理
 * 注意：请配对使用 seizeRes() and revert()
 * 
 *
 */
public final class CResourcePV {

    private int iCount = 0;

    /**
     * 创建 指定数量的资源池
     * @param count 资源个数
     */
    public CResourcePV(int count) {

        // There is no bounds check. With a count of zero, every seizeRes fails until revert is
        // called.
        iCount = count;
    }

    /**
     * 判断资源是否已被分配
     * @return 当前资源是否已被分配  T：是  F：否
     */
    public boolean isExist() {

        synchronized (this) {
            // True means no resource is left to seize.
            if (iCount == 0) {

                return true;
            }

            return false;
        }
    }

    /**
     * 申请资源，获取一个资源，并修改可用资源数
     * @return true 申请成功  false失败
     */
    public boolean seizeRes() {

        synchronized (this) {
            if (iCount > 0) {
                iCount--;
                return true;
            }

            return false;
        }
    }

    /** 释放资源，归还资源，修改可用资源数 */

    public void revert() {

        synchronized (this) {

            // The count is not capped at its starting value, so an unpaired revert grows the pool.
            iCount++;
        }
    }
}
