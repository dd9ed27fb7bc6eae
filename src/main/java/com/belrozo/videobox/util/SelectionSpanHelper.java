package com.belrozo.videobox.util;

import android.app.Activity;
import android.text.Editable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.SelectContactsItem;
import com.belrozo.videobox.view.mm.MMSelectContactsListItem;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Keeps the chips of a picker's edit box in step with the selection: each picked item is its
 * screen name and a space, both covered by a {@link SelectContactsItem} span, placed after the
 * chips already there and before any typed search text.
 */
public final class SelectionSpanHelper {
    private SelectionSpanHelper() {
    }

    /** Adds the chip of a picked item (once per item id) or removes it with its text. */
    public static void updateItemSpan(@Nullable Activity activity, @Nullable EditText edit, boolean selected,
                                      @Nullable MMSelectContactsListItem item) {
        if (activity == null || edit == null || item == null) {
            return;
        }
        if (selected) {
            // Only one chip per item id; selecting the same item again adds nothing.
            if (find(edit.getText(), item.getItemId()) == null) {
                insert(activity, edit, item, null);
            }
        } else {
            remove(edit.getText(), item.getItemId());
        }
    }

    /** Adds a chip for the item that runs onClick when tapped, replacing an earlier chip of the same id. */
    public static void addClickableItemSpan(@Nullable Activity activity, @Nullable EditText edit,
                                            @Nullable MMSelectContactsListItem item, @Nullable ClickableSpan onClick) {
        if (activity == null || edit == null || item == null) {
            return;
        }
        // The earlier chip goes first, so the new one with its tap handler replaces it instead of
        // appearing twice.
        remove(edit.getText(), item.getItemId());
        insert(activity, edit, item, onClick);
        if (onClick != null) {
            // Without LinkMovementMethod, a ClickableSpan inside an EditText receives no taps.
            edit.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static void insert(@NonNull Activity activity, @NonNull EditText edit,
                               @NonNull MMSelectContactsListItem item, @Nullable ClickableSpan onClick) {
        Editable text = edit.getText();
        SelectContactsItem[] spans = text.getSpans(0, text.length(), SelectContactsItem.class);
        // The new chip goes at the end of the last chip, or at 0 when there are none, so typed
        // search text stays after all chips. For example, chips at 0–4 and 4–8 put the next one at
        // 8.
        int at = 0;
        for (SelectContactsItem s : spans) {
            at = Math.max(at, text.getSpanEnd(s));
        }
        // The label is the screen name, else the email, else empty; an empty label gives a chip of
        // a single space.
        String label = item.getScreenName() == null || item.getScreenName().length() == 0
                ? (item.getEmail() == null ? "" : item.getEmail()) : item.getScreenName();
        String chip = label + " ";
        text.insert(at, chip);
        SelectContactsItem span = new SelectContactsItem(activity, item);
        // Exclusive at both ends, so text typed at a chip's edge stays outside it.
        text.setSpan(span, at, at + chip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (onClick != null) {
            text.setSpan(onClick, at, at + chip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        edit.setSelection(text.length());
    }

    private static void remove(@NonNull Editable text, @Nullable String itemId) {
        SelectContactsItem span;
        // Loops until none is left, so every chip with this id goes.
        while ((span = find(text, itemId)) != null) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // Tap handlers over the chip are removed before its text is deleted, so none is left
            // behind as an empty span.
            for (ClickableSpan c : text.getSpans(start, end, ClickableSpan.class)) {
                text.removeSpan(c);
            }
            text.removeSpan(span);
            text.delete(start, end);
        }
    }

    @Nullable
    private static SelectContactsItem find(@NonNull Editable text, @Nullable String itemId) {
        for (SelectContactsItem s : text.getSpans(0, text.length(), SelectContactsItem.class)) {
            MMSelectContactsListItem it = s.getItem();
            if (it != null && ZmStringUtils.isSameString(it.getItemId(), itemId)) {
                return s;
            }
        }
        return null;
    }
}
