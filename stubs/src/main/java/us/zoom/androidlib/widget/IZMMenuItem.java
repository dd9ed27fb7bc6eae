// Stand-in for the maker's UI library (us.zoom.androidlib): one entry of a menu list (label,
// optional sub-label, icon or icon path, text colour, action id, selected state).
package us.zoom.androidlib.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface IZMMenuItem {
    int getAction();

    @Nullable
    String getLabel();

    @Nullable
    String getSubLabel();

    @Nullable
    Drawable getIcon();

    /** Path or URL of the icon; when set it takes the place of {@link #getIcon()}. */
    @Nullable
    String getIconPath();

    /** Colour of the label; 0 keeps the default colour. */
    int getTextColor();

    /** True for a row showing the label, the sub-label at its end and the icon. */
    boolean isMultiLabelStyle();

    boolean isSelected();
}
