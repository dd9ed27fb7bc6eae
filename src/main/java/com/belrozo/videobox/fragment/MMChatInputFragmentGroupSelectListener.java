/*
 * Handles a tap on a group entry in the slash-command popup. For an MMZoomGroup with a non-empty
 * group ID, it records the position and passes the ID to the fragment. Any MMZoomGroup tap closes
 * the popup; other item types do nothing.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.mm.MMZoomGroup;
import com.belrozo.videobox.view.mm.SlashCommandPopupView;

import us.zoom.androidlib.utils.ZmStringUtils;

final class MMChatInputFragmentGroupSelectListener implements SlashCommandPopupView.OnCommandClickListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentGroupSelectListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommandClick(@Nullable Object item, int position) {
        if (item instanceof MMZoomGroup) {
            MMZoomGroup mMZoomGroup = (MMZoomGroup) item;
            // A null or empty ID skips the selection but still dismisses the popup.
            if (!ZmStringUtils.isEmptyOrNull(mMZoomGroup.getGroupId())) {
                this.fragment.selectedPosition = position;
                this.fragment.onGroupSelected(mMZoomGroup.getGroupId());
            }
            ChatInputFragment.dismissCommandPopup(this.fragment);
        }
    }
}
