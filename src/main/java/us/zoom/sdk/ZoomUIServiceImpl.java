/*
 * Maps UI-control calls onto SdkUiState, MiniMeetingWindowManager and saved preferences, and keeps
 * no state of its own. The five page-switch methods each send a fixed code from 0 to 4 through
 * switchToPage to SdkUiState.dispatchUiAction. Each boolean setting is passed straight to one
 * SdkUiState setter, and the mini-window calls go to MiniMeetingWindowManager.
 */
package us.zoom.sdk;

import com.belrozo.videobox.sdk.MiniMeetingWindowManager;
import com.belrozo.videobox.sdk.SdkUiState;
import com.belrozo.videobox.util.PreferenceUtil;

final class ZoomUIServiceImpl implements ZoomUIService {
    /**
     * The class is final, so a protected constructor can only be called from code in us.zoom.sdk.
     */
    protected ZoomUIServiceImpl() {
    }

    @Override
    public void switchToNextPage() {
        switchToPage(0);
    }

    @Override
    public void switchToPreviousPage() {
        switchToPage(1);
    }

    @Override
    public void switchToActiveSpeaker() {
        switchToPage(2);
    }

    @Override
    public void switchToDriveScene() {
        switchToPage(3);
    }

    @Override
    public void switchToVideoWall() {
        switchToPage(4);
    }

    @Override
    public void prePopulateWebinarRegistrationInfo(String str, String str2) {
        // Each value is saved only when it is non-null, so passing null keeps any name or email
        // saved earlier.
        if (str2 != null) {
            PreferenceUtil.writeStringValue("screen_name", str2);
        }
        if (str != null) {
            PreferenceUtil.writeStringValue("email", str);
        }
    }

    /**
     * Each caller supplies its own code, for example switchToVideoWall sends 4 and
     * switchToNextPage sends 0; SdkUiState decides what each code does.
     */
    private static void switchToPage(int i) {
        SdkUiState.getInstance().dispatchUiAction(i);
    }

    @Override
    public void setZoomUIDelegate(ZoomUIDelegate zoomUIDelegate) {
        SdkUiState.getInstance().setUiDelegate(zoomUIDelegate);
    }

    @Override
    public void hideReactionsOnMeetingUI(boolean z) {
        SdkUiState.getInstance().setInMeeting(z);
    }

    @Override
    public void hideDisconnectAudio(boolean z) {
        SdkUiState.getInstance().setVideoOn(z);
    }

    @Override
    public void hiddenChangeToAttendee(boolean z) {
        SdkUiState.getInstance().setRecording(z);
    }

    @Override
    public void hiddenPromoToPanelist(boolean z) {
        SdkUiState.getInstance().setShareActive(z);
    }

    @Override
    public void hideMiniMeetingWindow() {
        MiniMeetingWindowManager.getInstance().removeMiniWindow();
    }

    @Override
    public void setMiniMeetingViewSize(CustomizedMiniMeetingViewSize customizedMiniMeetingViewSize) {
        MiniMeetingWindowManager.getInstance().setMiniViewSize(customizedMiniMeetingViewSize);
    }

    @Override
    public void enableMinimizeMeeting(boolean z) {
        SdkUiState.getInstance().setInWaitingRoom(z);
    }

    @Override
    public void disableFreeMeetingNeedAdminUpgradeTips(boolean z) {
        SdkUiState.getInstance().setMuted(z);
    }
}
