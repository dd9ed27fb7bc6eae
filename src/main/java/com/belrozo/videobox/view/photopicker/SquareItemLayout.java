/*
 * Measures itself at the default size from the given specs, then remeasures as a RelativeLayout
 * inside an exact width-by-width box, so the children lay out in a square.
 */
package com.belrozo.videobox.view.photopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Photo list item layout that is measured as a square, using its width for both sides.
 */
public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        final int childWidthSize = getMeasuredWidth();
        // The width spec is reused for the height, so the parent's height spec is ignored; for a
        // 300px width, both specs become EXACTLY 300.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
