/*
 * A foreground-color span that also carries a string tag, returned by getTag and written to a
 * parcel after the color data.
 */
package com.belrozo.videobox.markdown;

import android.os.Parcel;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;

public class ColoredTextSpan extends ForegroundColorSpan {
    private String tag;

    public ColoredTextSpan(int color, String tag) {
        super(color);
        this.tag = tag;
    }

    private ColoredTextSpan(@NonNull Parcel src) {
        super(src);
        src.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // The superclass writes the color first, so the tag string follows it in the parcel.
        super.writeToParcel(out, flags);
        out.writeString(tag);
    }

    public final String getTag() {
        return tag;
    }
}
