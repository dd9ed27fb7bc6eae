// Stand-in for the maker's UI library (us.zoom.androidlib): a single-choice list adapter over menu
// entries; the selected entries show a check image at the row's end, read out with a given text.
package us.zoom.androidlib.widget;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZMChoiceAdapter<T extends IZMMenuItem> extends ZMMenuAdapter<T> {

    public ZMChoiceAdapter(@NonNull Context context, @DrawableRes int checkRes,
                           @Nullable String checkDescription) {
        super(context, false, checkRes, checkDescription, 0f);
    }

    /**
     * @param textSizeSp size of the labels in sp.
     */
    public ZMChoiceAdapter(@NonNull Context context, @DrawableRes int checkRes,
                           @Nullable String checkDescription, float textSizeSp) {
        super(context, false, checkRes, checkDescription, textSizeSp);
    }
}
