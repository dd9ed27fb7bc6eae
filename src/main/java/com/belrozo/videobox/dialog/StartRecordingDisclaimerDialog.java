/*
 * Shows a disclaimer that must be accepted before recording starts. show serializes a
 * CustomizeInfo into the arguments, and onCreateDialog reads it back, replacing it with default
 * texts when it is absent or empty. Its description and link feed a view built by
 * DisclaimerViewHelper. Continue logs an event, records agreement with ConfMgr and starts
 * recording, while Cancel only logs. The dialog is not cancelable, outside touches are ignored and
 * key code 4 is consumed, so a button is needed to leave it.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.CustomizeInfo;
import com.belrozo.videobox.logging.ConfUiLogger;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.DisclaimerViewHelper;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class StartRecordingDisclaimerDialog extends ZMDialogFragment {
    /**
     * Set in onCreateDialog before createContentView reads the description and link from it.
     */
    private CustomizeInfo info;

    public StartRecordingDisclaimerDialog() {
    }

    public static void show(@NonNull ZMActivity activity, CustomizeInfo info) {
        Bundle args = new Bundle();
        // onCreateDialog reads the value back with the same "Listener" key.
        args.putSerializable("Listener", info);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Nothing is added unless shouldShow allows it for the class-name tag; showNow then
        // commits the fragment at once.
        if (shouldShow(fm, StartRecordingDisclaimerDialog.class.getName(), null)) {
            StartRecordingDisclaimerDialog fragment = new StartRecordingDisclaimerDialog();
            fragment.setArguments(args);
            fragment.showNow(fm, StartRecordingDisclaimerDialog.class.getName());
        }
    }

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        this.info = (CustomizeInfo)arguments.getSerializable("Listener");
        if (this.info == null) {
            // A missing value becomes a new CustomizeInfo, which isEmpty then decides whether to
            // fill with defaults.
            this.info = new CustomizeInfo();
        }

        // Defaults replace only the title and description; link text and URL keep whatever info
        // already holds.
        if (this.info.isEmpty()) {
            this.info.title = this.getResources().getString(R.string.zm_alert_disclaimer_start_recording_meeting_title_133459);
            this.info.description = this.getResources().getString(R.string.zm_alert_disclaimer_start_recording_desc_133459);
            CmmConfContext context = ConfMgr.getInstance().getConfContext();
            // Without a conference context, or outside a webinar, the meeting title stays.
            if (context != null && context.isWebinar()) {
                this.info.title = this.getResources().getString(R.string.zm_alert_disclaimer_start_recording_webinar_title_133459);
            }
        }

        // The title is read after the defaults above, so an empty info still gets a title.
        ZMAlertDialog.Builder builder = (new ZMAlertDialog.Builder(this.getActivity())).setTitle(this.info.getTitle());
        View view = this.createContentView();
        ZMAlertDialog.Builder builder1 = builder.setView(view).setCancelable(false).setVerticalOptionStyle(true);
        builder1.setPositiveButton(R.string.zm_btn_continue, new DialogInterface.OnClickListener() {
            public final void onClick(@Nullable DialogInterface dialog, int whichButton) {
                ConfUiLogger.logEvent(50);
                // Order on Continue: log the event, record agreement, then start recording.
                ConfMgr.getInstance().agreeStartRecordingDisclaimer();
                MeetingUtils.startCMRRecording();
            }
        });
        builder1.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Cancel only logs an event.
                ConfUiLogger.logEvent(47);
            }
        });
        ZMAlertDialog dlg = builder1.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes key code 4; every other key goes on to default handling.
                if (keyCode == 4) {
                    return true;
                }
                return false;
            }
        });
        dlg.show();
        return dlg;
    }

    /**
     * Builds the body from info's description, link text and URL; the cast requires the host
     * activity to be a ZMActivity.
     */
    private View createContentView() {
        String contentPrefix = info.getDescription();
        String linkText = info.getLinkText();
        String linkUrl = info.getLinkUrl();
        return DisclaimerViewHelper.createDisclaimerView((ZMActivity) getActivity(), contentPrefix, linkText, linkUrl);
    }


    @Override
    public void dismiss() {
        // Dismissal goes through finishFragment(false) rather than the superclass dismiss.
        finishFragment(false);
    }
}
