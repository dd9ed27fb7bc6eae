// Stand-in for the maker's UI library (us.zoom.androidlib): a ListView with pull-to-refresh.
// Pulling the list down from its top opens a band above the rows that says what releasing will
// do; releasing past the mark keeps the band open with "Refreshing…" and tells the listener, and
// notifyRefreshDone closes it again. The owner can also open it with showRefreshing.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.R;

public class PullDownRefreshListView extends ListView {

    public interface PullDownRefreshListener {
        void onPullDownRefresh();
    }

    @Nullable
    private PullDownRefreshListener pullDownRefreshListener;
    private boolean refreshing;
    /** Height of the open band while refreshing, and the pull needed to start a refresh. */
    private int bandHeight;
    private int basePaddingTop;
    private int pullDistance;
    private float downY;
    private boolean tracking;
    private boolean pulling;
    private Paint textPaint;

    public PullDownRefreshListView(@NonNull Context context) {
        super(context);
        initPullDown();
    }

    public PullDownRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPullDown();
    }

    public PullDownRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPullDown();
    }

    private void initPullDown() {
        float density = getResources().getDisplayMetrics().density;
        bandHeight = Math.round(56 * density);
        basePaddingTop = getPaddingTop();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF6E6E7E);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setPullDownRefreshListener(@Nullable PullDownRefreshListener listener) {
        this.pullDownRefreshListener = listener;
    }

    /**
     * Opens (true) or closes (false) the refreshing band without telling the listener.
     */
    public void showRefreshing(boolean show) {
        refreshing = show;
        pulling = false;
        pullDistance = 0;
        applyBand();
    }

    /** Closes the refreshing band once the refresh the listener started has finished. */
    public void notifyRefreshDone() {
        showRefreshing(false);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean isAtTop() {
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = !refreshing && isAtTop();
                pulling = false;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    if (!refreshing && isAtTop()) {
                        tracking = true;
                        downY = ev.getY();
                    }
                    break;
                }
                float dy = ev.getY() - downY;
                if (dy > 0 && isAtTop()) {
                    pulling = true;
                    pullDistance = (int) (dy / 2);
                    applyBand();
                    return true;
                }
                if (pulling) {
                    pulling = false;
                    pullDistance = 0;
                    applyBand();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    boolean start = ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= bandHeight;
                    pulling = false;
                    tracking = false;
                    pullDistance = 0;
                    if (start) {
                        refreshing = true;
                        applyBand();
                        if (pullDownRefreshListener != null) {
                            pullDownRefreshListener.onPullDownRefresh();
                        }
                    } else {
                        applyBand();
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                tracking = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Makes room above the rows for the band: the pull while pulling, its height while refreshing. */
    private void applyBand() {
        int extra = pulling ? pullDistance : (refreshing ? bandHeight : 0);
        setPadding(getPaddingLeft(), basePaddingTop + extra, getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int extra = getPaddingTop() - basePaddingTop;
        if (extra <= 0) {
            return;
        }
        int text;
        if (refreshing && !pulling) {
            text = R.string.zm_androidlib_lists_refreshing;
        } else if (pullDistance >= bandHeight) {
            text = R.string.zm_androidlib_lists_release_to_refresh;
        } else {
            text = R.string.zm_androidlib_lists_pull_to_refresh;
        }
        float baseline = basePaddingTop + extra / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getResources().getString(text), getWidth() / 2f, baseline, textPaint);
    }
}
