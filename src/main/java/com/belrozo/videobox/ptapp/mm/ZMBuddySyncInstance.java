package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.List;

/** The contacts of the signed-in account as address-book entries, read from the chat engine. */
public final class ZMBuddySyncInstance {
    @Nullable
    private static ZMBuddySyncInstance instance;

    @NonNull
    public static synchronized ZMBuddySyncInstance getInsatance() {
        if (instance == null) {
            instance = new ZMBuddySyncInstance();
        }
        return instance;
    }

    private ZMBuddySyncInstance() {
    }

    /** The contact's entry, or null when the chat engine does not know the jid. */
    @Nullable
    public IMAddrBookItem getBuddyByJid(@Nullable String jid) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // With no messenger or no jid, the result is null without asking the engine.
        if (messenger == null || jid == null) {
            return null;
        }
        ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
        return buddy == null ? null : IMAddrBookItem.fromZoomBuddy(buddy);
    }

    /** The same, asking the server for a fresh card of the user first when refresh is set. */
    @Nullable
    public IMAddrBookItem getBuddyByJid(@Nullable String jid, boolean refresh) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // The refresh is only requested when both a messenger and a jid exist. The entry returned
        // is read after the request either way.
        if (refresh && messenger != null && jid != null) {
            messenger.refreshBuddyVCard(jid, true);
        }
        return getBuddyByJid(jid);
    }

    /** Contacts that have a number in the cloud phone system. */
    @NonNull
    public List<IMAddrBookItem> getAllSipBuddies() {
        List<IMAddrBookItem> out = new ArrayList<>();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return out;
        }
        for (ZoomBuddy b : messenger.getContacts()) {
            // Only a null number leaves a contact out, so an empty string still counts as a
            // number.
            if (b.getCloudSIPCallNumber() != null) {
                IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(b);
                // Contacts whose entry cannot be built are skipped instead of added as null.
                if (item != null) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    /** Asks the chat engine to read the contact list again; the screens hear onIndicateBuddyListUpdated. */
    public void requestBuddyListUpdate() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // With no messenger, nothing is requested and no update event follows.
        if (messenger != null) {
            messenger.refreshFromServer();
        }
    }
}
