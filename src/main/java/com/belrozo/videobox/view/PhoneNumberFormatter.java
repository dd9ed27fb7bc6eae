/*
 * Static helpers for phone numbers and saved meetings. Saved meetings from PTApp are split by
 * whether their conference ID passes isValidConfId. formatPhoneNumber(Editable, int) rewrites
 * typed text in place into space-grouped digits, and PhoneNumberWatcher runs it after each edit.
 * The other methods wrap Android's PhoneNumberUtils for display and E.164 forms, test numbers,
 * open the contacts app and test PBX feature option bits.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.CmmSavedMeeting;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmStringUtils;

public final class PhoneNumberFormatter {

    private static final int MAX_COUNT = 10;

    private static final String SEPARATOR = ",";

    @NonNull
    public static List<CmmSavedMeeting> getInvalidSavedMeetings() {
        List<CmmSavedMeeting> result = new ArrayList<>();

        ArrayList<CmmSavedMeeting> meetings = getSavedMeetingList2();
        if (meetings.size() == 0) {
            return result;
        }

        for (CmmSavedMeeting meeting : meetings) {
            String numberFormatted = meeting.getmConfID();

            if (ZmStringUtils.isEmptyOrNull(numberFormatted)) {
                continue;
            }
            if (!isValidConfId(numberFormatted)) {
                result.add(meeting);
            }
        }

        return result;
    }

    @NonNull
    public static List<CmmSavedMeeting> getValidSavedMeetings() {
        List<CmmSavedMeeting> result = new ArrayList<>();

        ArrayList<CmmSavedMeeting> meetings = getSavedMeetingList2();
        if (meetings.size() == 0) {
            return result;
        }

        for (CmmSavedMeeting meeting : meetings) {
            String numberFormatted = meeting.getmConfID();

            if (ZmStringUtils.isEmptyOrNull(numberFormatted)) {
                continue;
            }
            if (isValidConfId(numberFormatted)) {
                result.add(meeting);
            }
        }

        return result;
    }


    /**
     * An ID is valid when it has 5 to 40 characters and starts with a lowercase ASCII letter:
     * "abcde" passes, "abcd" is too short and "12345" fails on its first character.
     */
    public static boolean isValidConfId(@Nullable String confId) {
        if (confId == null) {
            return false;
        }
        if (confId.length() > 40) {
            return false;
        }
        if (confId.length() < 5) {
            return false;
        }

        char first = confId.charAt(0);
        if (first > 'z' || first < 'a') {
            return false;

        }
        return true;
    }

    private static ArrayList<CmmSavedMeeting> getSavedMeetingList2() {
        PTApp ptApp = PTApp.getInstance();

        ArrayList<CmmSavedMeeting> meetingsInfo = ptApp.getSavedMeetingList();
        return meetingsInfo;
    }

    /**
     * Returns true when 0 <= start <= end <= len. For len 5, (4, 5) passes, while (-1, 0) and (3,
     * 6) fail.
     */
    private static boolean isRangeValid(int len, int start, int end) {
        if (start < 0 || end < 0 || end < start || start > len || end > len) {
            return false;
        }
        return true;
    }

    /**
     * Makes three passes over the live Editable: it strips non-digits, cuts the text back to
     * eleven digits at the cursor, and then puts spaces at positions chosen by formatType and the
     * digit count.
     */
    public static void formatPhoneNumber(@Nullable Editable s, int formatType) {
        if (s == null) {
            return;
        }
        // first remove all invalid characters
        for (int i = 0; i < s.length(); i++) {
            if (!isDigit(s.charAt(i))) {
                try {
                    s.delete(i, i + 1);
                    // Steps back so the character that moved into position i is checked too.
                    i--;
                } catch (Exception ex) {
                    return;
                }
            }
        }
        int selectionStart = Selection.getSelectionStart(s);
        int selectionEnd = Selection.getSelectionEnd(s);
        // Each pass deletes the character before the cursor plus any selection, so the newest
        // typed digit goes first. The loop stops once that range falls outside the text.
        while (s.length() > 11) {
            if (!isRangeValid(s.length(), selectionStart - 1, selectionEnd)) {
                break;
            }
            s.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }

        // add separator
        int sep1 = 3;
        // With formatType 0, the eleven digits 13812345678 get spaces at 3 and 8 and become 138
        // 1234 5678, while the ten digits 0123456789 get them at 3 and 7 and become 012 3456 789.
        // formatType 2 moves the first space to 4, giving 1381 234 5678.
        if (formatType == 2) {
            sep1 = 4;
        }
        int sep2 = 7;
        if (formatType == 1 || formatType == 2) {
            sep2 = 8;
        } else if (s.length() >= 11) {
            sep2 = 8;
        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (i == s.length() - 1 && !isDigit(c)) {
                s.delete(i, i + 1);
                break;
            }

            // Indexes are tested against the growing text, so the second position already counts
            // the first inserted space.
            if (i == sep1 || i == sep2) {
                if (isDigit(c)) {
                    s.insert(i, " ");
                } else if (c != ' ') {
                    s.replace(i, i + 1, " ");
                }
            } else {
                if (!isDigit(c)) {
                    s.delete(i, i + 1);
                    i--;
                }
            }
        }

    }

    /** A phone number as shown to the user, grouped the way the device's country writes it. */
    @NonNull
    public static String formatPhoneNumber(@Nullable String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // formatNumber returns null when it cannot format the number for the country, and the
        // input is then returned unchanged.
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return TextUtils.isEmpty(formatted) ? number : formatted;
    }

    @NonNull
    public static String formatNumber(@Nullable String number) {
        return formatPhoneNumber(number);
    }

    /**
     * A local number in international (E.164) form for the given ISO country, with the area code
     * put before it when one is given; the number unchanged when it cannot be converted.
     */
    @NonNull
    public static String formatNumber(@Nullable String number, @Nullable String countryIso, @Nullable String areaCode) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // The area code goes in front only when the number does not start with "+". For example,
        // "5551234" with area code "212" and country "us" becomes "2125551234" and then
        // "+12125551234".
        String local = TextUtils.isEmpty(areaCode) || isInternationalNumber(number) ? number : areaCode + number;
        if (TextUtils.isEmpty(countryIso)) {
            return local;
        }
        String e164 = PhoneNumberUtils.formatNumberToE164(local, countryIso.toUpperCase(Locale.US));
        return TextUtils.isEmpty(e164) ? local : e164;
    }

    /** Written with its country code, that is starting with "+". */
    public static boolean isInternationalNumber(@Nullable String number) {
        return number != null && number.trim().startsWith("+");
    }

    /** Digits (with an optional leading "+" and separators), at least three of them. */
    public static boolean isValidPhoneNumber(@Nullable String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The three-digit minimum counts digits only: "+12" strips to "12" and fails, while "911"
        // passes.
        String stripped = PhoneNumberUtils.stripSeparators(number);
        return stripped.replace("+", "").length() >= 3 && PhoneNumberUtils.isGlobalPhoneNumber(stripped);
    }

    /** A short code: three to six digits and nothing else. */
    public static boolean isShortCode(@Nullable String number) {
        if (number == null || number.length() < 3 || number.length() > 6) {
            return false;
        }
        for (int i = 0; i < number.length(); i++) {
            if (!isDigit(number.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Text from the engine as one trimmed block, or "" for none. */
    @NonNull
    public static CharSequence format(@Nullable String text) {
        return text == null ? "" : text.trim();
    }

    /** Opens the device's contacts app to add the number to a new (or to an existing) contact. */
    public static void addToContacts(@Nullable Context context, @Nullable String number, boolean existing) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent;
        // With existing set, a contact picker opens so the number can be added to a chosen
        // contact; otherwise a new-contact form opens with the number filled in.
        if (existing) {
            intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        } else {
            intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        }
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If the activity cannot be started, for example when no app handles the intent, the
        // exception is swallowed and nothing is shown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no contacts app
        }
    }

    /** Whether one of the changed PBX feature option bits is the given one. */
    public static boolean containsOptionBit(@Nullable List<PTAppProtos.CmmPBXFeatureOptionBit> bits, long bit) {
        if (bits == null) {
            return false;
        }
        for (PTAppProtos.CmmPBXFeatureOptionBit b : bits) {
            // Any overlap counts: asking for 0b0110 matches an entry whose bit is 0b0100, and null
            // entries are skipped.
            if (b != null && (b.getBit() & bit) != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasFeatureOptionBit(@Nullable List<PTAppProtos.CmmPBXFeatureOptionBit> bits, long bit) {
        return containsOptionBit(bits, bit);
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }


}
