// Stand-in for the maker's UI library (us.zoom.androidlib): null-safe string helpers.
package us.zoom.androidlib.utils;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ZmStringUtils {
    /** Regions whose names are written family name first. */
    private static final String[] FAMILY_NAME_FIRST_REGIONS = {"CN", "TW", "HK", "MO", "JP", "KR"};

    public static boolean isEmptyOrNull(@Nullable CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isEmptyOrSpace(@Nullable String s) {
        return s == null || s.trim().length() == 0;
    }

    @NonNull
    public static String safeString(@Nullable String s) {
        return s == null ? "" : s;
    }

    /** Compares two strings, taking null to be the same as the empty string. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        return safeString(a).equals(safeString(b));
    }

    /** Like isSameString, but a null on either side never matches. */
    public static boolean isSameStringForNotAllowNull(@Nullable String a, @Nullable String b) {
        return a != null && b != null && a.equals(b);
    }

    /** Joins the non-empty parts with the separator, e.g. {"1","2","3"} and "," give "1,2,3". */
    @NonNull
    public static String digitJoin(@Nullable String[] parts, @Nullable String separator) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isEmptyOrNull(part)) {
                continue;
            }
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /** Joins the list's items with the separator; null items are left out. */
    @NonNull
    public static String parseListAsStringWithSeperator(@Nullable List<String> list, @Nullable String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (item == null) {
                continue;
            }
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Encodes the characters as UTF-8 and then overwrites the source array and every
     * intermediate buffer with zeros, so the secret does not linger in memory.
     */
    @Nullable
    public static byte[] charArray2UTF8ByteArrayWithClearance(@Nullable char[] chars) {
        if (chars == null) {
            return null;
        }
        CharBuffer charBuffer = CharBuffer.wrap(chars);
        ByteBuffer byteBuffer = StandardCharsets.UTF_8.encode(charBuffer);
        byte[] bytes = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
        Arrays.fill(byteBuffer.array(), (byte) 0);
        Arrays.fill(chars, '\u0000');
        return bytes;
    }

    public static boolean isValidDomain(@Nullable String domain) {
        if (isEmptyOrSpace(domain)) {
            return false;
        }
        return Patterns.DOMAIN_NAME.matcher(domain.trim()).matches();
    }

    /** The spans of the given type in the text, ordered by where they start. */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> T[] getSortedSpans(@Nullable final Spanned text, @NonNull Class<T> type) {
        if (text == null) {
            return (T[]) Array.newInstance(type, 0);
        }
        T[] spans = text.getSpans(0, text.length(), type);
        Arrays.sort(spans, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Integer.compare(text.getSpanStart(a), text.getSpanStart(b));
            }
        });
        return spans;
    }

    /**
     * "First Last", or the family name first for regions that write it so ("LastFirst" when both
     * are written in ideographs, "Last First" otherwise). Either part may be missing.
     */
    @NonNull
    public static String formatPersonName(@Nullable String firstName, @Nullable String lastName, @Nullable String regionCode) {
        String first = safeString(firstName).trim();
        String last = safeString(lastName).trim();
        if (first.isEmpty()) {
            return last;
        }
        if (last.isEmpty()) {
            return first;
        }
        if (regionCode != null) {
            for (String region : FAMILY_NAME_FIRST_REGIONS) {
                if (region.equalsIgnoreCase(regionCode.trim())) {
                    return isIdeographic(last) && isIdeographic(first) ? last + first : last + " " + first;
                }
            }
        }
        return first + " " + last;
    }

    private static boolean isIdeographic(@NonNull String s) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            boolean hangul = (cp >= 0xAC00 && cp <= 0xD7A3) || (cp >= 0x1100 && cp <= 0x11FF) || (cp >= 0x3130 && cp <= 0x318F);
            if (!Character.isIdeographic(cp) && !hangul) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /**
     * Groups a meeting number for reading: three digits, then the rest in two halves, e.g.
     * 123 456 789, 123 456 7890, 123 4567 8901. Numbers of up to six digits stay whole.
     */
    @NonNull
    public static String formatConfNumber(long number) {
        String digits = String.valueOf(number);
        if (number < 0 || digits.length() <= 6) {
            return digits;
        }
        int rest = digits.length() - 3;
        int second = rest / 2;
        return digits.substring(0, 3) + " " + digits.substring(3, 3 + second) + " " + digits.substring(3 + second);
    }

    /** Cuts the text to the width with an ellipsis at the end when it does not fit. */
    @NonNull
    public static String ellipseString(@Nullable String input, int availWidth, @NonNull TextPaint paint) {
        if (input == null) {
            return "";
        }
        return TextUtils.ellipsize(input, paint, Math.max(0, availWidth), TextUtils.TruncateAt.END).toString();
    }
}
