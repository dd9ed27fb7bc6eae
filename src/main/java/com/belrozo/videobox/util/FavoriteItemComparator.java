/*
 * Orders favorite items alphabetically by sort key with a locale-aware collator, using the e-mail
 * address when the key is empty.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.FavoriteItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmStringUtils;

public final class FavoriteItemComparator implements Comparator {

    private Collator collator;

    public FavoriteItemComparator(Locale locale) {
        collator = Collator.getInstance(locale);
        // Primary strength makes the collator ignore case and accent differences, so "anna" and
        // "Änna" compare as equal.
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public final int compare(@NonNull Object o1, @NonNull Object o2) {
        // The comparator is raw, so any element that is not a FavoriteItem fails here with a
        // ClassCastException.
        FavoriteItem ctItem1 = (FavoriteItem) o1;
        FavoriteItem ctItem2 = (FavoriteItem) o2;
        return compareBySortKey(
                ctItem1,
                ctItem2
        );
    }

    // falls back to the e-mail when an item has no sort key
    private int compareBySortKey(@NonNull FavoriteItem ctItem1, @NonNull FavoriteItem ctItem2) {
        String name1 = ctItem1.getSortKey();
        String name2 = ctItem2.getSortKey();
        if (ZmStringUtils.isEmptyOrNull(name1)) {
            name1 = ctItem1.getEmail();
            // A missing e-mail becomes an empty string so the collator never receives null. Two
            // items with neither a sort key nor an e-mail compare as equal.
            if (name1 == null) {
                name1 = "";
            }
        }
        if (ZmStringUtils.isEmptyOrNull(name2)) {
            name2 = ctItem2.getEmail();
            if (name2 == null) {
                name2 = "";
            }
        }

        return collator.compare(name1, name2);
    }

}
