package com.belrozo.videobox.view.sip.sms;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PhoneNumberFormatter;

import java.io.Serializable;

/**
 * A member of an SMS conversation: a phone number and, when the number belongs to a known
 * contact, that contact. Travels between screens as a Serializable argument.
 */
public class PBXMessageContact implements Serializable {
    /**
     * Kept fixed so instances still deserialize when the class changes. Serializing needs item to
     * be Serializable as well.
     */
    private static final long serialVersionUID = 1L;

    @NonNull
    private final String phoneNumber;
    @Nullable
    private final IMAddrBookItem item;
    @Nullable
    private String numberType;

    public PBXMessageContact(@Nullable String phoneNumber, @Nullable IMAddrBookItem item) {
        // A null number is stored as "", so getPhoneNumber never returns null.
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
        this.item = item;
    }

    @NonNull
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /** The number as it is shown. */
    @NonNull
    public String getDisplayPhoneNumber() {
        String formatted = PhoneNumberFormatter.formatNumber(phoneNumber);
        // When the formatter gives an empty result, the raw number is shown.
        return TextUtils.isEmpty(formatted) ? phoneNumber : formatted;
    }

    @Nullable
    public IMAddrBookItem getItem() {
        return item;
    }

    /** The contact's name; the shown number when the number belongs to no contact. */
    @NonNull
    public String getScreenName() {
        String name = item == null ? null : item.getScreenName();
        // An empty or missing contact name falls back to the shown number.
        return TextUtils.isEmpty(name) ? getDisplayPhoneNumber() : name;
    }

    /** The kind of number (e.g. "Mobile"); null when not known. */
    @Nullable
    public String getNumberType() {
        return numberType;
    }

    public void setNumberType(@Nullable String numberType) {
        this.numberType = numberType;
    }
}
