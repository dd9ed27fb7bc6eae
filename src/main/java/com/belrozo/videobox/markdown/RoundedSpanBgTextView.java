/*
 * Extends AppCompatTextView to paint drawable backgrounds behind MarkdownSpan ranges and, through
 * a shared LinkMovementMethod, to turn taps on ClickableSpans into clicks and held presses into
 * long-click callbacks. onDraw shifts the canvas by the total padding, picks a one-line or
 * multi-line painter for each span from the lines its ends fall on, and draws before super.onDraw
 * so the text lands on top. The movement method hit-tests down and up events, sets the view's
 * linkTouched flag when a link is hit, and posts a delayed runnable that reports a long press to
 * the view's OnLinkClickListener unless the finger moved. onTouchEvent clears that flag, lets the
 * superclass run its movement method, and by default returns only whether a link was touched.
 */
package com.belrozo.videobox.markdown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.view.mm.MessageClickSpan;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class RoundedSpanBgTextView extends AppCompatTextView {
    static final String TAG = "RoundedSpanBgTextView";
    /**
     * No method here writes the two paddings, so at 0 the backgrounds start and end exactly at the
     * span's offsets.
     */
    private int horizontalPadding = 0; // inside horizontal padding for background
    private int verticalPadding = 0; // background vertical padding
    /**
     * Each constructor loads all four drawables once per view.
     */
    @Nullable
    private Drawable monospaceBg;
    @Nullable
    private Drawable monospaceLeftBg;
    @Nullable
    private Drawable monospaceMidBg;
    @Nullable
    private Drawable monospaceRightBg;

    public RoundedSpanBgTextView(@NonNull Context context) {
        super(context);
        initDrawables(context);
    }

    public RoundedSpanBgTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public RoundedSpanBgTextView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables(context);
    }

    private void initDrawables(@NonNull Context context) {
        monospaceBg = ContextCompat.getDrawable(context, R.drawable.zm_monospace_bg);
        monospaceLeftBg = ContextCompat.getDrawable(context, R.drawable.zm_monospace_left_bg);
        monospaceMidBg = ContextCompat.getDrawable(context, R.drawable.zm_monospace_mid_bg);
        monospaceRightBg = ContextCompat.getDrawable(context, R.drawable.zm_monospace_right_bg);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        CharSequence text = getText();
        // Only Spannable text gets the background pass; any other text goes straight to
        // super.onDraw.
        if (text instanceof Spannable) {
            canvas.save();
            // Layout coordinates start at the text area, so shifting by the total padding lines
            // the backgrounds up with the glyphs; restore undoes the shift before super.onDraw.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            Spanned spanned = (Spanned) text;
            Layout layout = getLayout();
            MarkdownSpan[] spans = spanned.getSpans(0, spanned.length(), MarkdownSpan.class);
            if (spans != null && spans.length > 0) {
                for (MarkdownSpan span : spans) {
                    int start = spanned.getSpanStart(span);
                    int end = spanned.getSpanEnd(span);
                    int startLine = layout.getLineForOffset(start);
                    int endLine = layout.getLineForOffset(end);

                    int dir = layout.getParagraphDirection(startLine);
                    // getParagraphDirection gives 1 for left-to-right and -1 for right-to-left, so
                    // the padding widens the box outward either way: with x = 40 and padding 4,
                    // left is 36 in LTR and 44 in RTL.
                    final int left = (int) (layout.getPrimaryHorizontal(start)
                            + (-1) * dir * horizontalPadding);
                    dir = layout.getParagraphDirection(endLine);
                    final int right = (int) (layout.getPrimaryHorizontal(end)
                            + dir * horizontalPadding);

                    LineDrawableSpan spanBg;
                    // A span on a single line gets monospaceBg; one spanning several lines gets
                    // MultiDrawableLineSpan with the left, middle and right pieces, and each
                    // painter receives both line numbers and the two x edges.
                    if (startLine == endLine) {
                        spanBg = new SingleDrawableLineSpan(horizontalPadding, verticalPadding, monospaceBg);
                    } else {
                        spanBg = new MultiDrawableLineSpan(horizontalPadding, verticalPadding,
                                monospaceLeftBg, monospaceMidBg, monospaceRightBg);
                    }
                    spanBg.drawLine(canvas, layout, startLine, endLine, left, right);
                }
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    /**
     * Runs the same loop as onDraw but neither translates nor restores the canvas, so the caller
     * must pass a canvas already shifted into layout coordinates.
     */
    private void drawLinkSpans(Canvas canvas, Spanned spanned, @NonNull final Layout layout) {
        MarkdownSpan[] spans = spanned.getSpans(0, spanned.length(), MarkdownSpan.class);
        if (spans != null && spans.length > 0) {
            for (MarkdownSpan span : spans) {
                int start = spanned.getSpanStart(span);
                int end = spanned.getSpanEnd(span);
                int startLine = layout.getLineForOffset(start);
                int endLine = layout.getLineForOffset(end);

                int dir = layout.getParagraphDirection(startLine);
                final int left = (int) (layout.getPrimaryHorizontal(start)
                        + (-1) * dir * horizontalPadding);
                dir = layout.getParagraphDirection(endLine);
                final int right = (int) (layout.getPrimaryHorizontal(end)
                        + dir * horizontalPadding);

                LineDrawableSpan spanBg;
                if (startLine == endLine) {
                    spanBg = new SingleDrawableLineSpan(horizontalPadding, verticalPadding, monospaceBg);
                } else {
                    spanBg = new MultiDrawableLineSpan(horizontalPadding, verticalPadding,
                            monospaceLeftBg, monospaceMidBg, monospaceRightBg);
                }
                spanBg.drawLine(canvas, layout, startLine, endLine, left, right);
            }
        }
    }

    /**
     * The movement method tracks presses only when a listener is set, and calls onLinkLongClick
     * after a held press.
     */
    public interface OnLinkClickListener {
        boolean onLinkClick();

        boolean onLinkLongClick();
    }

    private OnLinkClickListener linkListener;

    public OnLinkClickListener getmLinkListener() {
        return linkListener;
    }

    public void setmLinkListener(OnLinkClickListener linkListener) {
        this.linkListener = linkListener;
    }

    /**
     * Set to true by RoundedLinkMovementMethod when a down or up lands on a ClickableSpan, and
     * cleared at the start of each onTouchEvent so it reflects only the current event.
     */
    boolean linkTouched;
    /**
     * When true, touches that miss links return false; a false result for ACTION_DOWN stops this
     * view from receiving the rest of that gesture, so a parent can handle it.
     */
    boolean consumeLinkTouch = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkTouched = false;
        boolean result = super.onTouchEvent(event);
        if (consumeLinkTouch) {
            return linkTouched;
        }
        return result;
    }

    public static final class RoundedLinkMovementMethod extends LinkMovementMethod {
        /**
         * A single lazily created instance serves every widget that calls getInstance, so the
         * fields below describe only the most recent gesture.
         */
        static RoundedLinkMovementMethod instance;
        private long downTime;
        /**
         * The same timeout delays the long-press post and separates a tap from a hold on
         * ACTION_UP.
         */
        private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

        public static RoundedLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new RoundedLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public final boolean onTouchEvent(TextView widget, @NonNull Spannable buffer,
                                          @NonNull MotionEvent event) {
            // Any exception, including one thrown by a span's onClick, is logged and the event is
            // reported as unhandled.
            try {
                int action = event.getAction();
                boolean listening = false;
                if (widget instanceof RoundedSpanBgTextView) {
                    listening = ((RoundedSpanBgTextView) widget).getmLinkListener() != null;
                }
                // Press tracking runs only for a RoundedSpanBgTextView with a listener; the
                // hit-testing below runs for any widget.
                if (listening) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            downTime = System.currentTimeMillis();
                            downX = event.getX();
                            downY = event.getY();
                            textViewRef = new WeakReference<>(widget);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Once either axis drifts touchSlop pixels from the down point, the
                            // gesture counts as moved until up or cancel: a down at (100, 100) and
                            // a move to (110, 125) sets it, since 25 >= 20.
                            if (!moved && (
                                    Math.abs(downX - event.getX()) >= touchSlop || Math.abs(downY - event.getY()) >= touchSlop
                            )) {
                                moved = true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Releasing or cancelling before the timeout withdraws the pending
                            // long press, so a short tap does not report one.
                            if (longPressRunnable != null) {
                                handler.removeCallbacks(longPressRunnable);
                            }
                            textViewRef = null;
                            moved = false;
                            break;
                    }
                }
                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts to layout coordinates: a touch at x = 50 with 16 px of total left
                    // padding and no scroll maps to 34.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // An empty range returns the spans covering that offset; when several overlap,
                    // links[0] is the one used.
                    ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                    if (links.length == 0) {
                        // Off a link, the selection is cleared, Touch handles the event, and false
                        // is returned without setting linkTouched.
                        Selection.removeSelection(buffer);
                        Touch.onTouchEvent(widget, buffer, event);
                        return false;
                    }

                    if (action == MotionEvent.ACTION_UP) {
                        long time = System.currentTimeMillis();
                        // A release earlier than longPressTimeout after downTime counts as a tap:
                        // with a 500 ms timeout, an up after 300 ms fires onClick and one after
                        // 700 ms does not.
                        if (time - downTime < longPressTimeout) {
                            links[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Selecting the span's range on down highlights the pressed link.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(links[0]),
                                buffer.getSpanEnd(links[0]));
                        if (listening) {
                            // The pending fields are filled before the delayed post so the
                            // runnable can read them; a MessageClickSpan captures no new
                            // pendingText.
                            if (!(links[0] instanceof MessageClickSpan)) {
                                pendingText = buffer.subSequence(buffer.getSpanStart(links[0]),
                                        buffer.getSpanEnd(links[0]));
                            }
                            if (links[0] instanceof URLSpan) {
                                pendingUrl = ((URLSpan) links[0]).getURL();
                            }
                            if (longPressRunnable != null) {
                                handler.postDelayed(longPressRunnable, longPressTimeout);
                            }
                        }
                    }
                    // Lets the view's onTouchEvent return true for this event when
                    // consumeLinkTouch is set.
                    if (widget instanceof RoundedSpanBgTextView) {
                        ((RoundedSpanBgTextView) widget).linkTouched = true;
                    }
                    return true;
                }
                return Touch.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                ZMLog.w(RoundedSpanBgTextView.TAG, e, "can't open link");
            }
            return false;
        }

        // long press must remain in the same place
        private float downX;
        private float downY;
        private boolean moved = false;
        private static final int touchSlop = 20;
        @NonNull
        private Handler handler = new Handler();
        @Nullable
        private Runnable longPressRunnable = new Runnable() {
            @Override
            public final void run() {
                if (longPressRunnable != null) {
                    handler.removeCallbacks(longPressRunnable);
                }
                if (moved) {
                    return;
                }
                if (textViewRef != null && textViewRef.get() != null) {
                    try {
                        OnLinkClickListener listener = ((RoundedSpanBgTextView) textViewRef.get()).getmLinkListener();
                        if (listener != null) {
                            String text;
                            if (!TextUtils.isEmpty(pendingText) && !TextUtils.equals(textViewRef.get().getText(), pendingText)) {
                                if (ZmStringUtils.isEmptyOrNull(pendingUrl)) {
                                    text = pendingText.toString();
                                } else {
                                    text = pendingUrl;
                                }
                            } else {
                                text = textViewRef.get().getText().toString();
                            }
                            listener.onLinkLongClick();
                        }
                    } catch (Exception e) {
                    }
                }
                pendingText = null;
                pendingUrl = null;
                textViewRef = null;
            }
        };
        private String pendingUrl;
        private CharSequence pendingText;
        /**
         * The view is held weakly so the shared instance does not keep it from being garbage
         * collected; it is set on down and cleared on up, cancel, or when the runnable finishes.
         */
        @Nullable
        private WeakReference<TextView> textViewRef;
    }
}
