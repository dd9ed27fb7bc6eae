// Stand-in for the maker's UI library (us.zoom.androidlib): the default avatar letters of a name.
package us.zoom.androidlib.util;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * One letter for a one-word name, the first letters of the first and last words otherwise, upper
 * case in the given locale. A name in a script without letter case (e.g. CJK) gives its first
 * character.
 */
public class DefaultNameAbbrGenerator implements INameAbbrGenerator {
    @Nullable
    @Override
    public String getNameAbbreviation(@Nullable String name, @Nullable Locale locale) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        Locale loc = locale == null ? Locale.getDefault() : locale;
        String[] words = trimmed.split("\\s+");
        String first = firstChar(words[0]);
        int cp = words[0].codePointAt(0);
        if (words.length == 1 || !Character.isLetter(cp) || Character.isIdeographic(cp)) {
            return first.toUpperCase(loc);
        }
        return (first + firstChar(words[words.length - 1])).toUpperCase(loc);
    }

    private static String firstChar(String word) {
        return new String(Character.toChars(word.codePointAt(0)));
    }
}
