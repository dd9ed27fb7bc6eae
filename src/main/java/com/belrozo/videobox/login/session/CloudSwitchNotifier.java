/*
 * Keeps one process-wide list of listeners and passes a cloud switch value on to them. addListener
 * skips a listener already in the list by equals, removeListener drops one, and
 * notifyCloudSwitchChanged logs the value and then calls each listener in the order it was added.
 */
package com.belrozo.videobox.login.session;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;

public final class CloudSwitchNotifier {

  private static String logTag = "ZmSsoCloudSwitchNotify";

  private static CloudSwitchNotifier instance;

  /**
   * Creates the single instance on the first call and returns that same object on every later
   * call.
   */
  public static CloudSwitchNotifier getInstance() {
    if (instance == null) {
      instance = new CloudSwitchNotifier();
    }
    return instance;
  }

  private List<CloudSwitchListener> listeners = new ArrayList<>();

  public interface CloudSwitchListener {
    void onCloudSwitchChanged(int ssoCloud);
  }

  public final void addListener(CloudSwitchListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public final void removeListener(CloudSwitchListener listener) {
    if (listeners.size() > 0) {
      listeners.remove(listener);
    }
  }

  public final void notifyCloudSwitchChanged(int ssoCloud) {
    ZMLog.d(logTag, "onCloudSwitchChange ssocloud==" + ssoCloud, new Object[0]);
    if (listeners.size() > 0) {
      for (CloudSwitchListener listener : listeners) {
        listener.onCloudSwitchChanged(ssoCloud);
      }
    }
  }
}
