// Stand-in for the maker's UI library (us.zoom.androidlib): makes the short letters shown in a
// name avatar.
package us.zoom.androidlib.util;

import androidx.annotation.Nullable;

import java.util.Locale;

public interface INameAbbrGenerator {
    @Nullable
    String getNameAbbreviation(@Nullable String name, @Nullable Locale locale);
}
