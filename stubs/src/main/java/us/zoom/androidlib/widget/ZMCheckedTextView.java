// Stand-in for the maker's UI library (us.zoom.androidlib): a checkable text row.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * A CheckedTextView that shows the theme's multiple-choice check box as its mark when the layout
 * gives none, so that its checked state is always visible.
 */
public class ZMCheckedTextView extends AppCompatCheckedTextView {

    public ZMCheckedTextView(@NonNull Context context) {
        this(context, null);
    }

    public ZMCheckedTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (getCheckMarkDrawable() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
            try {
                if (a.hasValue(0)) {
                    setCheckMarkDrawable(a.getDrawable(0));
                }
            } finally {
                a.recycle();
            }
        }
    }
}
