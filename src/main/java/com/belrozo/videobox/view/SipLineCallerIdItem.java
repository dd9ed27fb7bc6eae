/*
 * Shows a SIP line as a caller-ID choice. The constructor picks display text from the line info
 * with fallbacks, and init then wraps the number in a localized caller-ID string.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;

import us.zoom.videomeetings.R;

public final class SipLineCallerIdItem extends SimpleListItem {

    private PTAppProtos.CmmSipLineInfoForCallerID lineInfo;

    private SipLineCallerIdItem(@NonNull PTAppProtos.CmmSipLineInfoForCallerID lineInfo) {
        this.lineInfo = lineInfo;

        // The label falls back to the owner name when the friendly name is empty, and the
        // sub-label falls back to the extension when the owner number is empty.
        label = lineInfo.getLineOwnerNumberFriendlyName();
        if (TextUtils.isEmpty(label)) {
            label = lineInfo.getLineOwnerName();
        }

        subLabel = lineInfo.getLineOwnerNumber();
        if (TextUtils.isEmpty(subLabel)) {
            subLabel = lineInfo.getLineOwnerExtension();
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // init rewrites subLabel, so calling it twice wraps the already formatted text a second
        // time; the extension fallback repeats the constructor's rule for an empty number.
        if (lineInfo != null) {
            String number = subLabel;
            if (TextUtils.isEmpty(number)) {
                number = lineInfo.getLineOwnerExtension();
            }
            subLabel =
                    context.getString(R.string.zm_pbx_caller_id_shared_104244,
                            number);
        }
    }

    @Nullable
    private String getLineId() {
        return this.lineInfo.getLineId();
    }
}
