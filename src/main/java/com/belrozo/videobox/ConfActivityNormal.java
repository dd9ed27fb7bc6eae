package com.belrozo.videobox;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sdk.SdkUiState;
import com.belrozo.videobox.view.ChatMessageItem;

import us.zoom.videomeetings.R;

/**
 * The in-meeting screen of the app and the SDK (the class R.string.zm_config_conf_activity names):
 * ConfActivity plus the SDK's page actions and permission requests of the dialogs.
 */
public class ConfActivityNormal extends ConfActivity {

    /** What TalkBack says of a new chat message: who sent it to whom, and the text. */
    @NonNull
    public static String getConfChatAccessibilityDescription(@NonNull Context context, @NonNull ChatMessageItem item) {
        // A chatType of 0 marks a message to everyone, so the receiver is shown as the "everyone"
        // text; any other type uses receiverName as given.
        String receiver = item.chatType == 0 ? context.getString(R.string.zm_webinar_txt_everyone) : item.receiverName;
        return context.getString(R.string.zm_accessibility_conf_chat_message, item.senderName, receiver, item.content);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comes after super.onCreate, so SdkUiState gets this screen only once ConfActivity
        // has set it up.
        SdkUiState.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        // This is cleared before super.onDestroy, so SdkUiState does not keep hold of a screen
        // that is being torn down.
        SdkUiState.getInstance().setActivity(null);
        super.onDestroy();
    }

    /** An SDK page action: 0 next page, 1 previous page, 2 active speaker, 3 drive scene, 4 video wall. */
    public void handleZoomUIAction(int action) {
        // With no scene manager yet, the action is dropped.
        if (videoSceneMgr == null) {
            return;
        }
        // Only 3 picks the drive scene. Every other value, including unknown ones, falls back to
        // the default scene.
        if (action == 3) {
            videoSceneMgr.switchToDriveScene();
        } else {
            videoSceneMgr.switchToDefaultScene();
        }
    }

    /** Asks for a permission for a dialog; the result comes back to onRequestPermissionsResult. */
    public void requestPermission(@NonNull String permission, int requestCode, long delay) {
        requestPermissions(new String[] {permission}, requestCode);
    }
}
