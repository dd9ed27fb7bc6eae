/*
 * Static phone-number helpers that, as written, do no parsing. Formatting returns the input or an
 * empty string, the validity and emergency checks return false, and matching compares the raw
 * strings. A private static HashMap caches formatted numbers; its put and get helpers both build
 * the same comma-joined key from the number, the two country codes and the format flag.
 */
package com.belrozo.videobox.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;

public class LibPNWrapper {

    private static final String UNKNOWN_REGION = "ZZ";
    private static final String TAG = LibPNWrapper.class.getSimpleName();
    /**
     * Entries are only added or overwritten here and never removed, and the map lives for the
     * whole process.
     */
    private static final HashMap<String, String> sFormattedNumberCache = new HashMap<String, String>();

    public static boolean isEmergencyNumber(@Nullable String phoneNumber,
                                            @Nullable String countryCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        return false;
    }

    public static String formatE164(@Nullable String phoneNumber,
                                    @Nullable String countryCode, @Nullable String areaCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        return phoneNumber;
    }

    public static String formatE123(@Nullable String phoneNumber,
                                    @Nullable String countryCode, @Nullable String areaCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        return phoneNumber;
    }

    public static boolean isValidPhoneNumber(String phoneNumbe, @Nullable String countryCode,
                                             @Nullable String areaCode) {
        return false;
    }

    /**
     * Returns 0 only when both numbers are non-empty and the number, country code and area code
     * each match exactly, with null equal to null under TextUtils.equals. An empty number on
     * either side, or any difference, gives 1.
     */
    public static int isNumberMatched(String num1, String countryCode1, String areaCode1,
                                      String num2, String countryCode2, String areaCode2) {
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return 1;
        }

        if (TextUtils.equals(num1, num2) && TextUtils.equals(countryCode1, countryCode2)
                && TextUtils.equals(areaCode1, areaCode2)) {
            return 0;
        }
        return 1;
    }

    /**
     * The strict flag is not read. Returns 1 if either number is empty, 0 for equal non-empty
     * strings and 2 for non-empty strings that differ; for example, "123" and "124" give 2.
     */
    public static int isNumberMatched(String num1, String num2, boolean strict) {
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return 1;
        }
        if (num1.equals(num2)) {
            return 0;
        }
        return 2;
    }

    /**
     * Logs the three inputs and returns null for every input, so callers receive no bytes.
     */
    public static byte[] getPhoneNumberProto(String number, @NonNull String isoCode, String dialCode) {
        ZMLog.i(TAG, "getPhoneNumberProto, num:%s, cc:%s, ac:%s", number, isoCode, dialCode);
        return null;
    }

    /**
     * Empty numbers are skipped, so no key is built from one. A later put with the same key
     * replaces the earlier value.
     */
    private static void putFormattedNumberToCache(@Nullable String number,
                                                  @Nullable String countryCode, @Nullable String defaultCountryCode,
                                                  boolean formatE164, @NonNull String formattedNumber) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        sFormattedNumberCache.put(getCacheKey(number, countryCode, defaultCountryCode, formatE164),
                formattedNumber);
    }

    @Nullable
    private static String getFormattedNumberFromCache(@Nullable String number,
                                                      @Nullable String countryCode, @Nullable String defaultCountryCode, boolean formatE164) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        return sFormattedNumberCache.get(getCacheKey(number, countryCode, defaultCountryCode, formatE164));
    }

    /**
     * String.format renders null as the text "null", so number "555", country "US", default null
     * and E.164 true give the key "555,US,null,1". A null country code and the literal "null"
     * therefore share a key.
     */
    @NonNull
    private static String getCacheKey(@NonNull String number, @Nullable String countryCode,
                                      @Nullable String defaultCountryCode, boolean formatE164) {
        return String.format("%s,%s,%s,%s", number, countryCode, defaultCountryCode,
                formatE164 ? "1" : "0");
    }
}
