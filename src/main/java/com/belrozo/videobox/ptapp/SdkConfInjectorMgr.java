/*
 * Lazily created singleton that holds a handle from nativeInit and forwards batch user-status and
 * silent-mode notifications to SdkConfUIBridge. Call initialize before clearInstance, because a
 * zero handle makes clearInstance skip nativeUnInit and only drop the instance.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.SdkConfUIBridge;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;

public final class SdkConfInjectorMgr {
  private static final String TAG = "SdkConfInjectorMgr";

  @Nullable private static SdkConfInjectorMgr instance = null;

  /**
   * Zero until initialize stores the nativeInit result; clearInstance treats zero as nothing to
   * release.
   */
  private long mNativeHandle;

  private SdkConfInjectorMgr() {
  }

  private native long nativeInit();

  private native void nativeUnInit(long handle);

  public final void initialize() {
    this.mNativeHandle = this.nativeInit();
  }

  @NonNull
  public static synchronized SdkConfInjectorMgr getInstance() {
    if (instance == null) {
      instance = new SdkConfInjectorMgr();
    }

    return instance;
  }

  /**
   * Frees the handle only when it is nonzero, then clears the singleton so the next getInstance
   * builds a new object whose handle is zero again.
   */
  public final synchronized void clearInstance() {
    if (instance != null && mNativeHandle != 0L) {
      instance.nativeUnInit(mNativeHandle);
    }
    instance = null;
  }

  protected final void onBatchUserStatusChangedNotification(int supportColum, long userid, int opType) {
    try {
      ZMLog.i("SdkConfInjectorMgr", "onBatchUserStatusChangedNotification " + supportColum + ":" + userid + ":" + opType);
      SdkConfUIBridge.getInstance().onBatchUserStatusChangedNotification(supportColum, userid, opType);
    } catch (Throwable e) {
      Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
      handler.uncaughtException(Thread.currentThread(), e);
    }
  }

  protected final void onConfSilentModeChangedNotification(boolean isEntered, List<Long> entryIds, boolean isMyself) {
    SdkConfUIBridge.getInstance().onConfSilentModeChangedNotification(isEntered, entryIds, isMyself);
  }

  private void sinkConfSilentModeChangedNotificationImpl(boolean isEntered, List<Long> entryIds) {
  }
}
