/*
 * Plain IZMListItem holding a label, an optional sub-label and a selected flag; init does nothing.
 * The label setters are private, so only this class, or subclasses through the protected fields,
 * can change the text, while setSelected is public.
 */
package com.belrozo.videobox.view;

import android.content.Context;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.IZMListItem;

public class SimpleListItem implements IZMListItem {
    @Nullable
    protected String label;
    @Nullable
    protected String subLabel;
    protected boolean selected;

    @Override
    public void init(Context context) {
    }

    @Override
    @Nullable
    public String getLabel() {
        return this.label;
    }

    @Override
    @Nullable
    public String getSubLabel() {
        return this.subLabel;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    private void setLabel(@Nullable String str) {
        this.label = str;
    }

    private void setSubLabel(@Nullable String str) {
        this.subLabel = str;
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }
}
