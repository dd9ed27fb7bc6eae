/*
 * Turns touches on a round pad into four-way direction events. onTouchEvent measures the circle
 * image's on-screen center and radius once, then handleTouch maps the raw touch point to a
 * direction by distance and angle. It stores that direction in the view and the repeat task, and
 * reports start (1) and stop (3) events to the listener. A press posts the repeat task after 300
 * ms, while release, cancel or leaving the circle removes it. When a touch is handled,
 * updateFocusVisibility shows the highlight image for the current direction.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ZMPieView extends RelativeLayout {

	private static final String TAG = "ZMPieView";

	private ImageView circleImage;
	private ImageView focusLeftImage;
	private ImageView focusRightImage;
	private ImageView focusUpImage;
	private ImageView focusDownImage;

	/**
	 * Center and radius are in screen pixels; zero means the circle has not been measured yet.
	 */
	private float centerX = 0;
	private float centerY = 0;
	private float radius = 0;
	private int direction = 0; // -1 out of range, 0 none, 1 down, 2 up, 3 left, 4 right
	private Handler handler;
	private FeccClickListener listener;
	/**
	 * Created on the first press and reused for later presses.
	 */
	private PieRepeatTask repeatTask;

	public ZMPieView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}


	public ZMPieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ZMPieView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		inflateLayout();
		circleImage = (ImageView)findViewById(R.id.imgCircle);
		focusLeftImage = (ImageView)findViewById(R.id.imgFocusLeft);
		focusRightImage = (ImageView)findViewById(R.id.imgFocusRight);
		focusUpImage = (ImageView)findViewById(R.id.imgFocusUp);
		focusDownImage = (ImageView)findViewById(R.id.imgFocusDown);
		// A Handler built with no arguments uses the looper of the thread running the constructor,
		// normally the UI thread.
		handler = new Handler();

	}
	private void inflateLayout() {
		inflate(getContext(), R.layout.zm_pie_view, this);
	}

	public void setListener(FeccClickListener listener) {
		this.listener = listener;
	}

	// Angle in degrees (0 - 360) of the line from (x, y) to (cx, cy)
	private static int computeAngle(float x, float y, float cx, float cy) {
		// Callers pass the center first, so this is atan2(touchY - centerY, touchX - centerX);
		// screen y grows downward, so a touch below the center gives 90 degrees.
		double radianAngle = Math.atan2(cy - y, cx -x);
		int degAngle = Math.round((float)(radianAngle / Math.PI * 180));
		// Folds negative results into 0-359, e.g. -90 becomes 270.
		if (degAngle < 0)
			degAngle += 360;

		return degAngle;
	}

	private static float distance(float x1, float y1, float x2, float y2) {
		float distance = 0;
		float v1 = Math.abs(x2 - x1);
		float v2 = Math.abs(y2 - y1);
		distance = (float)Math.sqrt(v1*v1 + v2*v2);
		return distance;
	}

	private void updateFocusVisibility() {

		if (direction == 0 || direction == -1) {
			focusLeftImage.setVisibility(View.GONE);
			focusRightImage.setVisibility(View.GONE);
			focusUpImage.setVisibility(View.GONE);
			focusDownImage.setVisibility(View.GONE);
		} else if (direction == 1) {
			focusLeftImage.setVisibility(View.GONE);
			focusRightImage.setVisibility(View.GONE);
			focusUpImage.setVisibility(View.GONE);
			focusDownImage.setVisibility(View.VISIBLE);
		} else if (direction == 2) {
			focusLeftImage.setVisibility(View.GONE);
			focusRightImage.setVisibility(View.GONE);
			focusUpImage.setVisibility(View.VISIBLE);
			focusDownImage.setVisibility(View.GONE);
		} else if (direction == 3) {
			focusLeftImage.setVisibility(View.VISIBLE);
			focusRightImage.setVisibility(View.GONE);
			focusUpImage.setVisibility(View.GONE);
			focusDownImage.setVisibility(View.GONE);
		} else if (direction == 4) {
			focusLeftImage.setVisibility(View.GONE);
			focusRightImage.setVisibility(View.VISIBLE);
			focusUpImage.setVisibility(View.GONE);
			focusDownImage.setVisibility(View.GONE);
		}

	}

	private int directionAt(float x, float y) {
		int dir;
		int degAngle;
		float distance = distance(centerX, centerY, x, y);
		if (distance > radius) {
			dir = -1;
		} else {
			degAngle = computeAngle(centerX, centerY, x, y);
			if (degAngle >= 45 && degAngle < 135)
				dir = 1;
			else if (degAngle >= 135 && degAngle < 225)
				dir = 3;
			else if (degAngle >= 225 && degAngle < 315)
				dir = 2;
			else if (degAngle >= 315 || degAngle < 45)
				dir = 4;
			else
				dir = 0;
		}

		return dir;
	}

	/**
	 * Keeps the repeat task in step, so a held press that slides into another sector repeats the
	 * new direction.
	 */
	private void setDirection(int direction) {
		this.direction = direction;
		if (repeatTask != null) {
			repeatTask.setDirection(direction);
		}
	}

	private boolean handleTouch(int action, float x, float y) {
		boolean ret = false;
		int newDir;
		int degAngle;
		// Worked case with center (100,100) and radius 60: touch (100,150) has distance 50 and
		// angle 90, giving 1 (down). Touch (100,50) gives 270, so 2 (up). Touch (50,100) gives
		// 180, so 3 (left). Touch (100,170) has distance 70, so -1.
		float distance = distance(centerX, centerY, x, y);
		if (distance > radius) {
			newDir = -1;
		} else {
			degAngle = computeAngle(centerX, centerY, x, y);
			if (degAngle >= 45 && degAngle < 135)
				newDir = 1;
			else if (degAngle >= 135 && degAngle < 225)
				newDir = 3;
			else if (degAngle >= 225 && degAngle < 315)
				newDir = 2;
			else if (degAngle >= 315 || degAngle < 45)
				newDir = 4;
			else
				newDir = 0;
		}

		setDirection(newDir);

		ZMLog.i(TAG, "handleTouchEvent action:%d, x:%f, y:%f, event:%d", action, x, y, direction);

		// onFeccClick type: 1 touch down, 3 touch stop
		if (direction == -1) {
			ZMLog.i(TAG, "handleTouchEvent out range");
			if (repeatTask != null) {
				handler.removeCallbacks(repeatTask);
			}

			if (listener != null) {
				listener.onFeccClick(3, direction);
			}
			ret = false;
		} else if (action == MotionEvent.ACTION_DOWN) {
			if (listener != null) {
				listener.onFeccClick(1, direction);
			}
			if (repeatTask == null) {
				repeatTask = new PieRepeatTask();
			}
			// The task is re-initialised on each press, because the direction and listener may
			// have changed since it was last used.
			repeatTask.init(direction, handler, listener);
			handler.postDelayed(repeatTask, 300);
			ret =  true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (repeatTask != null) {
				handler.removeCallbacks(repeatTask);
			}
			if (listener != null) {
				// The stop event carries the released direction; the reset to 0 comes after it.
				listener.onFeccClick(3, direction);
			}
			if (action == MotionEvent.ACTION_UP)
				this.playSoundEffect(SoundEffectConstants.CLICK);

			// Direction 0 makes updateFocusVisibility hide every highlight.
			setDirection(0);
			ret = true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			ret = true;
		}
		return ret;
	}

	@Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

		ZMLog.i(TAG, "onTouchEvent action:%d" + event.getAction());

		// Measured lazily because sizes and positions are unknown before layout; screen
		// coordinates match getRawX and getRawY. Integer division halves the width and height.
		if (centerX <= 0 || centerY <= 0) {
			int loc[] = new int[2];
			circleImage.getLocationOnScreen(loc);
			centerX = loc[0] + circleImage.getWidth() / 2;
			centerY = loc[1] + circleImage.getHeight() / 2;
			radius = circleImage.getWidth() / 2;
		}

		int action = event.getAction();
		float x = event.getRawX();
		float y = event.getRawY();

		boolean ret = handleTouch(action, x ,y);

		if (ret) {
			// Highlights are refreshed only when handleTouch handled the event.
			updateFocusVisibility();
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}
}
