/*
 * Orders AddCompanyContactsItem entries by screen name with a locale Collator at primary strength,
 * so letters differing only by case or accent compare equal. A null name counts as an empty
 * string.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders company contacts by name in the given locale, ignoring case and accents. */
public class LocaleComparator implements Comparator<AddCompanyContactsItem> {
    @NonNull
    private final Collator collator;

    public LocaleComparator(@NonNull Locale locale) {
        collator = Collator.getInstance(locale);
        collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(@NonNull AddCompanyContactsItem a, @NonNull AddCompanyContactsItem b) {
        // Replacing null with "" keeps the collator from receiving null, so entries without a name
        // sort together.
        String n1 = a.getScreenName() == null ? "" : a.getScreenName();
        String n2 = b.getScreenName() == null ? "" : b.getScreenName();
        return collator.compare(n1, n2);
    }
}
