/*
 * Handles a tap in the slash-command popup when it lists address-book entries. For an
 * IMAddrBookItem, it records the tapped position on the fragment, hands the item to the fragment,
 * then closes the popup.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.SlashCommandPopupView;

final class MMChatInputFragmentAddrBookSelectListener implements SlashCommandPopupView.OnCommandClickListener {
    final ChatInputFragment fragment;

    MMChatInputFragmentAddrBookSelectListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCommandClick(@Nullable Object item, int position) {
        // Any other item type is ignored, and the popup stays open.
        if (item instanceof IMAddrBookItem) {
            IMAddrBookItem iMAddrBookItem = (IMAddrBookItem) item;
            this.fragment.selectedPosition = position;
            this.fragment.onAddrBookItemSelected(iMAddrBookItem);
            ChatInputFragment.dismissCommandPopup(this.fragment);
        }
    }
}
