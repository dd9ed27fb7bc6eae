/*
 * Sorts slash-command popup items by owner name with a locale-aware Collator set to primary
 * strength, which ignores case and accent differences. The untyped compare casts both arguments to
 * CommandItem and passes them to compareItems, which reads each label through getItemText.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class CollatorComparator implements Comparator {
	private Collator mCollator;

	public CollatorComparator(Locale locale) {
		// compare at primary strength only
		this.mCollator = Collator.getInstance(locale);
		this.mCollator.setStrength(Collator.PRIMARY);
	}

	private int compareItems(@NonNull SlashCommandPopupView.CommandItem item1, @NonNull SlashCommandPopupView.CommandItem item2) {
		if (item1 == item2) {
			return 0;
		}

		final String label1 = getItemText(item1);
		final String label2 = getItemText(item2);

		return this.mCollator.compare(label1, label2);
	}

	@NonNull
	private static String getItemText(SlashCommandPopupView.CommandItem item) {
		String itemText = item.getOwnerName();
		// A null owner name is compared as the empty string, so two such items compare equal.
		if (itemText == null) {
			itemText = "";
		}
		return itemText;
	}

	@Override
	public final int compare(@NonNull Object o1, @NonNull Object o2) {
		// Any argument that is not a CommandItem makes this cast throw ClassCastException.
		final SlashCommandPopupView.CommandItem item1 = (SlashCommandPopupView.CommandItem) o1;
		final SlashCommandPopupView.CommandItem item2 = (SlashCommandPopupView.CommandItem) o2;
		return compareItems(item1, item2);
	}
}
