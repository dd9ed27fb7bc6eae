/*
 * Asks the user whether to unmute after the host allows talking; the unmute button goes through
 * the hosting ConfActivity's permission check, and the stay-muted button does nothing. Once an
 * activity is present, onCreateDialog always sets the title and both buttons. It adds a message
 * only in a view-only meeting where the user, the conference context and the user's own audio
 * status are all available and that audio type equals 2. The message then holds a VoIP line, a
 * phone line carrying the user's attendee ID, or both, depending on which channels the conference
 * supports.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public final class AllowTalkDialog extends ZMDialogFragment {

    /**
     * The same tag registers the fragment in show and finds it in dismissIfShowing, so both must
     * use this one string.
     */
    private static final String TAG = "ConfAllowTalkDialog";

    public static void show(@Nullable FragmentManager fragmentManager) {
        // showNow runs only when the inherited shouldShow check passes for this tag. Because
        // showNow commits at once, findFragmentByTag can see the fragment straight after this
        // call.
        if (shouldShow(fragmentManager, TAG, null)) {
            new AllowTalkDialog().showNow(fragmentManager, TAG);
        }
    }

    public static void dismissIfShowing(@NonNull FragmentManager fragmentManager) {
        // The cast assumes that no other fragment type is registered under TAG.
        final AllowTalkDialog dialog = (AllowTalkDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no activity there is no context for the builder, so a placeholder dialog is
        // returned.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return createEmptyDialog();
        }

        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity);
        builder.setTitle(R.string.zm_title_host_allow_talk_150992);
        builder.setPositiveButton(R.string.zm_btn_unmute, (dialog, which)
                -> unmuteWithPermissionCheck());
        builder.setNegativeButton(R.string.zm_btn_stay_muted_15294, (dialog, which) -> doNothing());

        // Outside view-only meetings the dialog keeps its title and buttons but gets no message.
        if (!ConfMgr.getInstance().isViewOnlyMeeting()) {
            return builder.create();
        }

        // A missing user, a missing conference context or an unusable audio status each return the
        // dialog without a message.
        CmmUser userInfo = ConfMgr.getInstance().getMyself();
        if (userInfo == null) {
            return builder.create();
        }
        final CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return builder.create();
        }
        ConfAppProtos.CmmAudioStatus audioStatusObj = MeetingUtils.getMyAudioStatus();
        if (audioStatusObj == null || audioStatusObj.getAudiotype() != 2L) {
            return builder.create();
        }
        String str1 = getString(R.string.zm_alert_host_allow_talk_msg_1_131001);
        String str2 = getString(R.string.zm_alert_host_allow_talk_msg_2_186025, userInfo.getAttendeeID());
        // The VoIP flag is 1 unless the conference reports VoIP as unsupported. The phone flag
        // needs at least one view-only telephony user and telephony support.
        int isSupportVoip = 0;
        if (!confContext.notSupportVoIP()) {
            isSupportVoip = 1;
        }
        int isSupportPhone = 0;
        if (ConfMgr.getInstance().getViewOnlyTelephonyUserCount() > 0 && !confContext.notSupportTelephony()) {
            isSupportPhone = 1;
        }

        // Example: with VoIP supported and 3 telephony users with telephony supported, the message
        // is str1, a blank line, then str2. If neither flag is set, the builder stays empty and an
        // empty message is set.
        StringBuilder builder2 = new StringBuilder();
        if (isSupportVoip == 1 && isSupportPhone == 1) {
            builder2.append(str1).append("\n\n");
            builder2.append(str2);
        } else if (isSupportVoip == 1) {
            builder2.append(str1);
        } else if (isSupportPhone == 1) {
            builder2.append(str2);
        }

        builder.setMessage(builder2.toString());
        return builder.create();
    }

    private static void doNothing() {
    }

    private void unmuteWithPermissionCheck() {
        // The cast assumes the host is a ConfActivity; a detached fragment gets null here and the
        // click is ignored.
        ConfActivity confActivity = (ConfActivity) getActivity();
        if (confActivity != null) {
            confActivity.checkPermissionAndDoUnmuteByRequest();
        }
    }
}
