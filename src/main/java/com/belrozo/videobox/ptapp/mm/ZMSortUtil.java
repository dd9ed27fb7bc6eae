package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.view.mm.RecentSessionItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Orders for the chat lists: sessions by their last message, contacts by name. */
public final class ZMSortUtil {

    private ZMSortUtil() {
    }

    /** Newest conversation first; sessions the engine does not know keep their order at the end. */
    @NonNull
    public static List<RecentSessionItem> sortSessions(@Nullable List<RecentSessionItem> items) {
        // Works on a copy, so the caller's list is never reordered. A null list gives an empty
        // one.
        List<RecentSessionItem> out = items == null ? new ArrayList<RecentSessionItem>() : new ArrayList<>(items);
        final ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // With no messenger, the copy comes back in its input order.
        if (messenger == null) {
            return out;
        }
        // Collections.sort is stable, so sessions with equal times keep their input order.
        Collections.sort(out, new Comparator<RecentSessionItem>() {
            @Override
            public int compare(RecentSessionItem a, RecentSessionItem b) {
                // b before a sorts descending. For example, times 200 and 100 put the session at
                // 200 first.
                return Long.compare(messenger.getLastMessageTime(b.getSessionId()), messenger.getLastMessageTime(a.getSessionId()));
            }
        });
        return out;
    }

    /**
     * Contacts by display name; with a keyword, names that start with it come first. sortType 0 is
     * by name, the only order the lists ask for.
     */
    @NonNull
    public static List<String> sortBuddies(@Nullable List<String> jids, int sortType, @Nullable String keyword) {
        // Sorts a copy, so the caller's list is untouched. A null list gives an empty one.
        List<String> out = jids == null ? new ArrayList<String>() : new ArrayList<>(jids);
        final ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return out;
        }
        // Lowercased with the same locale as the names, so the prefix test compares like with
        // like. A blank keyword turns the prefix rule off.
        final String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.getDefault());
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(out, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Names are looked up again on every comparison, about n log n lookups per sort.
                String na = BuddyNameUtil.getBuddyDisplayName(messenger.getBuddyWithJID(a), null);
                String nb = BuddyNameUtil.getBuddyDisplayName(messenger.getBuddyWithJID(b), null);
                if (!key.isEmpty()) {
                    boolean pa = na.toLowerCase(Locale.getDefault()).startsWith(key);
                    boolean pb = nb.toLowerCase(Locale.getDefault()).startsWith(key);
                    if (pa != pb) {
                        // For example, keyword "jo" turns Ann, John, Joe into Joe, John, Ann. The
                        // prefix group comes first, and the collator orders names within each
                        // group.
                        return pa ? -1 : 1;
                    }
                }
                return collator.compare(na, nb);
            }
        });
        return out;
    }
}
