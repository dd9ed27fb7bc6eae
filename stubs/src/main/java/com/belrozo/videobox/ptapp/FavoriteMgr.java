// Stand-in for the native engine's favourites: the signed-in account's chat contacts, as kept by
// standin.ChatServer, filtered by name or e-mail.
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.List;
import java.util.Locale;

public class FavoriteMgr {

    /** Contacts whose name or e-mail contains the filter (all for an empty filter). */
    public boolean getFavoriteListWithFilter(@Nullable String filter, @Nullable List<ZoomContact> out) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null || out == null) {
            return false;
        }
        String f = filter == null ? "" : filter.toLowerCase(Locale.ROOT);
        for (ZoomBuddy b : messenger.getContacts()) {
            String name = b.getScreenName() == null ? "" : b.getScreenName();
            String email = b.getEmail() == null ? "" : b.getEmail();
            if (f.isEmpty() || name.toLowerCase(Locale.ROOT).contains(f) || email.toLowerCase(Locale.ROOT).contains(f)) {
                out.add(new ZoomContact(b.getJid(), name, email));
            }
        }
        return true;
    }

    /** The contact's picture on this device, or null when none was fetched. */
    @Nullable
    public String getLocalPicturePath(@Nullable String email) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null || email == null) {
            return null;
        }
        for (ZoomBuddy b : messenger.getContacts()) {
            if (email.equalsIgnoreCase(b.getEmail())) {
                return b.getLocalPicturePath();
            }
        }
        return null;
    }
}
