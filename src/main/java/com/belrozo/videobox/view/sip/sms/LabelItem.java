/*
 * A plain row item for a menu. It holds a label, a number shown as the sublabel and a selection
 * flag that the owner sets.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.IZMListItem;

/** A row of the SMS screen's "send from" menu: one of the user's numbers, with a selected state. */
public final class LabelItem implements IZMListItem {
    @Nullable
    private final String label;
    @Nullable
    private final String number;
    private boolean selected;

    public LabelItem(@Nullable String label, @Nullable String number) {
        this.label = label;
        this.number = number;
    }

    /**
     * Nothing to prepare; the values are fixed in the constructor.
     */
    @Override
    public void init(@NonNull Context context) {
    }

    @Nullable
    @Override
    public String getLabel() {
        return label;
    }

    @Nullable
    @Override
    public String getSubLabel() {
        // The number shows as the sublabel under the label.
        return number;
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this setter changes the flag; the item never changes it on its own.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
