/*
 * Loads drawables and colors from resources and tints them, either with one resolved color or with
 * a ColorStateList that follows the drawable's state. Each resource-id entry point resolves the
 * drawable and the color, then hands them to tintDrawable or tintDrawableStateList, which do the
 * wrapping and tinting.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableTintUtil {

    // 通过传入Drawable和目标颜色，返回一个为id图案添加颜色的drawable。
    @NonNull
    public static Drawable getTintedDrawable(@NonNull Context context, @DrawableRes int id, @ColorRes int color) {
        Drawable normalDrawable = ContextCompat.getDrawable(context, id);
        // Resolves the color resource to an ARGB int, the form tintDrawable expects.
        int c = ContextCompat.getColor(context, color);
        return tintDrawable(normalDrawable, c);
    }

    @NonNull
    private static Drawable getTintedDrawable(@NonNull Context context, @NonNull Drawable drawable, @ColorRes int color) {
        int c = ContextCompat.getColor(context, color);
        return tintDrawable(drawable, c);
    }

    @NonNull
    public static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        // Wrapping and mutating gives a drawable whose tint does not change other drawables that
        // share the same resource state; the returned object may differ from the argument, so
        // callers must use the return value.
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    // 通过传入Drawable，目标颜色，以及ColorList的方式，返回一个有色带的drawable。适用于selector相关内容
    @NonNull
    private static Drawable getTintedDrawableStateList(@NonNull Context context, @DrawableRes int id, @ColorRes int colorId) {
        Drawable normalDrawable = ContextCompat.getDrawable(context, id);
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, colorId);
        return tintDrawableStateList(normalDrawable, colorStateList);
    }

    @NonNull
    private static Drawable getTintedDrawableStateList(@NonNull Context context, @NonNull Drawable drawable, @ColorRes int colorId) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, colorId);
        return tintDrawableStateList(drawable, colorStateList);
    }

    @NonNull
    private static Drawable tintDrawableStateList(@NonNull Drawable drawable, @NonNull ColorStateList colorStateList) {
        // Same wrap and mutate as tintDrawable, but the tint list lets the color follow states
        // such as pressed or selected.
        drawable = DrawableCompat.wrap(drawable);
        drawable = drawable.mutate();
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }
}
