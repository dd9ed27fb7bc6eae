// Stand-in for the maker's UI library (us.zoom.androidlib): whole-string regular expression checks.
package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ZmRegexUtils {
    /** Whether the whole input matches the expression; false for a null input or a bad expression. */
    public static boolean isValidForRegex(@Nullable String regex, @Nullable String input) {
        if (regex == null || input == null) {
            return false;
        }
        try {
            return Pattern.matches(regex, input);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
