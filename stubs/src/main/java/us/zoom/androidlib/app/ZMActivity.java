// Stand-in for the maker's UI library (us.zoom.androidlib): the base activity of every screen.
package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

public class ZMActivity extends AppCompatActivity {
    private static boolean hasActivityCreated;

    public static void setHasActivityCreated(boolean created) {
        hasActivityCreated = created;
    }

    public static boolean hasActivityCreated() {
        return hasActivityCreated;
    }
}
