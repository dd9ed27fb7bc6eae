/*
 * Wraps a native handle for one item of the monitor queue and reads that item's fields through
 * native accessors. Each getter checks the handle first: with a zero handle, string getters return
 * null and numeric getters return 0. Otherwise the getter passes the handle to its matching native
 * method and returns that result unchanged. The constructor is private, so no other Java class can
 * create an instance directly.
 */
package com.belrozo.videobox.sip.monitor;

/**
 * 监听队列的项
 */
public class CmmSIPAgentStatusItem {
    /**
     * Zero means no native item is attached, and every getter tests it before touching native
     * code.
     */
    private long nativeHandle = 0;

    private CmmSIPAgentStatusItem(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }


    //监听队列项的id
    private String getMonitorId() {
        if (nativeHandle == 0) {
            return null;
        }
        return getMonitorIDImpl(nativeHandle);
    }

    //被监听人的id
    private String getAgentId() {
        if (nativeHandle == 0) {
            return null;
        }
        return getAgentIDImpl(nativeHandle);
    }

    //通话客户名字
    private String getCustomerName() {
        if (nativeHandle == 0) {
            return null;
        }
        return getCustomerNameImpl(nativeHandle);
    }

    //通话客户号码
    private String getCustomerNumber() {
        if (nativeHandle == 0) {
            return null;
        }
        return getCustomerNumberImpl(nativeHandle);
    }

    //通话状态
    private int getBlfStatus() {
        if (nativeHandle == 0) {
            return 0;
        }
        return getBlfStatusImpl(nativeHandle);
    }

    //通话开始时间
    private long getCallBeginTime() {
        // A zero return here can mean no handle as well as a real zero begin time from native
        // code.
        if (nativeHandle == 0) {
            return 0;
        }
        return getCallBiginTimeImpl(nativeHandle);
    }

    //权限
    private long getPermission() {
        if (nativeHandle == 0) {
            return 0;
        }
        return getPermissionImpl(nativeHandle);
    }


    //native方法
    private native String getMonitorIDImpl(long l);

    private native String getAgentIDImpl(long l);

    private native String getCustomerNameImpl(long l);

    private native String getCustomerNumberImpl(long l);

    private native int getBlfStatusImpl(long l);

    private native long getCallBiginTimeImpl(long l);

    private native long getPermissionImpl(long l);
}
