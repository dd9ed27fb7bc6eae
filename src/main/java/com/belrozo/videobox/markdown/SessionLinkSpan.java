/*
 * A background-color span carrying a string tag, which writeToParcel stores after the color and
 * the parcel constructor reads back in the same order.
 */
package com.belrozo.videobox.markdown;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

import androidx.annotation.NonNull;

public class SessionLinkSpan extends BackgroundColorSpan {
    private String tag;

    public SessionLinkSpan(int color, String tag) {
        super(color);
        this.tag = tag;
    }

    private SessionLinkSpan(@NonNull Parcel src) {
        super(src);
        tag = src.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(tag);
    }

    public final String getTag() {
        return tag;
    }

    @Override
    public void updateDrawState(@NonNull
                                        TextPaint tp) {
        // Only the superclass background color is applied; the tag has no effect on drawing.
        super.updateDrawState(tp);
    }
}
