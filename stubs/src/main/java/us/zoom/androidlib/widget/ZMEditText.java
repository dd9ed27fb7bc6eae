// Stand-in for the maker's UI library (us.zoom.androidlib): the app's edit text.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/** The app's text field; its callers use it as a plain EditText (text, spans, selection, watchers). */
public class ZMEditText extends AppCompatEditText {

    public ZMEditText(@NonNull Context context) {
        super(context);
    }

    public ZMEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
