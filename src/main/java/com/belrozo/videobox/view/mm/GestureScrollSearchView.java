/*
 * Watches every touch passing through this container without consuming it. It calls the listener
 * once per gesture when a single scroll step moves more than 30 pixels vertically in either
 * direction. The flag reset on each down event limits the callback to one call per touch-down, and
 * children still receive all events through the normal dispatch.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class GestureScrollSearchView extends FrameLayout {
    private static final String TAG = "GestureScrollSearchView";

    @Nullable
    private GestureDetector gestureDetector;

    @Nullable
    private OnScrollListener scrollListener;

    public GestureScrollSearchView(Context context) {
        super(context);
        initGestureDetector();
    }

    public GestureScrollSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public GestureScrollSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector();
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Set after the first callback of a gesture and cleared in onDown, so a long drag
            // triggers at most one call.
            boolean scrolled;

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolled && scrollListener != null) {
                    // distanceY is the movement since the previous onScroll, not since the gesture
                    // began, so only a fast enough step passes 30 pixels; a positive value means
                    // the finger moved up, and the next check covers downward movement.
                    if (distanceY > 30) {
                        scrollListener.onScrollThreshold();
                        scrolled = true;
                    }

                    if ((-distanceY) > 30) {
                        scrollListener.onScrollThreshold();
                        scrolled = true;
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                scrolled = false;

                return super.onDown(e);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // Fed before the children see the event and whatever they return, so the detector sees
            // the whole gesture.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnScrollListener {
        void onScrollThreshold();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
