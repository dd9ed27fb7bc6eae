/*
 * Orders MMZoomGroup channels for sorting by name, using a Collator for the given locale. A null
 * name is compared as an empty string.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders channels by name, by the locale's collation (case and accents ignored). */
public final class ZoomGroupComparator implements Comparator<MMZoomGroup> {
    @NonNull
    private final Collator collator;

    public ZoomGroupComparator(@NonNull Locale locale) {
        collator = Collator.getInstance(locale);
        // At PRIMARY strength, names that differ only in case or accents compare as 0.
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(@NonNull MMZoomGroup a, @NonNull MMZoomGroup b) {
        if (a == b) {
            return 0;
        }
        return collator.compare(nameOf(a), nameOf(b));
    }

    @NonNull
    private static String nameOf(@NonNull MMZoomGroup group) {
        String name = group.getGroupName();
        return name == null ? "" : name;
    }
}
