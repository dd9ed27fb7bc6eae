/*
 * Prompts the user to download emoji support and keeps a preference counter: 0 means never shown,
 * 1 means shown before, and -1 means stop showing. showIfNeeded queues the fragment on the
 * activity's event task manager. onCreateDialog hides the "no more" checkbox on the first showing.
 * Choosing Download, or dismissing with the box ticked, sets the counter to -1.
 */
package com.belrozo.videobox.view.mm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.mm.sticker.EmojiStickerManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class UnsupportEmojiDialog extends ZMDialogFragment {
	private CheckBox mNoMoreCheckBox;

	/**
	 * Looks the fragment up by the class-name tag that showIfNeeded uses when showing it.
	 */
	public static UnsupportEmojiDialog findDialog(ZMActivity activity) {
		return (UnsupportEmojiDialog) activity
				.getSupportFragmentManager().findFragmentByTag(
						UnsupportEmojiDialog.class.getName());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.zm_mm_unsupport_emoji_dialog_view, null);

		// On the first showing (count 0) the opt-out box is hidden; the counter becomes 1 right
		// after, so later showings offer it.
		int count = PreferenceUtil.readIntValue("un_support_emoji_dialog_show_times", 0);
		mNoMoreCheckBox = view.findViewById(R.id.chkNoMoreShow);
		if (count == 0) {
			mNoMoreCheckBox.setVisibility(View.GONE);
		}

		PreferenceUtil.saveIntValue("un_support_emoji_dialog_show_times", 1);

		return new ZMAlertDialog.Builder(requireActivity())
				.setView(view)
				.setNegativeButton(R.string.zm_btn_cancel, null)
				.setPositiveButton(R.string.zm_btn_download,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								PreferenceUtil.saveIntValue("un_support_emoji_dialog_show_times", -1);
								EmojiStickerManager.getInstance().downloadEmoji();
							}
						}).create();
	}
	public static void showIfNeeded(final ZMActivity activity) {
		int count = PreferenceUtil.readIntValue("un_support_emoji_dialog_show_times", 0);
		// A negative counter means the user opted out or already chose Download.
		if (count < 0) {
			return;
		}
		if (activity == null) {
			return;
		}
		EventTaskManager taskManager = activity.getEventTaskManager();
		if (taskManager == null) {
			return;
		}

		// The counter and an existing dialog are checked again when the task runs, because either
		// can change between queueing and running.
		taskManager.push(UnsupportEmojiDialog.class.getName(), new EventAction() {

			@Override
			public void run(IUIElement target) {
				UnsupportEmojiDialog unsupportEmojiDialog = findDialog(activity);

				if (unsupportEmojiDialog != null) {
					return;
				}
				int count = PreferenceUtil.readIntValue("un_support_emoji_dialog_show_times", 0);
				if (count < 0) {
					return;
				}

				UnsupportEmojiDialog dialog = new UnsupportEmojiDialog();
				Bundle arg = new Bundle();
				dialog.setArguments(arg);
				dialog.show(((ZMActivity) target).getSupportFragmentManager(),
						UnsupportEmojiDialog.class.getName());
			}
		});
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// A ticked box permanently suppresses the dialog by storing -1.
		if (mNoMoreCheckBox != null && mNoMoreCheckBox.isChecked()) {
			PreferenceUtil.saveIntValue("un_support_emoji_dialog_show_times", -1);
		}
	}
}
