/*
 * Picks the image in one pass of show(). A file at the params' path that decodes comes first, then
 * a nonzero drawable resource, then a NameAbbrAvatarDrawable built from a nonempty name and its
 * colour key, and the blank avatar last. AvatarParams is a plain holder filled by chained setters,
 * several of them aliases of setName, setPath or setResource. setAvatar and setAvatarParams both
 * call show. onDraw strokes a circular border over the image once the border size is above zero.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.belrozo.videobox.util.NameAbbrAvatarDrawable;

import java.io.File;

import us.zoom.videomeetings.R;

/**
 * Round-cornered picture of a person or a group: the picture file when there is one, else a fixed
 * drawable, else the initials of the name on a colour chosen from the name's key.
 */
public class AvatarView extends AppCompatImageView {

    /** What an avatar shows; the setters return this so they can be chained. */
    public static class AvatarParams {
        @Nullable
        private String name;
        @Nullable
        private String colorKey;
        @Nullable
        private String path;
        private int resId;

        @NonNull
        public AvatarParams setName(@Nullable String name, @Nullable String colorKey) {
            this.name = name;
            this.colorKey = colorKey;
            return this;
        }

        @NonNull
        public AvatarParams setNames(@Nullable String name, @Nullable String colorKey) {
            return setName(name, colorKey);
        }

        @NonNull
        public AvatarParams setPath(@Nullable String path) {
            this.path = path;
            return this;
        }

        @NonNull
        public AvatarParams setAvatarPath(@Nullable String path) {
            return setPath(path);
        }

        @NonNull
        public AvatarParams setPicture(@Nullable String path) {
            return setPath(path);
        }

        /** A drawable resource; the path, when given, wins over it. */
        @NonNull
        public AvatarParams setResource(int resId, @Nullable String path) {
            // Sets both fields, so passing a null path clears any path set earlier.
            this.resId = resId;
            this.path = path;
            return this;
        }

        @NonNull
        public AvatarParams setPicture(int resId, @Nullable String path) {
            return setResource(resId, path);
        }

        @NonNull
        public AvatarParams setDefaultAvatar(int resId, @Nullable String path) {
            return setResource(resId, path);
        }

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getPath() {
            return path;
        }

        public int getResource() {
            return resId;
        }
    }

    @Nullable
    private AvatarParams params;
    private int borderColor;
    private int borderSize;
    @NonNull
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarView(@NonNull Context context) {
        super(context);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the avatar the params describe; null shows the blank avatar. */
    public void show(@Nullable AvatarParams params) {
        // Stored before any check, so getAvatarParams returns what was passed, even null or params
        // whose file failed to load.
        this.params = params;
        // The path must name an existing regular file. If it doesn't, or if BitmapFactory returns
        // null for it, the resource, name and blank cases run instead.
        if (params != null && params.path != null && new File(params.path).isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(params.path);
            if (bitmap != null) {
                setImageBitmap(bitmap);
                // Returning here keeps the later cases from replacing the decoded bitmap.
                return;
            }
        }
        // A resId of 0, the int default, means no resource was given.
        if (params != null && params.resId != 0) {
            setImageResource(params.resId);
        } else if (params != null && params.name != null && params.name.length() > 0) {
            setImageDrawable(new NameAbbrAvatarDrawable(params.name, params.colorKey));
        } else {
            setImageResource(R.drawable.zm_no_avatar);
        }
    }

    public void setAvatar(@Nullable AvatarParams params) {
        show(params);
    }

    public void setAvatarParams(@Nullable AvatarParams params) {
        show(params);
    }

    @Nullable
    public AvatarParams getAvatarParams() {
        return params;
    }

    public void setBorderColor(int color) {
        borderColor = color;
        // invalidate schedules a redraw so that onDraw picks up the new value.
        invalidate();
    }

    public void setBorderSize(int size) {
        borderSize = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A size of 0, the default, draws no border.
        if (borderSize > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderSize);
            // Subtracting half the stroke keeps the whole stroke inside the view. For a 100×80
            // view with size 4, r = 40 − 2 = 38.
            float r = Math.min(getWidth(), getHeight()) / 2f - borderSize / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, borderPaint);
        }
    }
}
