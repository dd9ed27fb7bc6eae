// Stand-in for the maker's UI library (us.zoom.androidlib): a tip bubble, optionally pointing at an anchor view.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A bubble drawn around its child views: a rounded box with an optional border and shadow, and,
 * when it has an anchor, an arrow pointing at the anchor's middle.
 * <p>
 * The bubble takes the size of its content. When the tip itself is laid out larger than that (for
 * example filling a window or a container), it places the bubble inside its own bounds: next to
 * the anchor on the side the arrow direction names ({@link #ARROW_LEFT}: bubble to the right of
 * the anchor, {@link #ARROW_UP}: below it, {@link #ARROW_RIGHT}: to its left, {@link #ARROW_DOWN}:
 * above it), else by the layout gravity, else by the overlying type (top, centre, bottom).
 */
public class ZMTip extends FrameLayout {

    private static final int ARROW_LEFT = 0;
    private static final int ARROW_UP = 1;
    private static final int ARROW_RIGHT = 2;
    private static final int ARROW_DOWN = 3;

    private static final int OVERLYING_TOP = 0;
    private static final int OVERLYING_CENTER = 1;
    private static final int OVERLYING_BOTTOM = 2;

    private int fillColor = Color.WHITE;
    private int borderColor = 0xFFBDBDBD;
    private float borderWidth;
    private int cornerArcSize;
    private int arrowWidth;
    private int arrowHeight;
    private float shadowRadius;
    private int shadowDx;
    private int shadowDy;
    private int shadowColor = 0x40000000;

    @Nullable
    private View anchor;
    private int arrowDirection = ARROW_UP;
    private int overlyingType = OVERLYING_CENTER;
    private int layoutGravity = -1;
    private int layoutGravityPadding;
    private int enterAnimation;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final RectF arcRect = new RectF();
    private final int[] lastAnchorLocation = new int[2];
    private final int[] location = new int[2];
    private int desiredWidth;
    private int desiredHeight;

    private final ViewTreeObserver.OnPreDrawListener anchorWatcher = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (anchor != null && anchor.getWindowToken() != null) {
                anchor.getLocationOnScreen(location);
                if (location[0] != lastAnchorLocation[0] || location[1] != lastAnchorLocation[1]) {
                    requestLayout();
                }
            }
            return true;
        }
    };

    public ZMTip(@NonNull Context context) {
        super(context);
        init();
    }

    public ZMTip(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        borderWidth = dp(1);
        cornerArcSize = dp(8);
        arrowWidth = dp(16);
        arrowHeight = dp(8);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The bubble's fill colour (not the view's background). */
    @Override
    public void setBackgroundColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setCornerArcSize(int size) {
        cornerArcSize = Math.max(0, size);
        requestLayout();
        invalidate();
    }

    /** The arrow's base width and its height, in pixels; 0, 0 draws no arrow. */
    public void setArrowSize(int width, int height) {
        arrowWidth = Math.max(0, width);
        arrowHeight = Math.max(0, height);
        requestLayout();
        invalidate();
    }

    /** A shadow around the bubble: blur radius and offset in pixels, and its colour. */
    public void setShadow(float radius, int dx, int dy, int color) {
        shadowRadius = Math.max(0f, radius);
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
        if (shadowRadius > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        requestLayout();
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    /**
     * Points the bubble at anchor from the side arrowDirection names ({@link #ARROW_LEFT},
     * {@link #ARROW_UP}, {@link #ARROW_RIGHT}, {@link #ARROW_DOWN}); a null anchor removes it.
     */
    public void setAnchor(@Nullable View anchor, int arrowDirection) {
        this.anchor = anchor;
        this.arrowDirection = arrowDirection;
        requestLayout();
        invalidate();
    }

    /** Where an unanchored bubble sits: {@link #OVERLYING_TOP}, {@link #OVERLYING_CENTER} or {@link #OVERLYING_BOTTOM}. */
    public void setOverlyingType(int type) {
        overlyingType = type;
        requestLayout();
    }

    /**
     * Places the bubble by gravity (a {@link Gravity} value; -1 for none), padding pixels in from
     * the edges the gravity names. With an anchor, only the gravity across the arrow applies.
     */
    public void setLayoutGravity(int gravity, int padding) {
        layoutGravity = gravity;
        layoutGravityPadding = padding;
        requestLayout();
    }

    /** An animation resource played when the tip is attached to a window. */
    public void setEnterAnimation(int animResId) {
        enterAnimation = animResId;
    }

    /**
     * Closes the tip: dismisses or removes the fragment that shows it, or else hides the tip.
     */
    public void dismiss() {
        Fragment fragment = null;
        try {
            fragment = FragmentManager.findFragment(this);
        } catch (IllegalStateException e) {
            // Not inside a fragment's view.
        }
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment != null && fragment.isAdded()) {
            fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(anchorWatcher);
        if (enterAnimation != 0) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), enterAnimation));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(anchorWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private boolean hasArrow() {
        return anchor != null && arrowWidth > 0 && arrowHeight > 0;
    }

    private int shadowExtent() {
        return (int) Math.ceil(shadowRadius) + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
    }

    /** Space between the bubble box's edges and the content: left, top, right, bottom. */
    private int[] insets() {
        int base = shadowExtent() + (int) Math.ceil(borderWidth);
        int[] in = {base + getPaddingLeft(), base + getPaddingTop(), base + getPaddingRight(), base + getPaddingBottom()};
        if (hasArrow()) {
            switch (arrowDirection) {
                case ARROW_LEFT:
                    in[0] += arrowHeight;
                    break;
                case ARROW_RIGHT:
                    in[2] += arrowHeight;
                    break;
                case ARROW_DOWN:
                    in[3] += arrowHeight;
                    break;
                default:
                    in[1] += arrowHeight;
                    break;
            }
        }
        return in;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] in = insets();
        int usedW = in[0] + in[2] - getPaddingLeft() - getPaddingRight();
        int usedH = in[1] + in[3] - getPaddingTop() - getPaddingBottom();
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, usedW, heightMeasureSpec, usedH);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxW = Math.max(maxW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxH = Math.max(maxH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        int extra = 2 * cornerArcSize;
        if (hasArrow()) {
            // Room along the arrow's edge for the arrow between the two rounded corners.
            if (arrowDirection == ARROW_LEFT || arrowDirection == ARROW_RIGHT) {
                maxH = Math.max(maxH, arrowWidth + extra - in[1] - in[3]);
            } else {
                maxW = Math.max(maxW, arrowWidth + extra - in[0] - in[2]);
            }
        }
        desiredWidth = Math.max(maxW + in[0] + in[2], getSuggestedMinimumWidth());
        desiredHeight = Math.max(maxH + in[1] + in[3], getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        int bw = Math.min(desiredWidth, w);
        int bh = Math.min(desiredHeight, h);
        int bx;
        int by;
        Rect anchorRect = anchorRect();
        int absGravity = layoutGravity < 0 ? -1 : Gravity.getAbsoluteGravity(layoutGravity, getLayoutDirection());
        if (anchorRect != null) {
            boolean vertical = arrowDirection != ARROW_LEFT && arrowDirection != ARROW_RIGHT;
            if (vertical) {
                by = arrowDirection == ARROW_DOWN ? anchorRect.top - bh : anchorRect.bottom;
                bx = alongGravity(absGravity & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT,
                        anchorRect.centerX() - bw / 2, bw, w);
            } else {
                bx = arrowDirection == ARROW_LEFT ? anchorRect.right : anchorRect.left - bw;
                by = alongGravity(absGravity & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM,
                        anchorRect.centerY() - bh / 2, bh, h);
            }
        } else if (absGravity >= 0) {
            Rect out = new Rect();
            int hg = absGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vg = absGravity & Gravity.VERTICAL_GRAVITY_MASK;
            int xAdj = hg == Gravity.LEFT || hg == Gravity.RIGHT ? layoutGravityPadding : 0;
            int yAdj = vg == Gravity.TOP || vg == Gravity.BOTTOM ? layoutGravityPadding : 0;
            Gravity.apply(absGravity, bw, bh, new Rect(0, 0, w, h), xAdj, yAdj, out);
            bx = out.left;
            by = out.top;
        } else {
            bx = (w - bw) / 2;
            if (overlyingType == OVERLYING_TOP) {
                by = 0;
            } else if (overlyingType == OVERLYING_BOTTOM) {
                by = h - bh;
            } else {
                by = (h - bh) / 2;
            }
        }
        bx = Math.max(0, Math.min(bx, w - bw));
        by = Math.max(0, Math.min(by, h - bh));

        int[] in = insets();
        int cl = bx + in[0];
        int ct = by + in[1];
        int cr = bx + bw - in[2];
        int cb = by + bh - in[3];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int gravity = lp.gravity == -1 ? Gravity.TOP | Gravity.START : lp.gravity;
            Rect out = new Rect();
            Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(),
                    new Rect(cl + lp.leftMargin, ct + lp.topMargin, cr - lp.rightMargin, cb - lp.bottomMargin),
                    out, getLayoutDirection());
            child.layout(out.left, out.top, out.left + child.getMeasuredWidth(), out.top + child.getMeasuredHeight());
        }

        int s = shadowExtent();
        float half = borderWidth / 2;
        RectF box = new RectF(bx + s + half, by + s + half, bx + bw - s - half, by + bh - s - half);
        int side = -1;
        float pos = 0;
        if (hasArrow()) {
            side = arrowDirection == ARROW_LEFT || arrowDirection == ARROW_RIGHT || arrowDirection == ARROW_DOWN
                    ? arrowDirection : ARROW_UP;
            switch (side) {
                case ARROW_LEFT:
                    box.left += arrowHeight;
                    break;
                case ARROW_RIGHT:
                    box.right -= arrowHeight;
                    break;
                case ARROW_DOWN:
                    box.bottom -= arrowHeight;
                    break;
                default:
                    box.top += arrowHeight;
                    break;
            }
        }
        if (side >= 0 && anchorRect != null) {
            float r = Math.min(cornerArcSize, Math.min(box.width(), box.height()) / 2);
            float lo;
            float hi;
            if (side == ARROW_LEFT || side == ARROW_RIGHT) {
                pos = anchorRect.centerY();
                lo = box.top + r + arrowWidth / 2f;
                hi = box.bottom - r - arrowWidth / 2f;
            } else {
                pos = anchorRect.centerX();
                lo = box.left + r + arrowWidth / 2f;
                hi = box.right - r - arrowWidth / 2f;
            }
            pos = lo > hi ? (lo + hi) / 2 : Math.max(lo, Math.min(pos, hi));
        } else {
            side = -1;
        }
        buildOutline(box, side, pos);
    }

    private int alongGravity(int gravity, int startGravity, int endGravity, int centred, int size, int total) {
        if (gravity == startGravity) {
            return layoutGravityPadding;
        }
        if (gravity == endGravity) {
            return total - size - layoutGravityPadding;
        }
        return centred;
    }

    /** The anchor's bounds in this view's coordinates, or null without a shown anchor. */
    @Nullable
    private Rect anchorRect() {
        if (anchor == null || anchor.getWindowToken() == null || getWindowToken() == null) {
            return null;
        }
        anchor.getLocationOnScreen(lastAnchorLocation);
        getLocationOnScreen(location);
        int x = lastAnchorLocation[0] - location[0];
        int y = lastAnchorLocation[1] - location[1];
        return new Rect(x, y, x + anchor.getWidth(), y + anchor.getHeight());
    }

    private void buildOutline(@NonNull RectF b, int side, float p) {
        float r = Math.min(cornerArcSize, Math.min(b.width(), b.height()) / 2);
        float aw = arrowWidth / 2f;
        float ah = arrowHeight;
        outline.reset();
        outline.moveTo(b.left + r, b.top);
        if (side == ARROW_UP) {
            outline.lineTo(p - aw, b.top);
            outline.lineTo(p, b.top - ah);
            outline.lineTo(p + aw, b.top);
        }
        outline.lineTo(b.right - r, b.top);
        corner(b.right - 2 * r, b.top, r, -90);
        if (side == ARROW_RIGHT) {
            outline.lineTo(b.right, p - aw);
            outline.lineTo(b.right + ah, p);
            outline.lineTo(b.right, p + aw);
        }
        outline.lineTo(b.right, b.bottom - r);
        corner(b.right - 2 * r, b.bottom - 2 * r, r, 0);
        if (side == ARROW_DOWN) {
            outline.lineTo(p + aw, b.bottom);
            outline.lineTo(p, b.bottom + ah);
            outline.lineTo(p - aw, b.bottom);
        }
        outline.lineTo(b.left + r, b.bottom);
        corner(b.left, b.bottom - 2 * r, r, 90);
        if (side == ARROW_LEFT) {
            outline.lineTo(b.left, p + aw);
            outline.lineTo(b.left - ah, p);
            outline.lineTo(b.left, p - aw);
        }
        outline.lineTo(b.left, b.top + r);
        corner(b.left, b.top, r, 180);
        outline.close();
    }

    private void corner(float left, float top, float r, float startAngle) {
        if (r <= 0) {
            return;
        }
        arcRect.set(left, top, left + 2 * r, top + 2 * r);
        outline.arcTo(arcRect, startAngle, 90);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setColor(fillColor);
        if (shadowRadius > 0 && Color.alpha(shadowColor) != 0) {
            fillPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        } else {
            fillPaint.clearShadowLayer();
        }
        canvas.drawPath(outline, fillPaint);
        if (borderWidth > 0 && Color.alpha(borderColor) != 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(outline, borderPaint);
        }
    }
}
