/*
 * Builds the instant messaging settings screen. onCreateView binds the checkboxes, option rows and
 * panels and sends their clicks to onClick, and onResume refreshes every control from
 * PTSettingHelper and PTApp. Each toggle reads the current checked state and saves its opposite
 * through PTSettingHelper, then sets the checkbox from the value read back. This way the view
 * always reflects what was actually stored. The reminder choices (alert, instant, idle) need a
 * ZoomMessenger with a good connection and a data network before anything is saved; after saving,
 * they redraw the reminder marks and the link preview row. Closing dismisses the dialog or
 * finishes the host activity.
 */
package com.belrozo.videobox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.AddrBookSettingActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.videomeetings.R;

/**
 * IM设置界面
 */
public class MessengerSettingFragment extends ZMDialogFragment implements View.OnClickListener {

    private static final int REQUEST_CODE = 100;

    /**
     * Shows whether a phone number is registered. Tapping it opens the address book settings
     * screen instead of toggling it here.
     */
    private CheckedTextView addrBookCheck;

    private CheckedTextView showOfflineBuddiesCheck;
    private CheckedTextView alertSoundCheck;
    private CheckedTextView alertImMsgCheck;
    private CheckedTextView alertVibrateCheck;
    private CheckedTextView disableAddonNotificationCheck;
    private CheckedTextView linkPreviewDetailCheck;
    private Button backButton;

    private View alertOptionsPanel;
    private View notificationPanel;
    private View disableAddonNotificationOption;
    private View notificationInstantPanel;
    private View notificationIdlePanel;
    private View notificationInstantImage;
    private View notificationIdleImage;
    private View showOfflineBuddiesOption;
    private View alertImMsgOption;
    private View alertImMsgPanel;

    private View alertSoundOption;
    private View alertVibrateOption;
    private View alertOptionDesc;
    private View linkPreviewDetailOption;

    /**
     * 全屏展示消息中心设置页面
     * @param fragment 调用此方法的fragment
     */
    private static void showInSimpleActivity(@Nullable Fragment fragment) {
        // A null caller opens nothing. Otherwise the fragment is hosted full screen by
        // SimpleActivity with an empty argument bundle.
        if (fragment == null) {
            return;
        }
        Bundle args = new Bundle();
        SimpleActivity.a(fragment, MessengerSettingFragment.class.getName(), args, 0);
    }


    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no layout params from the container are
        // applied to the root.
        View view = inflater.inflate(R.layout.zm_setting_messenger, null);

        backButton = view.findViewById(R.id.btnBack);
        alertImMsgCheck = view.findViewById(R.id.chkAlertImMsg);
        addrBookCheck = view.findViewById(R.id.chkEnableAddrBook);
        showOfflineBuddiesCheck = view.findViewById(R.id.chkShowOfflineBuddies);
        alertSoundCheck = view.findViewById(R.id.chkAlertSound);
        alertVibrateCheck = view.findViewById(R.id.chkAlertVibrate);
        disableAddonNotificationCheck = view.findViewById(R.id.chkDisableAddonNotification);

        alertOptionsPanel = view.findViewById(R.id.panelAlertOptions);

        showOfflineBuddiesOption = view.findViewById(R.id.optionShowOfflineBuddies);
        alertImMsgOption = view.findViewById(R.id.optionAlertImMsg);

        alertSoundOption = view.findViewById(R.id.optionAlertSound);
        alertVibrateOption = view.findViewById(R.id.optionAlertVibrate);
        alertImMsgPanel = view.findViewById(R.id.panelAlertImMsg);

        alertOptionDesc = view.findViewById(R.id.txtAlertOptionDes);

        disableAddonNotificationOption = view.findViewById(R.id.optionDisableAddonNotification);

        linkPreviewDetailOption = view.findViewById(R.id.optionShowLinkPreviewDetail);
        linkPreviewDetailCheck = view.findViewById(R.id.chkShowLinkPreviewDetail);

        notificationPanel = view.findViewById(R.id.panelNotification);
        notificationInstantPanel = view.findViewById(R.id.panelNotificationInstant);
        notificationInstantImage = view.findViewById(R.id.imgNotificationInstant);
        notificationIdlePanel = view.findViewById(R.id.panelNotificationIdle);
        notificationIdleImage = view.findViewById(R.id.imgNotificationIdle);

        // Ten views get this listener. The address book and addon checkboxes receive clicks
        // directly, while the other settings are reached through their option rows or panels.
        backButton.setOnClickListener(this);
        alertImMsgOption.setOnClickListener(this);
        addrBookCheck.setOnClickListener(this);
        showOfflineBuddiesOption.setOnClickListener(this);
        alertSoundOption.setOnClickListener(this);
        alertVibrateOption.setOnClickListener(this);
        disableAddonNotificationCheck.setOnClickListener(this);
        notificationInstantPanel.setOnClickListener(this);
        notificationIdlePanel.setOnClickListener(this);
        linkPreviewDetailOption.setOnClickListener(this);
        return view;
    }

    private void updateLinkPreviewOption() {
        // Without a messenger, the row keeps its current visibility and checked state.
        if (PTApp.getInstance().getZoomMessenger() == null) {
            return;
        }
        // The row is hidden when there is no messenger or imChatGetOption() returns 2. Its
        // checkbox is refreshed even while the row is hidden.
        if (!PTApp.getInstance().hasMessenger() ||
            PTApp.getInstance().getZoomMessenger().imChatGetOption() == 2) {
            linkPreviewDetailOption.setVisibility(View.GONE);
        } else {
            linkPreviewDetailOption.setVisibility(View.VISIBLE);
        }
        linkPreviewDetailCheck.setChecked(isLinkPreviewDetail());
    }

    private void setShowOfflineBuddies(boolean showOfflineBuddies) {
        PTSettingHelper.saveShowOfflineBuddies(showOfflineBuddies);
        // The checkbox takes the stored value read back, not the argument, so it matches what was
        // persisted.
        showOfflineBuddiesCheck.setChecked(PTSettingHelper.getShowOfflineBuddies());

        //变更离线好友的显示属性之后刷新联讯录
        ZMBuddySyncInstance.getInsatance().requestBuddyListUpdate();
    }

    /**
     * 接收IM消息时是否需要播放声音
     */
    private static boolean isPlayAlertSound() {
        // With no setting helper, sound defaults to on.
        if (PTApp.getInstance().getSettingHelper() == null) {
            return true;
        }
        return PTSettingHelper.getPlayAlertSound();
    }

    private void setPlayAlertSound(boolean isPlay) {
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.savePlayAlertSound(isPlay);
        }
        // When the helper is missing, nothing is saved and the checkbox is forced to checked,
        // which matches the default in isPlayAlertSound.
        alertSoundCheck.setChecked(PTApp.getInstance().getSettingHelper() != null
                ? PTSettingHelper.getPlayAlertSound() : true);
    }

    /**
     * 接收IM消息时是否需要震动
     */
    private static boolean isPlayAlertVibrate() {
        if (PTApp.getInstance().getSettingHelper() == null) {
            return true;
        }
        return PTSettingHelper.getPlayAlertVibrate();
    }

    /**
     * 设置是否显示链接预览详情
     */
    private void setLinkPreviewDetail(boolean isShow) {
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.saveImLlinkPreviewDescription(isShow);
        }
        // The checkbox is reset from isLinkPreviewDetail, so without a helper it shows checked
        // whatever value was requested.
        linkPreviewDetailCheck.setChecked(isLinkPreviewDetail());
    }

    /**
     * 是否显示链接预览详情
     */
    private static boolean isLinkPreviewDetail() {
        if (PTApp.getInstance().getSettingHelper() == null) {
            return true;
        }
        return PTSettingHelper.isImLlinkPreviewDescription();
    }

    private void setPlayAlertVibrate(boolean isPlay) {
        if (PTApp.getInstance().getSettingHelper() != null) {
            PTSettingHelper.savePlayAlertVibrate(isPlay);
        }
        // This follows the same pattern as setPlayAlertSound: without a helper, nothing is saved
        // and the box shows checked.
        alertVibrateCheck.setChecked(PTApp.getInstance().getSettingHelper() != null
                ? PTSettingHelper.getPlayAlertVibrate() : true);
    }

    private void showDisconnectedToast() {
        FragmentActivity activity = getActivity();
        // Once the fragment is detached there is no activity to show the toast on, so nothing is
        // shown.
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, R.string.zm_msg_disconnected_try_again,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        // Every control is refreshed on each resume, so values changed while another screen was in
        // front appear on return.
        super.onResume();
        // 更新条目
        addrBookCheck.setChecked(PTApp.getInstance().isPhoneNumberRegistered());
        showOfflineBuddiesCheck.setChecked(PTSettingHelper.getShowOfflineBuddies());
        alertSoundCheck.setChecked(isPlayAlertSound());
        alertVibrateCheck.setChecked(isPlayAlertVibrate());
        disableAddonNotificationCheck.setChecked(PTSettingHelper.isDisableAddonNotification());
        updateReminderOptions();
        updateLinkPreviewOption();
    }

    /**
     * The alert check and the instant and idle marks show the saved reminder: 2, 4 and 5.
     */
    private void updateReminderOptions() {
        // Any other value leaves the alert unchecked and both marks invisible. INVISIBLE rather
        // than GONE keeps the panels' layout from shifting between choices.
        int reminder = PTSettingHelper.getShowChatMessageReminder();
        alertImMsgCheck.setChecked(reminder == 2);
        notificationInstantImage.setVisibility(reminder == 4 ? View.VISIBLE : View.INVISIBLE);
        notificationIdleImage.setVisibility(reminder == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    private static boolean isPhoneNumberRegistered() {
        return PTApp.getInstance().isPhoneNumberRegistered();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(@NonNull View v) {
        // Ids are compared one after another. A view id that is not listed does nothing.
        if (v.getId() == R.id.btnBack) {
            closeSelf();
        } else if (v.getId() == R.id.optionAlertImMsg) {
            setImMessageReminder();
        } else if (v.getId() == R.id.chkEnableAddrBook) {
            openAddrBookSettings();
        } else if (v.getId() == R.id.optionShowOfflineBuddies) {
            toggleShowOfflineBuddies();
        } else if (v.getId() == R.id.optionAlertSound) {
            toggleAlertSound();
        } else if (v.getId() == R.id.optionAlertVibrate) {
            toggleAlertVibrate();
        } else if (v.getId() == R.id.panelNotificationInstant) {
            setNotificationInstant();
        } else if (v.getId() == R.id.panelNotificationIdle) {
            setNotificationIdle();
        } else if (v.getId() == R.id.optionShowLinkPreviewDetail) {
            toggleLinkPreviewDetail();
        } else if (v.getId() == R.id.chkDisableAddonNotification) {
            toggleDisableAddonNotification();
        }
    }

    private void toggleLinkPreviewDetail() {
        // The toggle flips the current checkbox state, and setLinkPreviewDetail then re-reads the
        // stored value into the box.
        setLinkPreviewDetail(!linkPreviewDetailCheck.isChecked());
    }
    /**
     * Reminder 4 is saved only when a messenger exists, its connection is good and a data network
     * is present. A missing messenger returns silently, while a bad connection or no network shows
     * a toast.
     */
    private void setNotificationInstant() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getActivity())) {
            showDisconnectedToast();
            return;
        }
        PTSettingHelper.saveShowChatMessageReminder(4);
        updateReminderOptions();
        updateLinkPreviewOption();
    }
    /**
     * The checks are the same as in setNotificationInstant, but reminder 5 is saved, which lights
     * the idle mark.
     */
    private void setNotificationIdle() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getActivity())) {
            showDisconnectedToast();
            return;
        }
        PTSettingHelper.saveShowChatMessageReminder(5);
        updateReminderOptions();
        updateLinkPreviewOption();
    }
    private void closeSelf() {
        // getShowsDialog tells whether the fragment runs as a dialog. When it is hosted full
        // screen in an activity, that activity is finished instead.
        if (getShowsDialog()) {
            dismiss();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void setImMessageReminder() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (!zoomMessenger.isConnectionGood() || !ZmNetworkUtils.hasDataNetwork(getActivity())) {
            showDisconnectedToast();
            return;
        }
        // When blockAll_Get() returns 2, the reminder saved is 5, so the idle mark lights up
        // instead of the alert checkbox. Any other result saves 2 and checks the alert box.
        boolean isBlock = (zoomMessenger.blockAll_Get() == 2);
        PTSettingHelper.saveShowChatMessageReminder(isBlock ? 5 : 2);
        updateReminderOptions();
        updateLinkPreviewOption();
    }

    private void openAddrBookSettings() {
        // The registration state shown in addrBookCheck is read again in onResume when this screen
        // returns.
        AddrBookSettingActivity.a(this);
    }

    private void toggleShowOfflineBuddies() {
        setShowOfflineBuddies(!showOfflineBuddiesCheck.isChecked());
    }

    private void toggleAlertSound() {
        setPlayAlertSound(!alertSoundCheck.isChecked());
    }

    private void toggleAlertVibrate() {
        setPlayAlertVibrate(!alertVibrateCheck.isChecked());
    }

    private void toggleDisableAddonNotification() {
        // The inverse of the current checkbox is saved, then the stored value is read back into
        // the checkbox.
        PTSettingHelper.saveDisableAddonNotification(!disableAddonNotificationCheck.isChecked());
        disableAddonNotificationCheck.setChecked(PTSettingHelper.isDisableAddonNotification());
    }

}
