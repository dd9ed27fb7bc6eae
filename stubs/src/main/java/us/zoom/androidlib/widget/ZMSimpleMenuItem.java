// Stand-in for the maker's UI library (us.zoom.androidlib): a plain menu entry with an action id,
// a label, an optional icon and a selected state.
package us.zoom.androidlib.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public class ZMSimpleMenuItem implements IZMMenuItem {
    private int action;
    @Nullable
    private String label;
    @Nullable
    private Drawable icon;
    private boolean selected;

    public ZMSimpleMenuItem() {
    }

    public ZMSimpleMenuItem(@Nullable String label, @Nullable Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    public ZMSimpleMenuItem(int action, @Nullable String label) {
        this.action = action;
        this.label = label;
    }

    @Override
    public int getAction() {
        return action;
    }

    @Override
    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    @Override
    @Nullable
    public String getSubLabel() {
        return null;
    }

    @Override
    @Nullable
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon;
    }

    @Override
    @Nullable
    public String getIconPath() {
        return null;
    }

    @Override
    public int getTextColor() {
        return 0;
    }

    @Override
    public boolean isMultiLabelStyle() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
