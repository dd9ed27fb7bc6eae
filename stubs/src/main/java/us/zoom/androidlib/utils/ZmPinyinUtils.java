// Stand-in for the maker's UI library (us.zoom.androidlib): sort keys that place Chinese names by their Pinyin.
package us.zoom.androidlib.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class ZmPinyinUtils {
    @Nullable
    private static Transliterator hanToLatin;
    private static boolean hanToLatinTried;

    /**
     * The key a name sorts by: text without Han characters is returned as it is; text with them
     * is spelled out in toneless Pinyin (through the platform's ICU transliterator, Android Q and
     * later), so it sorts among Latin names. Null gives "".
     */
    @NonNull
    public static String getSortKey(@Nullable String text, @Nullable Locale locale) {
        if (text == null) {
            return "";
        }
        if (!containsHan(text)) {
            return text;
        }
        Transliterator transliterator = getHanToLatin();
        if (transliterator == null) {
            return text;
        }
        return transliterator.transliterate(text);
    }

    private static boolean containsHan(@NonNull String text) {
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isIdeographic(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    @Nullable
    private static synchronized Transliterator getHanToLatin() {
        if (!hanToLatinTried) {
            hanToLatinTried = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                } catch (RuntimeException e) {
                    hanToLatin = null;
                }
            }
        }
        return hanToLatin;
    }
}
