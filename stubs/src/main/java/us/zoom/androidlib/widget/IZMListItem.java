// Stand-in for the maker's UI library (us.zoom.androidlib): a row of a simple list, with a label,
// an optional sub-label and a selected state; init fills it in before it is shown.
package us.zoom.androidlib.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IZMListItem {
    void init(@NonNull Context context);

    @Nullable
    String getLabel();

    @Nullable
    String getSubLabel();

    boolean isSelected();
}
