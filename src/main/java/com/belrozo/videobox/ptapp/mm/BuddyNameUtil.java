package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

/** Names of chat contacts as the screens show them. */
public final class BuddyNameUtil {

    private BuddyNameUtil() {
    }

    /** The contact's name; without one, the e-mail; the address-book entry when there is no contact. */
    @NonNull
    public static String getBuddyDisplayName(@Nullable ZoomBuddy buddy, @Nullable IMAddrBookItem item) {
        if (buddy != null) {
            String name = buddy.getScreenName();
            // A name of only spaces counts as none. For example, "  " falls back to the e-mail.
            if (!name.trim().isEmpty()) {
                return name;
            }
            return buddy.getEmail();
        }
        if (item != null) {
            return getPedingDisplayName(item);
        }
        // With neither a contact nor an entry, the result is the empty string, never null.
        return "";
    }

    /** My own name as shown in a chat header. */
    @NonNull
    public static String getMyDisplayName(@Nullable ZoomBuddy myself) {
        // A null myself gives "".
        return getBuddyDisplayName(myself, null);
    }

    /** An entry that is still a pending invitation has no name yet: its e-mail stands in. */
    @NonNull
    public static String getPedingDisplayName(@Nullable IMAddrBookItem item) {
        if (item == null) {
            return "";
        }
        String name = item.getScreenName();
        // The same rule as for contacts: a blank name falls back to the e-mail.
        if (name != null && !name.trim().isEmpty()) {
            return name;
        }
        String email = item.getAccountEmail();
        // Never null: an entry with neither a name nor an e-mail gives "".
        return email == null ? "" : email;
    }
}
