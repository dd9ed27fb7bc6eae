// Stand-in for the maker's UI library (us.zoom.androidlib): the device's display language.
package us.zoom.androidlib.utils;

import java.util.Locale;

public class ZmLanguageUtils {
    /** Whether the device shows Chinese, in any script or region. */
    public static boolean isChineseLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
