package com.belrozo.videobox.utils.pbx;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.PhoneNumberFormatter;

/**
 * Text of the phone part as shown: a phone number grouped for reading, any other text as it is.
 */
public final class PbxTextFormatter {

    private PbxTextFormatter() {
    }

    @NonNull
    public static String formatDisplayText(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String stripped = PhoneNumberUtils.stripSeparators(text);
        // Formatted only when stripping removed nothing but spaces. For example, "650 555 1234"
        // strips to 10 chars against 10 and is formatted, while "555-1234" strips to 7 against 8
        // and is returned as it is.
        if (!TextUtils.isEmpty(stripped) && stripped.length() == text.replace(" ", "").length()
                && PhoneNumberUtils.isGlobalPhoneNumber(stripped)) {
            return PhoneNumberFormatter.formatPhoneNumber(text);
        }
        return text;
    }
}
