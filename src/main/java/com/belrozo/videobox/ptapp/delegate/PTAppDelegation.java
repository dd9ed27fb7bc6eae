package com.belrozo.videobox.ptapp.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;

/**
 * The account side (PTApp) as the meeting screens reach it. Meeting and account side share one
 * process here, so each call goes straight to PTApp.
 */
public final class PTAppDelegation {
    /**
     * Created with the class and never replaced, so getInstance needs no lock.
     */
    @NonNull
    private static final PTAppDelegation INSTANCE = new PTAppDelegation();

    private PTAppDelegation() {
    }

    @NonNull
    public static PTAppDelegation getInstance() {
        return INSTANCE;
    }

    public boolean isWebSignedOn() {
        return PTApp.getInstance().isWebSignedOn();
    }

    @Nullable
    public String getURLByType(int type) {
        return PTApp.getInstance().getURLByType(type);
    }

    /**
     * Invites contacts to the meeting under way (or the group call): 0 sent, else the engine's
     * error code.
     */
    public int inviteBuddiesToConf(@Nullable String[] buddyIds, @Nullable String[] buddyNames, @Nullable String groupCallId,
                                   long meetingNumber, @Nullable String message) {
        // PTApp takes message before meetingNumber and groupCallId last, unlike this method's
        // order. Keep the mapping when editing either side.
        return PTApp.getInstance().inviteBuddiesToConf(buddyIds, buddyNames, message, meetingNumber, groupCallId);
    }

    /** Stops sharing the screen to a room (direct share). */
    public boolean stopPresentToRoom(boolean isAudioShare) {
        return PTApp.getInstance().presentToRoom(10, "", 0L, isAudioShare);
    }
}
