/*
 * Builds in code a clickable, focusable vertical LinearLayout that stacks an ImageView above a
 * centered TextView. Each setter forwards to one of these two children.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A toolbar button: an icon over a label. */
public class ToolbarButton extends LinearLayout {
    @NonNull
    private final ImageView iconView;
    @NonNull
    private final TextView textView;

    public ToolbarButton(@NonNull Context context) {
        this(context, null);
    }

    public ToolbarButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation together with the addView order puts the icon above the label.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(textView);
    }

    public void setText(int resId) {
        textView.setText(resId);
        // The label is copied to the content description, so accessibility services read the same
        // text; text set on the TextView by other means does not update it.
        setContentDescription(textView.getText());
    }

    @NonNull
    public CharSequence getText() {
        return textView.getText();
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    /** A Typeface style: 0 normal, 1 bold. */
    public void setTextStyle(int style) {
        // Replaces any typeface set earlier with the default typeface for that style.
        textView.setTypeface(Typeface.defaultFromStyle(style));
    }

    public void setIconBackgroundResource(int resId) {
        iconView.setBackgroundResource(resId);
    }

    public void setIconScaleType(@NonNull ImageView.ScaleType scaleType) {
        iconView.setScaleType(scaleType);
    }

    public void setIconSize(int width, int height) {
        // Width and height are pixels or the LayoutParams size constants. The new params replace
        // the icon's earlier ones, and the icon is centered across the column.
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setLayoutParams(params);
    }
}
