/*
 * Defines the callback that receives a contact once it is selected.
 */
package com.belrozo.videobox.view.sip.sms;

import androidx.annotation.NonNull;

public interface ContactListener {
  void onContactSelected(@NonNull PBXMessageContact contact);
}
