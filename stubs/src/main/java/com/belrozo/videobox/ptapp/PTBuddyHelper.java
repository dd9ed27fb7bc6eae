// Stand-in for the native engine's contact list as the meeting process sees it: one serialized
// PTAppProtos.AllBuddyInfo entry per chat contact of the signed-in account.
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.List;

public class PTBuddyHelper {

    public int getBuddyItemCount() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        return messenger == null ? 0 : messenger.getContacts().size();
    }

    @Nullable
    public byte[] getBuddyItemData(int index) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return null;
        }
        List<ZoomBuddy> contacts = messenger.getContacts();
        if (index < 0 || index >= contacts.size()) {
            return null;
        }
        ZoomBuddy b = contacts.get(index);
        return PTAppProtos.AllBuddyInfo.newBuilder()
                .addJids(b.getJid())
                .addScreenName(b.getScreenName() == null ? "" : b.getScreenName())
                .addPhoneNumber(b.getPhoneNumber() == null ? "" : b.getPhoneNumber())
                .addIsBuddy(true)
                .addIsDesktopOnLine(b.isDesktopOnline())
                .addIsMobileOnLine(b.isMobileOnline())
                .addEmail(b.getEmail() == null ? "" : b.getEmail())
                .addIsZoomRoom(b.isZoomRoom())
                .build().toByteArray();
    }
}
