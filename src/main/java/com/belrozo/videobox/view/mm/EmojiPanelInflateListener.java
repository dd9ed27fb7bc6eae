/*
 * Runs when the dialog's emoji panel ViewStub inflates: it stores the inflated panel on the dialog
 * and shows the blank spacer only if the dialog's initial layout found room below its content.
 */
package com.belrozo.videobox.view.mm;

import android.view.View;
import android.view.ViewStub;

import com.belrozo.videobox.view.mm.sticker.CommonEmojiPanelView;

import us.zoom.videomeetings.R;

final class EmojiPanelInflateListener implements ViewStub.OnInflateListener {

	final ReactionEmojiDialog dialog;

	EmojiPanelInflateListener(ReactionEmojiDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		dialog.mEmojiPanel = (CommonEmojiPanelView) inflated
				.findViewById(R.id.reaction_emoji_panel_view);
		dialog.mBlankView.setVisibility(
				dialog.mHasRoomBelow ? View.VISIBLE : View.GONE);
	}
}
