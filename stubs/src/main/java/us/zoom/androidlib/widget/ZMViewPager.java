// Stand-in for the maker's UI library (us.zoom.androidlib): the pager of the app's tabbed screens,
// an AndroidX ViewPager usable from XML and from code.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class ZMViewPager extends ViewPager {

    public ZMViewPager(@NonNull Context context) {
        super(context);
    }

    public ZMViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
