/*
 * Draws the ShapeDrawable's own shape, then strokes a rounded-rectangle border over it within the
 * bounds. Top corners always use radius; bottom corners use it only when roundBottom is set.
 */
package com.belrozo.videobox.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public final class RoundRectBorderDrawable extends ShapeDrawable {

    private int strokeWidth;
    private int strokeColor;
    private int radius;
    private boolean roundBottom;

    public RoundRectBorderDrawable(Shape shape, int strokeWidth, int strokeColor, int radius, boolean roundBottom) {
        super(shape);
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.radius = radius;
        this.roundBottom = roundBottom;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Holds x and y radius pairs for top-left, top-right, bottom-right and bottom-left, the
        // order Path.addRoundRect reads.
        float[] outerRadii = new float[8];
        if (roundBottom) {
            outerRadii[4] = radius; // bottom-right radius
            outerRadii[5] = radius;
            outerRadii[6] = radius; // bottom-left radius
            outerRadii[7] = radius;
        } else {
            outerRadii[4] = 0;
            outerRadii[5] = 0;
            outerRadii[6] = 0;
            outerRadii[7] = 0;
        }
        outerRadii[0] = radius; // top-left radius
        outerRadii[1] = radius;
        outerRadii[2] = radius; // top-right radius
        outerRadii[3] = radius;

        Rect bounds = getBounds();
        RectF rect = new RectF();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);

        // The stroke is centered on the path, so the rectangle is inset by half the width. A
        // strokeWidth of 4 gives offset 2 and the line fills the outer 4 pixels, while 3 gives
        // offset 1 by integer division.
        int offset = strokeWidth / 2;
        rect.set(bounds.left + offset, bounds.top + offset, bounds.right - offset, bounds.bottom - offset);

        Path path = new Path();
        path.addRoundRect(rect, outerRadii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
