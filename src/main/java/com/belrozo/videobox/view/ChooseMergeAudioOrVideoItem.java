/*
 * Participant list row for one CmmUser; createView delegates to the inherited getView and passes
 * the fixed view-type name ChooseMergeAudioOrVideoItem.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;

public final class ChooseMergeAudioOrVideoItem extends ParticipantItem {
    private static final String VIEW_TYPE_NAME = "ChooseMergeAudioOrVideoItem";

    public ChooseMergeAudioOrVideoItem(@NonNull CmmUser cmmUser) {
        super(cmmUser);
    }

    public final View createView(@NonNull Context context, View view) {
        return super.getView(context, view, VIEW_TYPE_NAME);
    }
}
