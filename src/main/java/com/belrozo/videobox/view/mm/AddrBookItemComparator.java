/*
 * Sorts address-book items by screen name with a Collator at primary strength, so only base
 * letters decide the order. A null name counts as an empty string.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.IMAddrBookItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders contacts by name, by the locale's collation (case and accents ignored). */
public final class AddrBookItemComparator implements Comparator<IMAddrBookItem> {
    @NonNull
    private final Collator collator;

    public AddrBookItemComparator(@NonNull Locale locale) {
        collator = Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(@NonNull IMAddrBookItem a, @NonNull IMAddrBookItem b) {
        // The same instance is equal to itself, so its name is never read.
        if (a == b) {
            return 0;
        }
        return collator.compare(nameOf(a), nameOf(b));
    }

    @NonNull
    private static String nameOf(@NonNull IMAddrBookItem item) {
        String name = item.getScreenName();
        // Turning null into "" means the collator never receives null, and every nameless contact
        // sorts together.
        return name == null ? "" : name;
    }
}
