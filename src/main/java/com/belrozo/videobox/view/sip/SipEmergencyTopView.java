/*
 * Draws the top of an emergency panel: a shape in the background colour (red by default) whose
 * bottom edge bows upward in a quadratic curve, optionally clipped to rounded top corners. Two
 * translucent bands in the foreground colour sit along that curve. Colours and corner radius come
 * from ZMSipEmergencyView attributes, and the band height and gap from dimension resources. All
 * shapes are recomputed from the current width and height on each draw.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * The view provides the special drawable of top of the emergency view
 */
public class SipEmergencyTopView extends View {
    /** height of arc*/
    private int arcHeight = 0;
    /** height of space between two arc*/
    private int arcSpaceHeight = 0;
    /** alpha value of secondary arc*/
    private int secondaryAlpha = 200;
    /** alpha value of primary arc*/
    private int primaryAlpha = 244;

    /** background color of top view*/
    private int backgroundColor = Color.RED;
    /** color of double arc*/
    private int foregroundColor = Color.WHITE;
    /** corner radius of left-top and right-top*/
    private int cornerRadius = 0;

    public SipEmergencyTopView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SipEmergencyTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SipEmergencyTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Reads both arc sizes from resources and replaces the field alphas with 191 and 239 out of
     * 255. With null attrs, as from the one-argument constructor, the colours and radius keep
     * their field defaults.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        arcHeight = getResources().getDimensionPixelSize(R.dimen.zm_sip_emergency_top_arc_height);
        arcSpaceHeight = getResources().getDimensionPixelSize(R.dimen.zm_sip_emergency_top_arc_space_height);

        secondaryAlpha = 191;
        primaryAlpha = 239;

        if (attrs != null) {
            TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.ZMSipEmergencyView);
            backgroundColor = attr.getColor(R.styleable.ZMSipEmergencyView_backgroundColor, Color.RED);
            foregroundColor = attr.getColor(R.styleable.ZMSipEmergencyView_foregroundColor, Color.WHITE);
            cornerRadius = attr.getDimensionPixelSize(R.styleable.ZMSipEmergencyView_cornerRadius, 0);
            attr.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        //prepare default attrs
        Paint paint = new Paint();
        Path path = new Path();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        //background base
        path.lineTo(width, 0);
        // A new Path starts at (0,0), so the first line is the top edge. The bottom curve runs
        // from bottom-right to bottom-left, with its control point arcHeight+arcSpaceHeight above
        // the bottom middle. A quadratic curve reaches half that height, so with 10 and 6 the
        // middle rises 8px.
        path.lineTo(width, height - 1);
        path.quadTo(width/2,height-1-arcHeight-arcSpaceHeight,0,height-1);
        path.lineTo(0,height - 1);
        path.close();

        if (cornerRadius > 0) {
            Path rectPath = new Path();
            // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the top corners are rounded. The intersection keeps the curved bottom and
            // clips only those corners.
            rectPath.addRoundRect(0, 0, width, height - 1, new float[] {
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    0,
                    0,
                    0,
                    0,
            }, Path.Direction.CCW);
            path.op(rectPath, Path.Op.INTERSECT);
        }

        canvas.drawPath(path, paint);
        //primary bottom arc
        drawArc(canvas, height - arcHeight, primaryAlpha);
        //secondary top arc
        drawArc(canvas, height - arcHeight *2, secondaryAlpha);
    }

    /**
     * Draw arc shape.
     * @param arcTop arc begin Y
     * @param alpha alpha value of arc
     */
    private void drawArc(Canvas canvas, int arcTop, int alpha) {
        int width = getWidth();
        // A band is the region between two identical curves that lie arcHeight apart, each rising
        // (arcHeight+arcSpaceHeight)/2 at the middle. onDraw puts the primary band's top at
        // height-arcHeight and the secondary band's top arcHeight higher, so the secondary's
        // bottom curve is the primary's top curve.
        int arcBottom = arcTop + arcHeight;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(foregroundColor);
        // setAlpha must come after setColor, because setColor replaces the alpha with the colour's
        // own.
        paint.setAlpha(alpha);

        Path arcPath = new Path();
        //Arc path
        arcPath.moveTo(0, arcTop);
        arcPath.quadTo(width/2, arcTop -arcHeight-arcSpaceHeight, width, arcTop);
        arcPath.lineTo(width, arcBottom);
        arcPath.quadTo(width/2,arcBottom-arcHeight-arcSpaceHeight,0,arcBottom);
        arcPath.close();

        canvas.drawPath(arcPath, paint);
    }
}
