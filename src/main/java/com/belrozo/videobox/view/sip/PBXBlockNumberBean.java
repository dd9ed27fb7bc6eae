/*
 * Holds one blocked phone number with an optional prefix and a code for where the block came from,
 * and passes it between components as a Parcelable. getDisplayText builds the shown text once and
 * caches it in a field. That field is also written to the parcel, so a copy rebuilt from a parcel
 * reuses the text.
 */
package com.belrozo.videobox.view.sip;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.belrozo.videobox.view.PhoneNumberFormatter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class PBXBlockNumberBean implements Parcelable {

    /**
     * SOURCE retention means the annotation only lets lint check callers; at runtime blockFrom is
     * a plain int and any value is stored.
     */
    @IntDef({
            BlockFrom.DEFAULT,
            BlockFrom.CALL,
            BlockFrom.SMS,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface BlockFrom {
        int DEFAULT = 0;
        int CALL = 1;
        int SMS = 2;
    }

    @BlockFrom
    private int blockFrom;
    private String number;
    private String prefix;

    private String displayText;

    public PBXBlockNumberBean(String number, String prefix, @BlockFrom int blockFrom) {
        this.number = number;
        this.prefix = prefix;
        this.blockFrom = blockFrom;
    }

    public final String getNumber() {
        return this.number;
    }

    private String getPrefix() {
        return this.prefix;
    }

    @BlockFrom
    public final int getBlockFrom() {
        return this.blockFrom;
    }

    public final String getDisplayText() {
        // An empty cached string counts as not yet built, so it is rebuilt on each call.
        if (TextUtils.isEmpty(displayText)) {
            String number = "";
            // The prefix is left out when it is empty or passes the global-number or short-code
            // check. Any other prefix P goes in front, giving P, one space, then the formatted
            // number.
            if (PhoneNumberUtils.isGlobalPhoneNumber(this.prefix)
                    || PhoneNumberFormatter.isShortCode(this.prefix)) {
                number = PhoneNumberFormatter.formatNumber(this.number);
            } else if (TextUtils.isEmpty(this.prefix)) {
                number = PhoneNumberFormatter.formatNumber(this.number);
            } else {
                number = this.prefix + ' ' + PhoneNumberFormatter.formatNumber(this.number);
            }
            displayText = number;
        }
        return displayText;
    }

    public static final Creator<PBXBlockNumberBean> CREATOR = new Creator<PBXBlockNumberBean>() {
        @Override
        public PBXBlockNumberBean[] newArray(int len) {
            return new PBXBlockNumberBean[len];
        }

        @Override
        public PBXBlockNumberBean createFromParcel(Parcel in) {
            return new PBXBlockNumberBean(in);
        }
    };

    protected PBXBlockNumberBean(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: the int first, then number,
        // prefix and display text. Changing one side without the other misreads the parcel.
        this.blockFrom = in.readInt();
        this.number = in.readString();
        this.prefix = in.readString();
        this.displayText = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.blockFrom);
        dest.writeString(this.number);
        dest.writeString(this.prefix);
        dest.writeString(this.displayText);
    }
}
