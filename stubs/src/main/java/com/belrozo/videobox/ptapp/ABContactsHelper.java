// Stand-in for the native engine's phone address-book matching: the account's verified phone
// number, and which numbers belong to chat contacts. Invitations go to standin.ChatServer.
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.List;

import standin.AccountServer;
import standin.ChatServer;

public class ABContactsHelper {

    /** The account's phone number once it is registered for address-book matching, else null. */
    @Nullable
    public String getVerifiedPhoneNumber() {
        AccountServer.Account a = PTApp.getInstance().isPhoneNumberRegistered()
                ? AccountServer.getInstance().findByEmail(PTApp.getInstance().getCurrentUserProfile() == null
                        ? null : PTApp.getInstance().getCurrentUserProfile().getEmail())
                : null;
        return a == null ? null : a.phoneNumber;
    }

    /** Registers the account's phone number for matching (null number: unregisters): 0 done, 1 not signed in. */
    public int registerPhoneNumber(@Nullable String number) {
        AccountServer.Account a = AccountServer.getInstance().findByEmail(PTApp.getInstance().getCurrentUserProfile() == null
                ? null : PTApp.getInstance().getCurrentUserProfile().getEmail());
        if (a == null) {
            return 1;
        }
        if (number != null) {
            a.phoneNumber = number;
        }
        a.phoneNumberRegistered = number != null;
        return 0;
    }

    /** Phone numbers of the chat contacts. */
    public boolean getMatchedPhoneNumbers(@Nullable List<String> out) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null || out == null) {
            return false;
        }
        for (ZoomBuddy b : messenger.getContacts()) {
            if (b.getPhoneNumber() != null && !b.getPhoneNumber().isEmpty()) {
                out.add(b.getPhoneNumber());
            }
        }
        return true;
    }

    /** Sends the invitation text to each number: 0 sent, 1 nothing to send. */
    public int inviteABContacts(@Nullable List<String> numbers, @Nullable String message) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null || numbers == null || numbers.isEmpty() || message == null) {
            return 1;
        }
        for (String n : numbers) {
            ChatServer.getInstance().sendInvitationText(messenger.getMyJid(), n, message);
        }
        return 0;
    }
}
