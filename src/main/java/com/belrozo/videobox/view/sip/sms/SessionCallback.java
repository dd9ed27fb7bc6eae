/*
 * Defines the callback for session member changes and an activity check.
 */
package com.belrozo.videobox.view.sip.sms;

import java.util.List;

public interface SessionCallback {
  void onMembersChanged(String sessionId, List<String> members);

  boolean isActive();
}
