/*
 * Shows a bottom-sheet "more" menu for the conference screen and keeps its items in step with live
 * conference state read from ConfMgr. Static helpers show, hide, refresh or update the record
 * controls of the sheet found under a fixed fragment tag, and canShowMoreMenu predicts from the
 * same state whether opening it would show any item. After inflation, onViewCreated looks up the
 * panels, runs updateItems and wires the click listeners. updateItems sets each panel's visibility
 * through setPanelVisibility, which also records whether any item became visible; onResume repeats
 * that pass and closes the sheet when nothing is visible. Clicks go through onClick to per-item
 * handlers, after which the sheet is usually dismissed.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.InMeetingSettingsActivity;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.bo.BOMgr;
import com.belrozo.videobox.dataregion.ConfPermissionHelper;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.dataregion.OriginalSoundHelper;
import com.belrozo.videobox.dialog.StopRecordDialog;
import com.belrozo.videobox.fragment.HostKeyFragment;
import com.belrozo.videobox.sdk.MiniMeetingWindowManager;
import com.belrozo.videobox.sdk.SdkUiState;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.video.VideoManager;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Acts as the click listener for every menu item and as the listener of the embedded reaction
 * view, so all user actions in the sheet arrive back in this class.
 */
public final class MoreBottomSheetFragment extends ZMBaseBottomSheetFragment
        implements View.OnClickListener, MeetingReactionView.ReactionListener {
    /**
     * Serves both as the fragment tag that the static helpers use to find the live sheet and as
     * the log tag.
     */
    private static final String TAG = "MoreBottomSheet";

    /**
     * The view fields stay null until onViewCreated looks them up, and they are left null if the
     * context is missing at that point.
     */
    @Nullable
    private View miniMeetingPanel;
    @Nullable
    private TextView unreadMessageText;
    @Nullable
    private View recordStatusLayout;
    @Nullable
    private ImageView recordingImage;
    @Nullable
    private ProgressBar startingRecordProgress;
    @Nullable
    private TextView recordStatusText;
    @Nullable
    private TextView handActionText;
    @Nullable
    private MeetingReactionView meetingReactionView;
    @Nullable
    private TextView meetingSettingsText;
    @Nullable
    private View unreadMessagePanel;
    @Nullable
    private View startRecordButton;
    @Nullable
    private ImageView pauseRecordButton;
    @Nullable
    private ImageView stopRecordButton;
    @Nullable
    private View recordPanel;
    @Nullable
    private View nonHostActionPanel;
    @Nullable
    private View loginAsHostButton;
    @Nullable
    private View claimHostByHostkeyPanel;
    @Nullable
    private View claimHostByHostkeyButton;
    @Nullable
    private View claimHostPanel;
    @Nullable
    private View claimHostButton;
    @Nullable
    private View languageInterpretationView;
    @Nullable
    private View enableLiveTranscriptPanel;
    @Nullable
    private View disableLiveTranscriptPanel;
    @Nullable
    private View viewFullTranscriptPanel;
    @Nullable
    private View meetingSettingsPanel;
    @Nullable
    private View disconnectAudioPanel;
    @Nullable
    private View endAllBoPanel;
    @Nullable
    private View meetingReactionPanel;
    @Nullable
    private View handActionPanel;
    @Nullable
    private View originalSoundPanel;
    @Nullable
    private View btnMiniMeeting;

    @Nullable
    private View disconnectAudioButton;

    @Nullable
    private View endAllBoButton;
    @Nullable
    private TextView originalSoundText;
    /**
     * Reset to false at the start of each updateItems pass and set to true by setPanelVisibility
     * whenever any item is asked to become VISIBLE; onResume and refreshAndGetVisible read it
     * afterwards.
     */
    private boolean hasVisibleItems = false;
    /**
     * While true, setPanelVisibility only records visibility without touching views, and dismiss
     * does nothing; only refreshAndGetVisible sets it.
     */
    private boolean suppressUpdates = false;

    /**
     * Show this bottom sheet.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        // The base class decides from the manager and tag whether a new sheet may be shown; when
        // it declines, no fragment is created.
        if (!shouldShow(fragmentManager, TAG, null)) {
            return;
        }

        // showNow runs the fragment transaction immediately, so the sheet can be found by TAG as
        // soon as this returns.
        new MoreBottomSheetFragment().showNow(fragmentManager, TAG);
    }

    /**
     * Hide this bottom sheet.
     */
    public static boolean hide(@Nullable FragmentManager fragmentManager) {
        // Delegates to the base class by tag and returns its result.
        return ZMBaseBottomSheetFragment.dismiss(fragmentManager, TAG);
    }

    /**
     * Refresh states when we are handling an event when the more bottom sheet is being shown.
     */
    public static void refresh(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        // Returns null when no sheet with this tag is currently added, so the call below is
        // skipped.
        MoreBottomSheetFragment fragment = (MoreBottomSheetFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            return;
        }

        // Runs the full visibility pass, which can also dismiss the sheet when a required
        // conference object is missing.
        fragment.updateItems();
    }

    public static void updateRecordControls(@Nullable FragmentManager fragmentManager,
                                            boolean isLongRunningBOMode, boolean isHideRecordStatus) {
        if (fragmentManager == null) {
            return;
        }

        MoreBottomSheetFragment fragment = (MoreBottomSheetFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            return;
        }

        // Touches only the recording status views and passes both flags through unchanged.
        fragment.updateRecordPanel(isLongRunningBOMode, isHideRecordStatus);
    }

    @Nullable
    public View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        // The root is inflated without being attached to the container.
        return inflater.inflate(R.layout.zm_more_bottom_sheet, container, false);
    }

    /**
     * Check if this bottom menu can be shown.
     */
    public static boolean canShowMoreMenu() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser mySelf = confMgr.getMyself();
        CmmConfContext confContext = confMgr.getConfContext();
        // This check runs before the connection check: a BO moderator whose audio type value is 2
        // is refused even when everything else would qualify.
        if (mySelf != null && confContext != null) {
            ConfAppProtos.CmmAudioStatus audioStatus = mySelf.getAudioStatusObj();
            if (mySelf.isBOModerator() && audioStatus != null && audioStatus.getAudiotype() == 2) {
                return false;
            }
        }

        // Each missing core object below returns false, matching the early dismiss cases in
        // updateItems.
        if (!ConfMgr.getInstance().isConfConnected()) {
            return false;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        CmmConfContext confContext2 = ConfMgr.getInstance().getConfContext();
        if (confContext2 == null) {
            return false;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return false;
        }

        if (ConfMgr.getInstance().getAudioObj() == null) {
            return false;
        }

        // Each following check mirrors one panel rule in updateItems and returns true as soon as
        // one panel would be visible.
        if (VideoManager.getInstance().isEmojiReactionEnabled()) {
            return true;
        }

        if (!MeetingUtils.isFeatureDisabled()) {
            if (SdkUiState.getInstance().getInWaitingRoom()) {
                return true;
            }
        }

        final boolean orginalHost = confContext2.getOrginalHost();
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        //setting
        if (!ConfMgr.getInstance().isViewOnlyMeeting()) {
            return true;
        }
        // original sound
        boolean isOriginalSoundOn = OriginalSoundHelper.isOriginalSoundSupported();
        if (isOriginalSoundOn) {
            return true;
        }
        //audio
        long type = audioStatus.getAudiotype();
        // Mirrors the disconnect-audio rule, but reads the front activity rather than this
        // fragment's host. Example: audio type 1 with dial-in fails the last test; audio type 0
        // with video off passes when disconnect is not disabled.
        if (2 != type && !SdkUiState.getInstance().getVideoOn()) {
            boolean isUserDisabledDisconnect = false;
            ZMActivity zmActivity = ZMActivity.getFrontActivity();
            if (zmActivity instanceof ConfActivity) {
                ConfActivity confActivity = (ConfActivity) zmActivity;
                if (null != confActivity && confActivity.getConfParams().isDisconnectAudioDisabled()) {
                    isUserDisabledDisconnect = true;
                }
            }

            if (!isUserDisabledDisconnect && (1 != type || !confStatus.isDialIn())) {
                return true;
            }
        }

        //record
        if (myself.isHostCoHost() || myself.isBOModerator()) {
            RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
            if (!myself.isBOModerator() && recordMgr != null && recordMgr.canStartCMR()) {
                return true;
            }
        } else {
            if (!ConfMgr.getInstance().isViewOnlyMeeting()) {
                return true;
            }
            // Matches the host-key claim panel: no host in the meeting, not in a BO meeting, and
            // the preference flag set.
            if (!confStatus.hasHostinMeeting() && (boMgr == null || !boMgr.isInBOMeeting())
                    && PreferenceUtil.readBooleanValue("sdk_enable_claim_host_with_hostkey", false)) {
                return true;
            }
        }

        boolean isInBOMeeting = (boMgr != null) && boMgr.isInBOMeeting();

        // Matches the claim-host panel: an original host who is not the current host outside BO,
        // or who is not the BO controller inside a BO meeting.
        if (orginalHost && ((!isInBOMeeting && !myself.isHost()) || (isInBOMeeting && !boMgr.isBOController()))) {
            return true;
        }

        //interpreter
        if (MeetingUtils.canShowLanguageInterpretation(ConfMgr.getInstance().getInterpretationObj())) {
            return true;
        }

        //live transcript
        if (!isInBOMeeting && confContext2.isLiveTranscriptionFeatureOn() && myself.isHost()) {
            return true;
        }
        //full transcript
        if (!confContext2.isLiveTranscriptionFeatureOn() && !confContext2.isClosedCaptionOn()) {
            //chat
            if (!(confContext2.isWebinar() && ConfMgr.getInstance().isViewOnlyMeeting())
                    && !confContext2.isChatOff()) {
                return true;
            } else {
                if (MeetingUtils.canEndAllBO()) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Runs after onGetContentView; builds the item state before measuring so that the width check
     * sees only the panels left visible.
     */
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        Context context = getContext();
        // Without a context no view is looked up, so all view fields stay null.
        if (context == null) {
            return;
        }
        miniMeetingPanel = v.findViewById(R.id.panelMiniMeeting);
        btnMiniMeeting = v.findViewById(R.id.btnMiniMeeting);
        unreadMessageText = v.findViewById(R.id.unreadMessage);
        startRecordButton = v.findViewById(R.id.btnStartRecord);
        recordStatusLayout = v.findViewById(R.id.llRecordStatus);
        recordingImage = v.findViewById(R.id.imgRecording);
        startingRecordProgress = v.findViewById(R.id.progressStartingRecord);
        recordStatusText = v.findViewById(R.id.txtRecordStatus);
        pauseRecordButton = v.findViewById(R.id.btn_pause_record);
        stopRecordButton = v.findViewById(R.id.btn_stop_record);
        handActionText = v.findViewById(R.id.txtHandAction);
        unreadMessagePanel = v.findViewById(R.id.panelUnreadMessage);
        nonHostActionPanel = v.findViewById(R.id.panelNonHostAction);
        claimHostByHostkeyPanel = v.findViewById(R.id.panelClaimHostByHostkey);
        loginAsHostButton = v.findViewById(R.id.btnLoginAsHost);
        claimHostByHostkeyButton = v.findViewById(R.id.btnClaimHostByHostkey);
        claimHostPanel = v.findViewById(R.id.panelClaimHost);
        enableLiveTranscriptPanel = v.findViewById(R.id.panelEnableLiveTranscript);
        disableLiveTranscriptPanel = v.findViewById(R.id.panelDisableLiveTranscript);
        viewFullTranscriptPanel = v.findViewById(R.id.panelViewFullTranscript);
        meetingReactionPanel = v.findViewById(R.id.panelMeetingReaction);
        claimHostButton = v.findViewById(R.id.btnClaimHost);
        handActionPanel = v.findViewById(R.id.panelHandAction);
        meetingSettingsText = v.findViewById(R.id.txtMeetingSettings);
        disconnectAudioButton = v.findViewById(R.id.btnDisconnectAudio);
        disconnectAudioPanel = v.findViewById(R.id.panelDisconnectAudio);
        endAllBoButton = v.findViewById(R.id.btnEndAllBO);
        endAllBoPanel = v.findViewById(R.id.panelEndAllBO);
        recordPanel = v.findViewById(R.id.panelRecord);
        languageInterpretationView = v.findViewById(R.id.languageInterpretation);
        meetingSettingsPanel = v.findViewById(R.id.panelMeetingSettings);
        meetingReactionView = v.findViewById(R.id.viewMeetingReaction);
        originalSoundPanel = v.findViewById(R.id.panelOriginalSound);
        originalSoundText = v.findViewById(R.id.txtOriginalSound);

        // Sets visibilities before measuring, because GONE panels take no space in the measured
        // width.
        updateItems();

        // The root is measured with AT_MOST display bounds and its width is capped at seven
        // eighths of the screen. Example: width 1366 gives 1366 * 7 / 8 = 1195 in integer math, so
        // any measured width above 1195 is replaced by 1195 with wrap-content height.
        int screenWidth = ZmUIUtils.getDisplayWidth(context);
        int screenHeight = ZmUIUtils.getDisplayHeight(context);
        v.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
        int measuredWidth = v.getMeasuredWidth();
        if (measuredWidth > screenWidth * 7 / 8) {
            int newWidth = screenWidth * 7 / 8;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(params);
        }

        // These views are dereferenced without null checks, so every one of these ids must be
        // present in the layout.
        btnMiniMeeting.setOnClickListener(this);
        unreadMessagePanel.setOnClickListener(this);
        loginAsHostButton.setOnClickListener(this);
        claimHostByHostkeyButton.setOnClickListener(this);
        claimHostButton.setOnClickListener(this);
        startRecordButton.setOnClickListener(this);
        pauseRecordButton.setOnClickListener(this);
        stopRecordButton.setOnClickListener(this);
        handActionText.setOnClickListener(this);
        meetingSettingsText.setOnClickListener(this);
        disconnectAudioButton.setOnClickListener(this);
        meetingReactionView.setListener(this);
        languageInterpretationView.setOnClickListener(this);
        enableLiveTranscriptPanel.setOnClickListener(this);
        disableLiveTranscriptPanel.setOnClickListener(this);
        viewFullTranscriptPanel.setOnClickListener(this);
        originalSoundPanel.setOnClickListener(this);
        endAllBoButton.setOnClickListener(this);

        // Runs after updateItems, so it hides the reaction view itself even when its panel was
        // made visible; setting GONE leaves hasVisibleItems unchanged.
        if (SdkUiState.getInstance().getInMeeting()) {
            setPanelVisibility(meetingReactionView, View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // State may have changed while the sheet was paused, so the pass runs again; a pass that
        // shows no item closes the sheet.
        updateItems();
        if (!hasVisibleItems) {
            dismiss();
        }
    }

    private void setPanelVisibility(@Nullable View panel, int visibility) {
        // The flag is set before the null and suppress checks, so a VISIBLE request counts even
        // when the view is absent or the dry run is active; GONE and INVISIBLE never set it.
        if (visibility == View.VISIBLE) {
            hasVisibleItems = true;
        }
        if (suppressUpdates || panel == null) {
            return;
        }
        panel.setVisibility(visibility);
    }

    /**
     * Runs the item checks without touching the views and reports whether any item would be visible.
     */
    private boolean refreshAndGetVisible() {
        // Turning suppression on first also silences the dismiss calls that updateItems makes for
        // missing state, because the overridden dismiss checks this flag.
        suppressUpdates = true;
        updateItems();
        // Cleared again so later passes change the views normally.
        suppressUpdates = false;

        // Holds the value left by the dry run just completed.
        return hasVisibleItems;
    }

    @Override
    public void dismiss() {
        // Keeps a dry run from refreshAndGetVisible from closing the sheet.
        if (suppressUpdates) {
            return;
        }
        super.dismiss();
    }

    /**
     * Reached from updateItems and updateRecordControls; does nothing when RecordMgr or the
     * conference status object is missing.
     */
    private void updateRecordPanel(boolean isLongRunningBOMode, boolean isHideRecordStatus) {
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr == null) {
            return;
        }
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return;
        }
        // The global hide rule wins over both flags.
        if (MeetingUtils.shouldHideRecordStatus()) {
            setPanelVisibility(recordStatusLayout, View.GONE);
        } else {
            // From updateItems this flag carries isRecordingInProgress; when false the whole
            // status layout is hidden.
            if (isLongRunningBOMode) {
                // From updateItems the hide flag carries the host activity's drive-mode state.
                boolean isShowRecordStatusLayout = !isHideRecordStatus;
                setPanelVisibility(recordStatusLayout, isShowRecordStatusLayout ? View.VISIBLE : View.GONE);
                if (confStatus.isCMRInConnecting()) {
                    // cloud recording is still connecting: show the preparing state
                    setPanelVisibility(recordingImage, View.GONE);
                    // INVISIBLE keeps the buttons' space in the row while they are unusable,
                    // unlike GONE.
                    setPanelVisibility(pauseRecordButton, View.INVISIBLE);
                    setPanelVisibility(stopRecordButton, View.INVISIBLE);
                    setPanelVisibility(startingRecordProgress, View.GONE);
                    // recordStatusText is used directly here, so it must have been found in
                    // onViewCreated.
                    recordStatusText.setText(R.string.zm_record_status_preparing);
                } else { // set record status text and load images
                    // The paused state decides both the recording image and the status text.
                    if (recordMgr.isCMRPaused()) {
                        setPanelVisibility(recordingImage, View.GONE);
                        recordStatusText.setText(R.string.zm_record_status_paused);
                    } else {
                        setPanelVisibility(recordingImage, View.VISIBLE);
                        recordStatusText.setText(R.string.zm_record_status_recording);
                    }
                    CmmConfContext confCtx = ConfMgr.getInstance().getConfContext();
                    // A missing conference context counts as not forbidding manual stop. When the
                    // forbid flag is set and recording is not paused, both buttons become
                    // INVISIBLE; a paused recording still gets both.
                    if ((confCtx == null ? false : confCtx.isAutoCMRForbidManualStop())
                            && !recordMgr.isCMRPaused()) {
                        setPanelVisibility(pauseRecordButton, View.INVISIBLE);
                        setPanelVisibility(stopRecordButton, View.INVISIBLE);
                    } else {
                        setPanelVisibility(pauseRecordButton, View.VISIBLE);
                        setPanelVisibility(stopRecordButton, View.VISIBLE);
                        // Icon and content description both follow the paused state: resume while
                        // paused, pause while recording.
                        pauseRecordButton.setImageResource(recordMgr.isCMRPaused() ?
                                R.drawable.zm_record_btn_resume : R.drawable.zm_record_btn_pause);
                        pauseRecordButton.setContentDescription(recordMgr.isCMRPaused()
                                ? getString(R.string.zm_record_btn_resume)
                                : getString(R.string.zm_record_btn_pause));
                    }
                    // The progress bar is hidden in this branch as in the connecting branch.
                    setPanelVisibility(startingRecordProgress, View.GONE);
                }
            } else {
                setPanelVisibility(recordStatusLayout, View.GONE);
            }
        }
    }

    /**
     * Applies the same chain of checks as canShowMoreMenu except its opening BO-moderator audio
     * check.
     */
    private static boolean shouldShowActions() {
        if (!ConfMgr.getInstance().isConfConnected()) {
            return false;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return false;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
        if (audioStatus == null) {
            return false;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return false;
        }

        if (ConfMgr.getInstance().getAudioObj() == null) {
            return false;
        }

        // As in canShowMoreMenu, each check returns true as soon as one panel would be visible.
        if (VideoManager.getInstance().isEmojiReactionEnabled()) {
            return true;
        }

        if (!MeetingUtils.isFeatureDisabled()) {
            if (SdkUiState.getInstance().getInWaitingRoom()) {
                return true;
            }
        }
        final boolean orginalHost = confContext.getOrginalHost();
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        //setting
        if (!ConfMgr.getInstance().isViewOnlyMeeting()) {
            return true;
        }
        boolean isOriginalSoundOn = OriginalSoundHelper.isOriginalSoundSupported();
        if (isOriginalSoundOn) {
            return true;
        }
        //audio
        long type = audioStatus.getAudiotype();
        // Reads the front activity's conference parameters for the disconnect-audio rule.
        if (2 != type && !SdkUiState.getInstance().getVideoOn()) {
            boolean isUserDisabledDisconnect = false;
            ZMActivity zmActivity = ZMActivity.getFrontActivity();
            if (zmActivity instanceof ConfActivity) {
                ConfActivity confActivity = (ConfActivity) zmActivity;
                if (confActivity != null && confActivity.getConfParams().isDisconnectAudioDisabled()) {
                    isUserDisabledDisconnect = true;
                }
            }

            if (!isUserDisabledDisconnect && (1 != type || !confStatus.isDialIn())) {
                return true;
            }
        }
        //record
        if (myself.isHostCoHost() || myself.isBOModerator()) {
            RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
            if (!myself.isBOModerator() && recordMgr != null && recordMgr.canStartCMR()) {
                return true;
            }
        } else {
            if (!ConfMgr.getInstance().isViewOnlyMeeting()) {
                return true;
            }
            if (!confStatus.hasHostinMeeting() && (boMgr == null || !boMgr.isInBOMeeting())
                    && PreferenceUtil.readBooleanValue("sdk_enable_claim_host_with_hostkey", false)) {
                return true;
            }
        }

        boolean isInBOMeeting = (boMgr != null) && boMgr.isInBOMeeting();
        if (orginalHost && ((!isInBOMeeting && !myself.isHost()) || (isInBOMeeting && !boMgr.isBOController()))) {
            return true;
        }

        if (MeetingUtils.canShowLanguageInterpretation(ConfMgr.getInstance().getInterpretationObj())) {
            return true;
        }

        //live transcript
        if (!isInBOMeeting && confContext.isLiveTranscriptionFeatureOn() && myself.isHost()) {
            return true;
        }
        //full transcript
        if (!confContext.isLiveTranscriptionFeatureOn() && !confContext.isClosedCaptionOn()) {
            //chat
            if ((confContext.isWebinar() && ConfMgr.getInstance().isViewOnlyMeeting())
                    || confContext.isChatOff()) {
                if (MeetingUtils.canEndAllBO()) {
                    return true;
                }
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Runs from onViewCreated, onResume, refresh and the host-claim handlers, and once in dry-run
     * mode; sets every panel visibility from current state and leaves hasVisibleItems true when at
     * least one item is shown.
     */
    private void updateItems() {
        // Cleared first so the result reflects only this pass.
        hasVisibleItems = false;

        // Each missing prerequisite closes the sheet and returns, leaving panels as the previous
        // pass set them.
        if (!ConfMgr.getInstance().isConfConnected()) {
            dismiss();
            return;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            dismiss();
            return;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
        if (audioStatus == null) {
            dismiss();
            return;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            dismiss();
            return;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            dismiss();
            return;
        }

        if (ConfMgr.getInstance().getAudioObj() == null) {
            dismiss();
            return;
        }

        // The mini-meeting entry shows only while in the waiting room and only when MeetingUtils
        // reports the feature is not disabled.
        if (!MeetingUtils.isFeatureDisabled()) {
            if (SdkUiState.getInstance().getInWaitingRoom()) {
                setPanelVisibility(miniMeetingPanel, View.VISIBLE);
            } else {
                setPanelVisibility(miniMeetingPanel, View.GONE);
            }

        } else {
            setPanelVisibility(miniMeetingPanel, View.GONE);
        }
        if (VideoManager.getInstance().isEmojiReactionEnabled()) {
            setPanelVisibility(meetingReactionPanel, View.VISIBLE);

        } else {
            setPanelVisibility(meetingReactionPanel, View.GONE);

        }

        final boolean orginalHost = confContext.getOrginalHost();
        BOMgr boMgr = ConfMgr.getInstance().getBOMgr();
        //setting
        setPanelVisibility(meetingSettingsPanel, ConfMgr.getInstance().isViewOnlyMeeting() ? View.GONE : View.VISIBLE);
        if (confContext.isWebinar()) {
            meetingSettingsText.setText(R.string.zm_title_setting_webniar_147675);
        } else {
            meetingSettingsText.setText(R.string.zm_title_setting_meeting);
        }
        // original sound
        boolean isOriginalSoundOn = OriginalSoundHelper.isOriginalSoundSupported();
        // The label offers the opposite of the current setting: disable when original sound is
        // enabled, enable otherwise.
        if (isOriginalSoundOn) {
            setPanelVisibility(originalSoundPanel, View.VISIBLE);
            originalSoundText.setText(OriginalSoundHelper.isOriginalSoundEnabled() ? R.string.zm_lbl_disable_original_sound_145354 :
                    R.string.zm_lbl_enable_original_sound_145354);
        } else {
            setPanelVisibility(originalSoundPanel, View.GONE);
        }
        //audio
        long type = audioStatus.getAudiotype();
        // Needs audio type not 2, video off, disconnect not disabled by the host activity, and not
        // the combination of type 1 with dial-in. Example: type 1 without dial-in and video off
        // shows the panel; type 1 with dial-in hides it.
        if ((2 != type && !SdkUiState.getInstance().getVideoOn())
                && (!isAudioDisconnectDisabled() && (1 != type || !confStatus.isDialIn()))) {
            setPanelVisibility(disconnectAudioPanel, View.VISIBLE);
        } else {
            setPanelVisibility(disconnectAudioPanel, View.GONE);
        }
        // Assumes the host activity is a ConfActivity; the cast fails for any other host.
        ConfActivity confActivity = (ConfActivity) getActivity();

        //record
        if (myself.isHostCoHost() || myself.isBOModerator()) {
            RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
            if (!myself.isBOModerator() && recordMgr != null && recordMgr.canStartCMR()) {
                setPanelVisibility(recordPanel, View.VISIBLE);

                boolean recordingInProgress = recordMgr.isRecordingInProgress();
                // The start button and the status layout are opposites: one is shown exactly when
                // the other is hidden.
                setPanelVisibility(startRecordButton, recordingInProgress ? View.GONE : View.VISIBLE);
                setPanelVisibility(recordStatusLayout, recordingInProgress ? View.VISIBLE : View.GONE);

                // Passed to updateRecordPanel as its first flag, which then hides the status
                // layout whenever no recording is in progress.
                boolean isRecording = recordMgr.isRecordingInProgress();
                boolean isHideRecordStatus = false;
                if (confActivity != null) {
                    // Drive mode hides the record status inside updateRecordPanel.
                    isHideRecordStatus = confActivity.isInDriveMode();
                }

                updateRecordPanel(isRecording, isHideRecordStatus);
            } else {
                setPanelVisibility(recordPanel, View.GONE);
            }
            setPanelVisibility(handActionPanel, View.GONE);
            setPanelVisibility(nonHostActionPanel, View.GONE);
            setPanelVisibility(claimHostByHostkeyPanel, View.GONE);
        } else {
            setPanelVisibility(recordPanel, View.GONE);
            // View-only attendees get no raise-hand item; otherwise its text and description
            // follow the current raise-hand state.
            if (ConfMgr.getInstance().isViewOnlyMeeting()) {
                setPanelVisibility(handActionPanel, View.GONE);

            } else {
                setPanelVisibility(handActionPanel, View.VISIBLE);

                // update raise-hand text and content description
                if (myself.getRaiseHandState()) {
                    handActionText.setText(getString(R.string.zm_btn_lower_hand));
                    handActionText.setContentDescription(getString(R.string.zm_description_msg_myself_lower_hand_17843));
                } else {
                    handActionText.setText(getString(R.string.zm_btn_raise_hand));
                    handActionText.setContentDescription(getString(R.string.zm_description_msg_myself_raise_hand_17843));
                }

            }
            // The login-as-host button is hidden here; the host-key panel and its container appear
            // only when no host is present, not in a BO meeting, and the preference flag is set.
            if (!confStatus.hasHostinMeeting() && (boMgr == null || !boMgr.isInBOMeeting())) {
                setPanelVisibility(loginAsHostButton, View.GONE);
                if (PreferenceUtil.readBooleanValue("sdk_enable_claim_host_with_hostkey", false)) {
                    setPanelVisibility(nonHostActionPanel, View.VISIBLE);
                    setPanelVisibility(claimHostByHostkeyPanel, View.VISIBLE);
                } else {
                    setPanelVisibility(nonHostActionPanel, View.GONE);
                    setPanelVisibility(claimHostByHostkeyPanel, View.GONE);
                }
            } else {
                setPanelVisibility(nonHostActionPanel, View.GONE);
                setPanelVisibility(claimHostByHostkeyPanel, View.GONE);
            }
        }
        // Example: an original host inside a BO meeting who is not the BO controller gets the
        // claim panel; outside BO, an original host who is not the current host gets it.
        boolean isInBOMeeting = (boMgr != null) && boMgr.isInBOMeeting();
        if (orginalHost) {
            if ((!isInBOMeeting && !myself.isHost()) || (isInBOMeeting && !boMgr.isBOController())) {
                // Show "Claim Host" panel
                setPanelVisibility(claimHostPanel, View.VISIBLE);
            } else {
                setPanelVisibility(claimHostPanel, View.GONE);
            }
        } else {
            setPanelVisibility(claimHostPanel, View.GONE);
        }

        //interpreter
        if (MeetingUtils.canShowLanguageInterpretation(ConfMgr.getInstance().getInterpretationObj())) {
            setPanelVisibility(languageInterpretationView, View.VISIBLE);
        } else {
            setPanelVisibility(languageInterpretationView, View.GONE);
        }

        //live transcript
        setPanelVisibility(enableLiveTranscriptPanel, View.GONE);
        setPanelVisibility(disableLiveTranscriptPanel, View.GONE);

        //view transcript
        setPanelVisibility(viewFullTranscriptPanel, View.GONE);

        ZMLog.d(TAG, "confContext.isLiveTranscriptionFeatureOn() = " + confContext.isLiveTranscriptionFeatureOn(), new Object[0]);
        if (!isInBOMeeting && confContext.isLiveTranscriptionFeatureOn() && myself.isHost()) {
            // Status value 1 offers the disable option; any other value offers enable.
            if (confStatus.getLiveTranscriptionStatus() == 1) {
                setPanelVisibility(disableLiveTranscriptPanel, View.VISIBLE);
            } else {
                setPanelVisibility(enableLiveTranscriptPanel, View.VISIBLE);
            }
        }

        ZMLog.d(TAG, "confContext.isClosedCaptionOn() = " + confContext.isClosedCaptionOn(), new Object[0]);
        // The full transcript entry needs only one of live transcription or closed captions, with
        // no host or BO condition.
        if (confContext.isLiveTranscriptionFeatureOn() || confContext.isClosedCaptionOn()) {
            setPanelVisibility(viewFullTranscriptPanel, View.VISIBLE);
        }

        // Chat is hidden for view-only webinars, when chat is off, or when this preference is set.
        boolean isChatDisabledByConfig = PreferenceUtil.readBooleanValue("sdk_no_chat", false);

        //chat
        if ((confContext.isWebinar() && ConfMgr.getInstance().isViewOnlyMeeting())
                || confContext.isChatOff() || isChatDisabledByConfig) {
            setPanelVisibility(unreadMessagePanel, View.GONE);
        } else {
            setPanelVisibility(unreadMessagePanel, View.VISIBLE);
            final int unreadCount = ConfMgr.getInstance().getUnreadCount();
            // Zero unread gives the plain chat label; any other count is formatted into the
            // unread-message string.
            if (unreadCount == 0) {
                unreadMessageText.setText(getString(R.string.zm_btn_chat_109011));
            } else {
                unreadMessageText.setText(String.format(
                        getString(R.string.zm_lbl_unread_message_147675), unreadCount));
            }
        }

        // The end-all-BO entry depends only on MeetingUtils.canEndAllBO.
        if (MeetingUtils.canEndAllBO()) {
            setPanelVisibility(endAllBoPanel, View.VISIBLE);
        } else {
            setPanelVisibility(endAllBoPanel, View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before the view goes away so the reaction view no longer calls
        // into this fragment.
        if (meetingReactionView != null) {
            meetingReactionView.setListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity. Handlers followed by return either dismiss the sheet
        // themselves or keep it open; the rest fall through to the shared dismiss, and an
        // unmatched view leaves the sheet open.
        if (view == startRecordButton) {
            onClickBtnRecord();
        } else if (view == stopRecordButton) {
            onClickStopRecord();
            // onClickStopRecord dismisses the sheet itself once the dialog is shown.
            return;
        } else if (view == pauseRecordButton) {
            onClickPauseRecord();
            // The sheet stays open so the pause button's updated icon remains on screen.
            return;
        } else if (view == meetingSettingsText) {
            onClickMeetingSettings();
        } else if (view == disconnectAudioButton) {
            onClickDisconnectAudio();
        } else if (view == handActionText) {
            onClickRaiseOrLowerHands();
        } else if (view == loginAsHostButton) {
            onClickLoginAsHost();
        } else if (view == claimHostByHostkeyButton) {
            onClickClaimHostByHostkey();
        } else if (view == claimHostButton) {
            onClickClaimHost();
        } else if (view == languageInterpretationView) {
            onClickLanguageInterpretation();
            // Each of these handlers calls dismiss itself, so the shared dismiss is skipped.
            return;
        } else if (view == enableLiveTranscriptPanel) {
            onClickEnableLiveTranscript();
            return;
        } else if (view == disableLiveTranscriptPanel) {
            onClickDisableLiveTranscript();
            return;
        } else if (view == viewFullTranscriptPanel) {
            onClickViewFullTranscript();
            return;
        } else if (view == unreadMessagePanel) {
            onClickUnreadMessage();
            return;
        } else if (view == originalSoundPanel) {
            onClickOriginalSound();
        } else if (view == endAllBoButton) {
            onClickEndAllBo();
        } else if (view == btnMiniMeeting){
            onClickMiniMeetingButton();
        } else {
            return;
        }
        // Shared close for handlers that do not dismiss themselves.
        dismiss();
    }

    @Override
    public void onReactionSelected(int reactionType, int skinTone) {
        // The reaction is sent before the sheet closes.
        ConfMgr.getInstance().sendEmojiReaction(reactionType, skinTone);
        dismiss();
    }

    @Override
    public void onUnicodeReactionSelected(String unicodeCodePoint) {
        ConfMgr.getInstance().sendEmojiReaction(unicodeCodePoint);
        dismiss();
    }

    private void onClickMiniMeetingButton() {
        FragmentActivity activity = getActivity();
        if (activity != null){
            // Nothing happens when the fragment is detached.
            MiniMeetingWindowManager.getInstance().requestOverlayPermission(activity);
        }
    }

    private void onClickBtnRecord() {
        // Recording start goes through the disclaimer handling in MeetingUtils.
        MeetingUtils.handleRecordingDisclaimer((ZMActivity) getActivity());
    }


    private void onClickClaimHost() {
        CmmUser myself = ConfMgr.getInstance().getMyself();
        // Uses this user's own node id as the command target; nothing is sent when the user object
        // is missing.
        if (myself != null) {
            // user command: claim host
            ConfMgr.getInstance().handleUserCmd(31, myself.getNodeId());
        }
    }

    private void onClickLanguageInterpretation() {
        // The sheet is dismissed before the dialog opens; onClick then returns without a second
        // dismiss.
        dismiss();
        LanguageInterpretationDialog.showInActivity((ZMActivity) getActivity());
    }

    private void onClickEnableLiveTranscript() {
        // Dismisses first, then sends the command.
        dismiss();
        // conference command: enable live transcript
        ConfMgr.getInstance().handleConfCmd(146);
    }

    private void onClickDisableLiveTranscript() {
        // Mirrors the enable handler with the opposite command.
        dismiss();
        // conference command: disable live transcript
        ConfMgr.getInstance().handleConfCmd(147);
    }

    private void onClickViewFullTranscript() {
        // Dismisses before showing the transcript through FullTranscriptHelper.
        dismiss();
        FullTranscriptHelper.show((ZMActivity) getActivity());
    }

    private void onClickMeetingSettings() {
        // Assumes the host activity is a ConfActivity.
        InMeetingSettingsActivity.show((ConfActivity) getActivity());
    }

    private void onClickLoginAsHost() {
        // When a host has joined since the last pass, the panels are refreshed instead of opening
        // host-key entry; onClick dismisses the sheet afterwards in either case.
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus != null && confStatus.hasHostinMeeting()) {
            updateItems();
        } else {
            ZMActivity zmActivity = (ZMActivity) getActivity();
            if (zmActivity == null) {
                return;
            }
            HostKeyFragment.show(zmActivity);
        }
    }

    private void onClickClaimHostByHostkey() {
        // Same guard as login-as-host, but the claim goes through the host activity's host-key
        // entry.
        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus != null && confStatus.hasHostinMeeting()) {
            updateItems();
        } else {
            ConfActivity confActivity = (ConfActivity) getActivity();
            if (confActivity != null) {
                confActivity.enterHostKeyToClaimHost();
            }
        }
    }

    private void onClickOriginalSound() {
        // Flips the microphone's keep-original-input setting to the opposite of the current
        // original sound state; does nothing without an audio object.
        AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioObj();
        if (audioSessionMgr != null) {
            audioSessionMgr.setEnableMicKeepOriInput(!OriginalSoundHelper.isOriginalSoundEnabled());
        }
    }

    private void onClickEndAllBo() {
        // The end-all-BO confirmation is shown through ConfPermissionHelper using the host
        // activity.
        ConfPermissionHelper.showEndAllBODialog((FragmentActivity) getActivity());
    }

    private void onClickUnreadMessage() {
        // Passes this fragment's arguments bundle to the chat opener, then closes the sheet
        // itself.
        MeetingUtils.openChatFromBundle(getActivity(), getArguments(), getFragmentManager());
        dismiss();
    }

    private void onClickPauseRecord() {
        // Toggles between pause and resume based on RecordMgr's paused state; the icon changes
        // only when the MeetingUtils call reports success.
        RecordMgr recordMgr = ConfMgr.getInstance().getRecordMgr();
        if (recordMgr != null) {
            if (recordMgr.isCMRPaused()) {
                // recording was paused, resume cloud recording.
                if (MeetingUtils.resumeCMRRecording()) {
                    pauseRecordButton.setImageResource(R.drawable.zm_btn_record_pause);
                }
                pauseRecordButton.setContentDescription(getString(R.string.zm_record_btn_pause));
            } else {
                ZMActivity zmActivity = (ZMActivity) getActivity();
                // Pausing needs an attached activity as well as a successful pause call before the
                // icon switches to resume.
                if (zmActivity != null && MeetingUtils.pauseCMRRecording()) {
                    pauseRecordButton.setImageResource(R.drawable.zm_record_btn_resume);
                    pauseRecordButton.setContentDescription(getString(R.string.zm_record_btn_resume));
                }
            }
        }
    }

    private void onClickStopRecord() {
        // Nothing happens when detached; otherwise the stop confirmation opens and the sheet
        // closes.
        ZMActivity zmActivity = (ZMActivity) getActivity();
        if (zmActivity == null) {
            return;
        }
        StopRecordDialog.show(zmActivity);
        dismiss();
    }

    private void onClickDisconnectAudio() {
        // Audio is disconnected through MeetingUtils; onClick dismisses the sheet afterwards.
        MeetingUtils.disableConfAudio();
    }

    private void onClickRaiseOrLowerHands() {
        // The hand-state text view is handed over along with the activity.
        MeetingUtils.lowerRaisedHand((ZMActivity) getActivity(), handActionText);
    }

    private boolean isAudioDisconnectDisabled() {
        // Reads the host activity's conference parameters; returns false when the fragment is
        // detached.
        ConfActivity confActivity = (ConfActivity) getActivity();
        if (confActivity != null && confActivity.getConfParams().isDisconnectAudioDisabled()) {
            return true;
        }
        return false;
    }
}
