package com.belrozo.videobox.ptapp.delegate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;

/**
 * The account side's events as the meeting side hears them. Both sides share one process here:
 * the account events go to PTUI, and the chat ones tell the chat screens to read their data again
 * (the serialized data the other process would send is already in the engine).
 */
public final class PTUIDelegation {
    /**
     * Created with the class and never replaced, so getInstance needs no lock.
     */
    @NonNull
    private static final PTUIDelegation INSTANCE = new PTUIDelegation();

    private PTUIDelegation() {
    }

    @NonNull
    public static PTUIDelegation getInstance() {
        return INSTANCE;
    }

    public void sinkNetworkState(boolean hasDataNetwork) {
        PTUI.getInstance().dispatchDataNetworkStatusChanged(hasDataNetwork);
    }

    public void dispatchPTAppEvent(int eventType, long result) {
        PTUI.getInstance().dispatchPTAppEvent(eventType, result);
    }

    public void sinkIMBuddyPic(@Nullable byte[] picData) {
        // picData is not read. Any picture, presence or status event leads to one full
        // contact-list update.
        ZoomMessengerUI.getInstance().dispatchBuddyListUpdated();
    }

    public void sinkIMBuddyPresence(@Nullable byte[] presenceData) {
        ZoomMessengerUI.getInstance().dispatchBuddyListUpdated();
    }

    public void sinkIMLocalStatusChanged(int status) {
        ZoomMessengerUI.getInstance().dispatchBuddyListUpdated();
    }

    public void sinkIMReceived(@Nullable byte[] data) {
        // data is not read. Every received message refreshes the whole session list.
        ZoomMessengerUI.getInstance().dispatchChatSessionListUpdate();
    }
}
