// Stand-in for the maker's UI library (us.zoom.androidlib): phone numbers in international form.
package us.zoom.androidlib.utils;

import android.telephony.PhoneNumberUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class ZmPhoneNumberUtils {
    /** Countries whose national numbers keep their leading 0 after the calling code. */
    private static final String KEEP_LEADING_ZERO = "39";

    /**
     * The number in international form under the calling code (bare digits, e.g. "44"), formatted
     * by the platform, e.g. "+44 20 7946 0000". A number that already starts with "+" keeps its
     * own code; the national trunk 0 is dropped.
     */
    @NonNull
    public static String formatNumber(@Nullable String number, @Nullable String countryCode) {
        if (number == null) {
            return "";
        }
        String trimmed = number.trim();
        String international;
        if (trimmed.startsWith("+")) {
            international = "+" + PhoneNumberUtils.stripSeparators(trimmed.substring(1));
        } else {
            String national = PhoneNumberUtils.stripSeparators(trimmed);
            String code = countryCode == null ? "" : PhoneNumberUtils.stripSeparators(countryCode.trim().replace("+", ""));
            if (code.isEmpty()) {
                return national;
            }
            if (national.startsWith("00")) {
                international = "+" + national.substring(2);
            } else {
                if (national.startsWith("0") && !KEEP_LEADING_ZERO.equals(code)) {
                    national = national.substring(1);
                }
                international = "+" + code + national;
            }
        }
        String formatted = PhoneNumberUtils.formatNumber(international, Locale.getDefault().getCountry());
        return formatted == null ? international : formatted;
    }
}
