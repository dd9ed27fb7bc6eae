/*
 * Draws an avatar showing a short abbreviation of a name over a background color chosen from a
 * twelve-entry palette. The constructor resolves the background, text color and abbreviation once,
 * using the application context; draw then fits the text size to the bounds, fills the canvas with
 * the background and centers the text. Alpha and color filter values set through the Drawable API
 * are only stored and are applied to the paint on each draw.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.util.DefaultNameAbbrGenerator;
import us.zoom.androidlib.util.INameAbbrGenerator;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmResourcesUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Avatar drawable that shows the abbreviation of a name on a background color.
 * The background color is picked from a fixed palette based on the color key
 * passed to the constructor.
 */
@SuppressWarnings("WeakerAccess")
public final class NameAbbrAvatarDrawable extends Drawable {

    private static final String TAG = "NameAbbrAvatarDrawable";

    /**
     * Palette indexed by pickBackgroundColor; its length is the modulus there, so adding or
     * removing entries changes which color every existing key maps to.
     */
    private static final int[] BG_COLORS = {
            R.color.zm_abbr_avatar_bg_1,
            R.color.zm_abbr_avatar_bg_2,
            R.color.zm_abbr_avatar_bg_3,
            R.color.zm_abbr_avatar_bg_4,
            R.color.zm_abbr_avatar_bg_5,
            R.color.zm_abbr_avatar_bg_6,
            R.color.zm_abbr_avatar_bg_7,
            R.color.zm_abbr_avatar_bg_8,
            R.color.zm_abbr_avatar_bg_9,
            R.color.zm_abbr_avatar_bg_10,
            R.color.zm_abbr_avatar_bg_11,
            R.color.zm_abbr_avatar_bg_12,
    };

    private String text;
    private int bgColor;
    private int textColor = -1;
    private int alpha = -1;
    private ColorFilter colorFilter;

    /**
     * When name, colorKey or the application context is null, the constructor returns early,
     * keeping the placeholder text and fixed background and leaving textColor at its initial
     * value.
     */
    public NameAbbrAvatarDrawable(@Nullable String name, @Nullable String colorKey) {
        text = "XX";
        bgColor = 0xFF4A4C4E;

        @Nullable
        final Context ctx = VideoBoxApplication.getInstance();
        if (name == null || colorKey == null || ctx == null) {
            return;
        }
        bgColor = pickBackgroundColor(ctx, colorKey);
        textColor = ctx.getResources().getColor(R.color.zm_abbr_avatar_fg);
        text = generateAbbreviation(ctx, name);
    }

    @SuppressWarnings("RedundantCast")
    private static int pickBackgroundColor(@NonNull Context context, @NonNull String key) {
        // Sums character codes, reducing modulo the palette size at each step so the index stays
        // in range and cannot overflow; e.g. key "ab": (0+97)%12=1, then (1+98)%12=3, selecting
        // the fourth color. An empty key yields index 0.
        int index = 0;
        for (int i = 0; i < key.length(); i++) {
            index = (index + (int) key.charAt(i)) % BG_COLORS.length;
        }
        return context.getResources().getColor(BG_COLORS[index]);
    }

    private static String generateAbbreviation(Context ctx, String name) {
        @Nullable INameAbbrGenerator generator = null;
        String generatorClassName = ZmResourcesUtils.getString(ctx, R.string.zm_config_name_abbreviation_generator);
        // The configured class is created by reflection and needs an accessible no-argument
        // constructor and the INameAbbrGenerator type; any exception, including a
        // ClassCastException, is logged and the default generator is used instead.
        if (!ZmStringUtils.isEmptyOrNull(generatorClassName)) {
            try {
                generator = (INameAbbrGenerator) Class.forName(generatorClassName).newInstance();
            } catch (Exception e) {
                ZMLog.e(TAG, e, "generateNameAbbr exception");
            }
        }
        // fallback to default
        if (generator == null) {
            generator = new DefaultNameAbbrGenerator();
        }

        return generator.getNameAbbreviation(name, ZmLocaleUtils.getLocalDefault());
    }

    /**
     * 根据头像框的宽/高自适应生成首字母的字体大小
     *
     * @param canvas
     */
    @Override
    public final void draw(@NonNull Canvas canvas) {
        final Rect rect = getBounds();
        final int x = rect.left;
        final int y = rect.top;
        final int w = rect.width();
        final int h = rect.height();
        final int squareSize = w / 2;
        // Starting size comes from half the width: for w=96, squareSize=48, 48*48/2=1152, the
        // square root truncates to 33, and 33*4/3 gives 44 pixels.
        int maxTextSize = (int) Math.sqrt(squareSize * squareSize / 2) * 4 / 3;
        final TextPaint paint = new TextPaint();
        // Each draw builds a new TextView on the application instance just to read its default
        // typeface.
        final TextView tv = new TextView(VideoBoxApplication.getInstance());
        final Typeface typeface = tv.getTypeface();
        paint.setTypeface(typeface);
        paint.setColor(this.textColor);
        paint.setColorFilter(this.colorFilter);
        paint.setAlpha(this.alpha);
        paint.setAntiAlias(true);
        final int minTextSize = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), 7.0f);
        int textWidth;
        int xOffset;
        // shrink the text until it leaves enough horizontal space or is narrower than the space
        do {
            // The body runs at least once; the size is lowered by 2 only after measuring, so the
            // paint keeps the last measured size. The loop ends once the side margin reaches
            // minTextSize or the text is no wider than that margin.
            paint.setTextSize(maxTextSize);
            textWidth = (int) paint.measureText(this.text);
            xOffset = (w - textWidth) / 2;
            maxTextSize -= 2;
        } while (xOffset < minTextSize && textWidth > xOffset);

        // fill the background color and draw the text
        canvas.drawColor(this.bgColor);
        final Paint.FontMetrics fm = paint.getFontMetrics();
        final float totalH = fm.bottom - fm.top;
        // Baseline that centers the font's top-to-bottom box; fm.top is negative, e.g. h=96,
        // top=-40, bottom=10 gives 48-(25-40)=63.
        final float yOffset = h / 2 - (totalH / 2 + fm.top);
        canvas.drawText(this.text, x + xOffset, y + yOffset, paint);
    }

    @Override
    public final void setAlpha(int alpha) {
        // Stored only; draw passes it to the paint on the next draw.
        this.alpha = alpha;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
