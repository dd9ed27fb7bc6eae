/*
 * Shows a bottom sheet with details of the current meeting: topic, meeting or webinar ID, host,
 * invite link, password, participant ID, event page link, encryption and data-center region.
 * onViewCreated fills each of these rows once from MeetingUtils, ConfMgr and the conference
 * context, and hides rows whose data is absent or unsupported. The data-center line works
 * differently: it is refreshed in onResume and again whenever the conference listener reports
 * event 138. That listener is registered only between onResume and onPause. Long-pressing the
 * invite link or the event page link offers to copy that link.
 */
package com.belrozo.videobox.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.ConfUI.IConfUIListener;
import com.belrozo.videobox.confapp.ConfUI.SimpleConfUIListener;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.sdk.SdkUiState;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public final class InMeetingInfoBottomSheet extends ZMBaseBottomSheetFragment implements OnLongClickListener {
    private static final String TAG = "InMeetingInfoBottomSheet";
    /**
     * Kept as a field, unlike the other views, because updateDataCenterText rewrites it after the
     * view is built; it is null until onViewCreated, and the update method does nothing while it
     * is null.
     */
    @Nullable
    private TextView dataCenterText;
    @NonNull
    private IConfUIListener confUiListener = new SimpleConfUIListener() {
        public final boolean onConfStatusChanged2(int event, long data) {
            switch (event) {
                case 138:
                    updateDataCenterText();
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * Returns the base class result for dismissing the sheet registered under TAG.
     */
    public static boolean dismissInfoSheet(@Nullable FragmentManager fm) {
        return dismiss(fm, TAG);
    }

    /**
     * Builds and shows a new sheet synchronously with showNow, only when the base class check on
     * fm and TAG allows it; TAG is the same key dismissInfoSheet uses.
     */
    public static void showInfoSheet(@Nullable FragmentManager fm) {
        if (shouldShow(fm, TAG, null)) {
            new InMeetingInfoBottomSheet().showNow(fm, TAG);
        }
    }

    @Nullable
    protected final View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_in_meeting_info_bottom_sheet, container, false);
    }

    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView txtMeetingTitle = (TextView) view.findViewById(R.id.txtMeetingTtitle);
        TextView txtMeetingIdTitle = (TextView) view.findViewById(R.id.txtMeetingIdTitle);
        TextView txtMeetingIdContent = (TextView) view.findViewById(R.id.txtMeetingIdContent);
        TextView txtHostTitle = (TextView) view.findViewById(R.id.txtHostTitle);
        TextView txtHostContent = (TextView) view.findViewById(R.id.txtHostContent);
        TextView txtPasswordContent = (TextView) view.findViewById(R.id.txtPasswordContent);
        TextView txtInviteLinkContent = (TextView) view.findViewById(R.id.txtInviteLinkContent);
        TextView txtEventPageContent = (TextView) view.findViewById(R.id.txtEventPageContent);
        TextView txtParticipantIdContent = (TextView) view.findViewById(R.id.txtParticipantIdContent);
        TextView txtEncryption = (TextView) view.findViewById(R.id.txtEncryption);
        ImageView imgEncryption = (ImageView) view.findViewById(R.id.imgEncryption);
        View containerPassword = view.findViewById(R.id.passwordContainer);
        View containerEncryption = view.findViewById(R.id.encryptionContainer);
        View containerInviteLink = view.findViewById(R.id.inviteLinkContainer);
        View containerEventPage = view.findViewById(R.id.eventPageContainer);
        View containerParticipantId = view.findViewById(R.id.participantIdContainer);
        this.dataCenterText = (TextView) view.findViewById(R.id.txtDataCenter);
        txtInviteLinkContent.setOnLongClickListener(this);
        txtMeetingTitle.setText(MeetingUtils.getMeetingTopicOrDefault());
        txtMeetingIdTitle.setText(MeetingUtils.isWebinar() ? R.string.zm_lbl_webinar_id2_150183 : R.string.zm_lbl_meeting_id2);
        txtMeetingIdContent.setText(MeetingUtils.getFormattedMeetingNumber());
        // The content description spells the number digit by digit for accessibility services.
        txtMeetingIdContent.setContentDescription(ZmAccessibilityUtils.getDigitByDigitNumber(txtMeetingIdContent.getText()));
        txtHostTitle.setText(R.string.zm_lbl_waiting_room_chat_title_host);
        txtHostContent.setText(MeetingUtils.getMeetingHostName());
        // View-only meetings hide the invite link row (8 is View.GONE, 0 is View.VISIBLE); the row
        // can still be hidden later if the conference context reports that invites are
        // unsupported.
        if (ConfMgr.getInstance().isViewOnlyMeeting()) {
            containerInviteLink.setVisibility(8);
        } else {
            containerInviteLink.setVisibility(0);
            String meetingUrlForInvitation = MeetingUtils.getJoinMeetingUrlForInvite();
            txtInviteLinkContent.setText(meetingUrlForInvitation);
        }
        String password = MeetingUtils.getRawMeetingPasswordSafe();
        if (ZmStringUtils.isEmptyOrNull(password)) {
            containerPassword.setVisibility(8);
        } else {
            containerPassword.setVisibility(0);
            txtPasswordContent.setText(password);
            txtPasswordContent.setContentDescription(ZmAccessibilityUtils.getDigitByDigitNumber(txtPasswordContent.getText()));
        }
        // This check runs after the password branch, so when the SDK UI flag is set the row is
        // hidden even if a password was just filled in.
        if (SdkUiState.getInstance().isFlagSet()) {
            containerPassword.setVisibility(8);
        }
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        // With no conference context the encryption row is hidden and the method returns early, so
        // the participant ID and event page rows keep whatever visibility the layout gives them.
        if (confContext == null) {
            containerEncryption.setVisibility(8);
            return;
        }
        // The participant ID row appears only when the meeting supports telephony.
        if (confContext.notSupportTelephony()) {
            containerParticipantId.setVisibility(8);
        } else {
            containerParticipantId.setVisibility(0);
            txtParticipantIdContent.setText(MeetingUtils.getMyAttendeeId());
            txtParticipantIdContent.setContentDescription(ZmAccessibilityUtils.getDigitByDigitNumber(txtParticipantIdContent.getText()));
        }
        if (!confContext.isMeetingSupportInvite()) {
            containerInviteLink.setVisibility(8);
        }
        String eventDetailLink = confContext.getEventDetailLink();
        if (ZmStringUtils.isEmptyOrNull(eventDetailLink)) {
            containerEventPage.setVisibility(8);
        } else {
            txtEventPageContent.setText(eventDetailLink);
            // The link is copied into a final local so the anonymous listener can capture it. A
            // long press shows a long toast only when the activity is a ZMActivity and copyText
            // returns true, and it consumes the event in every case.
            final String str = eventDetailLink;
            txtEventPageContent.setOnLongClickListener(new OnLongClickListener() {
                public boolean onLongClick(View v) {
                    FragmentActivity activity = InMeetingInfoBottomSheet.this.getActivity();
                    if ((activity instanceof ZMActivity) && ZmMimeTypeUtils.copyText(activity, str)) {
                        Toast.makeText(InMeetingInfoBottomSheet.this.getActivity(), R.string.zm_meeting_info_event_page_toast_167537, 1).show();
                    }
                    return true;
                }
            });
            containerEventPage.setVisibility(0);
        }
        // Values 1 and 2 each select a label and an icon; any other value hides the encryption
        // row.
        int encryptionAlg = confContext.getConfEncryptionAlg();
        if (encryptionAlg == 1) {
            txtEncryption.setText(R.string.zm_lbl_encryption_ecb_155209);
            imgEncryption.setImageResource(R.drawable.ic_encryption_ecb_dimmed_on_dark);
        } else if (encryptionAlg == 2) {
            txtEncryption.setText(R.string.zm_lbl_encryption_gcm_155209);
            imgEncryption.setImageResource(R.drawable.ic_encryption_gcm_on_dark);
        } else {
            containerEncryption.setVisibility(8);
        }
        // Below Android N, the icons chosen above are replaced by other drawables for the same two
        // values; for other values the row is already hidden.
        if (!ZmOsUtils.isAtLeastN()) {
            if (encryptionAlg == 1) {
                imgEncryption.setImageResource(R.drawable.icon_ecb);
            } else if (encryptionAlg == 2) {
                imgEncryption.setImageResource(R.drawable.icon_gcm);
            }
        }
    }

    /**
     * The line is refreshed before the listener is registered, so it is current each time the
     * sheet resumes, and later changes arrive through event 138.
     */
    public final void onResume() {
        super.onResume();
        updateDataCenterText();
        ConfUI.getInstance().addListener(this.confUiListener);
    }

    /**
     * The listener is removed before the base pause, so no refresh runs while the sheet is paused.
     */
    public final void onPause() {
        ConfUI.getInstance().removeListener(this.confUiListener);
        super.onPause();
    }

    /**
     * Does nothing until the view exists or while there is no conference context. The region info
     * type picks the text: 0 hides the line, 1 builds a formatted region sentence, 2 and 3 set
     * fixed strings, and any other value leaves the existing text visible.
     */
    private void updateDataCenterText() {
        if (this.dataCenterText != null) {
            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext != null) {
                // Made visible first so that cases 2 and 3 show again after an earlier hide; case
                // 0 and a failed case 1 hide it again.
                this.dataCenterText.setVisibility(0);
                String str;
                String dcNetRegion;
                ArrayList<String> zoomDcRegions;
                switch (confContext.getDcRegionInfoType()) {
                    case 0:
                        this.dataCenterText.setVisibility(8);
                        return;
                    case 1:
                        // Case 1 needs an attached activity, a non-empty region from
                        // getDcNetRegion and at least one entry from getDcRegions; if any of these
                        // fails, control reaches the hide below.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            String displayRegion = confContext.getDcNetRegion();
                            if (!ZmStringUtils.isEmptyOrNull(displayRegion)) {
                                zoomDcRegions = confContext.getDcRegions();
                                if (zoomDcRegions.size() != 0) {
                                    String f1;
                                    // With one region, the one-region format receives that region
                                    // as the second argument and an empty third argument.
                                    if (zoomDcRegions.size() == 1) {
                                        str = getString(R.string.zm_lbl_in_meeting_info_data_center_zoom_network_one_160920);
                                        f1 = (String) zoomDcRegions.get(0);
                                        dcNetRegion = "";
                                    } else {
                                        // With several regions, all but the last are joined with
                                        // commas and the last becomes the third argument; for [A,
                                        // B, C] the arguments are displayRegion, "A, B" and "C".
                                        str = getString(R.string.zm_lbl_in_meeting_info_data_center_zoom_network_other_160920);
                                        StringBuilder dcRegionText = new StringBuilder();
                                        for (int i = 0; i < zoomDcRegions.size() - 1; i++) {
                                            if (i > 0) {
                                                dcRegionText.append(", ");
                                            }
                                            dcRegionText.append((String) zoomDcRegions.get(i));
                                        }
                                        f1 = dcRegionText.toString();
                                        dcNetRegion = (String) zoomDcRegions.get(zoomDcRegions.size() - 1);
                                    }
                                    // Arguments go in the order displayRegion, f1, dcNetRegion,
                                    // and each format resource uses them by position.
                                    this.dataCenterText.setText(String.format(str, new Object[]{displayRegion, f1, dcNetRegion}));
                                    return;
                                }
                            }
                        }
                        // nothing to show without region details
                        this.dataCenterText.setVisibility(8);
                        return;
                    case 2:
                        this.dataCenterText.setText(R.string.zm_lbl_in_meeting_info_data_center_hybrid_network_151960);
                        return;
                    case 3:
                        this.dataCenterText.setText(R.string.zm_lbl_in_meeting_info_data_center_customer_network_151960);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Registered only on the invite link view. Returns false without acting, so the press is not
     * consumed, when the disable_copy_url preference is true or the activity is not a ZMActivity;
     * otherwise it shows the copy-invite-link tip and consumes the press.
     */
    public final boolean onLongClick(View v) {
        if (PreferenceUtil.readBooleanValue("disable_copy_url", false)) {
            return false;
        }
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ZMActivity)) {
            return false;
        }
        MeetingUtils.showCopyInviteLinkTip((ZMActivity) activity, false, true);
        return true;
    }
}
