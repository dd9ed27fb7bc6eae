/*
 * A BitmapDrawable with no bitmap of its own that hands drawing to a wrapped drawable.
 */
package com.belrozo.videobox.markdown;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class DrawableWrapper extends BitmapDrawable {
    protected Drawable drawable;

    public DrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void draw(Canvas canvas) {
        // With no wrapped drawable, draw does nothing.
        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
    }
}
