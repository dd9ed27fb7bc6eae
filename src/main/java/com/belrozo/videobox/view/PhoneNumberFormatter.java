package com.belrozo.videobox.view;

import android.text.Editable;
import android.text.Selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.CmmSavedMeeting;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Phone-number formatting and conference id checks for saved meetings.
 */
public final class PhoneNumberFormatter {

    private static final int MAX_COUNT = 10;

    private static final String SEPARATOR = ",";

    /**
     * Saved meetings with a non-empty conference id that fails isValidConfId; meetings with an
     * empty id appear in neither this list nor the valid one.
     */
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
     * Valid means 5 to 40 characters long with a lowercase ASCII first letter, so "abcde" passes
     * while "12345" fails.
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
     * True only when 0 <= start <= end <= len, which is the range Editable.delete accepts.
     */
    private static boolean isRangeValid(int len, int start, int end) {
        if (start < 0 || end < 0 || end < start || start > len || end > len) {
            return false;
        }
        return true;
    }

    public static void formatPhoneNumber(@Nullable Editable s, int formatType) {
        if (s == null) {
            return;
        }
        // first remove all invalid characters
        for (int i = 0; i < s.length(); i++) {
            if (!isDigit(s.charAt(i))) {
                try {
                    s.delete(i, i + 1);
                    i--;
                } catch (Exception ex) {
                    return;
                }
            }
        }
        int selectionStart = Selection.getSelectionStart(s);
        int selectionEnd = Selection.getSelectionEnd(s);
        // Caps the text at 11 digits by deleting the character just before the cursor; it stops
        // once that range would be invalid, so longer text can remain.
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
            // A non-digit in the last position, such as a trailing space, is removed and the loop
            // ends.
            if (i == s.length() - 1 && !isDigit(c)) {
                s.delete(i, i + 1);
                break;
            }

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

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }


}
