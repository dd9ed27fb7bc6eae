/*
 * Adapts a SIP caller ID proto into a list item whose label is the PBX number's name and whose
 * sub-label is the display number. The labels are filled only in init, so callers must run init
 * before getLabel or getSubLabel return anything.
 */
package com.belrozo.videobox.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PhoneProtos;

import us.zoom.videomeetings.R;

public final class PbxCallerIdItem extends SimpleListItem {

  @Nullable
  private PhoneProtos.SipCallerIDProto callerId;

  public PbxCallerIdItem(@NonNull PhoneProtos.SipCallerIDProto callerId) {
    this.callerId = callerId;
  }

  @Override
  public void init(@NonNull Context context) {
    if (callerId != null) {
      PhoneProtos.PBXNumber pbxNumber = callerId.getPbxNumber();
      // Without a PBX number the label keeps whatever value it had.
      if (pbxNumber != null) {
        label = pbxNumber.getName();
      }

      // A primary line shows the raw display number; any other line wraps the number in the
      // shared-line format string.
      if (callerId.getIsPrimaryLine()) {
        subLabel = callerId.getDisplayNumber();
      } else {
        subLabel = context.getString(R.string.zm_pbx_caller_id_shared_104244,
            callerId.getDisplayNumber());
      }
    }
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public String getSubLabel() {
    return subLabel;
  }

  @Nullable
  public PhoneProtos.SipCallerIDProto getCallerId() {
    return callerId;
  }
}
