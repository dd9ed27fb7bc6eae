/*
 * Wraps a native handle for one monitored agent and exposes its id, Jid, user name and extension
 * number. Each getter returns null when the handle is zero and otherwise forwards the handle to
 * its native accessor.
 */
package com.belrozo.videobox.sip.monitor;

/**
 * 监听被监听人的信息
 */
public class CmmSIPMonitorAgent {
    /**
     * Tested by every getter; zero stands for "no native agent", so getters never call native code
     * with it.
     */
    private long nativeHandle = 0;

    private CmmSIPMonitorAgent(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    //获取id
    private String getId() {
        if (nativeHandle == 0) {
            return null;
        }
        return getIDImpl(nativeHandle);
    }


    //获取Jid
    private String getJid() {
        if (nativeHandle == 0) {
            return null;
        }
        return getJidImpl(nativeHandle);
    }

    //获取用户名
    private String getUserName() {
        if (nativeHandle == 0) {
            return null;
        }
        return getUserNameImpl(nativeHandle);
    }

    //获取分机号码
    private String getExtensionNumber() {
        if (nativeHandle == 0) {
            return null;
        }
        return getExtensionNumberImpl(nativeHandle);
    }


    //native方法
    private native String getIDImpl(long l);

    private native String getJidImpl(long l);

    private native String getUserNameImpl(long l);

    private native String getExtensionNumberImpl(long l);
}
