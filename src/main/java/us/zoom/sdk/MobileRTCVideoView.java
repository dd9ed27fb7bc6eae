/*
 * Shows meeting video and shared content through an inflated GL video view and a share view,
 * driven by a FrameRenderer and a VideoUnitManager built from the renderer and the share view.
 * init wires them in a fixed order: inflate the layout, find both children, build the gesture
 * detector, create the renderer, create the manager, then add the inflated tree. Fling, scroll and
 * double-tap gestures go to the manager, and renderer callbacks post surface size, visibility and
 * reset work to the main thread. The host must forward onPause and onResume, and reaches the
 * manager through one of two accessors gated by the customized-UI flags.
 */
package us.zoom.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.sdk.MainThreadPoster;
import com.belrozo.videobox.sdk.MeetingUiHelper;
import com.belrozo.videobox.sdk.SDKShareView;
import com.belrozo.videobox.sdk.SDKVideoView;
import com.belrozo.videobox.sdk.SdkGlRenderer;
import com.belrozo.videobox.view.video.VideoRenderer;

import javax.microedition.khronos.opengles.GL10;

import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.videomeetings.R;

/**
 * MobileRTCVideoView provides video display capability.
 */
public class MobileRTCVideoView extends RelativeLayout
        implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, SDKVideoView.Listener {
    private final static String TAG = MobileRTCVideoView.class.getSimpleName();

    private ViewGroup mView;
    private SDKVideoView mVideoView;
    private SDKShareView mShareView;
    private GestureDetector mGestureDetector;
    /**
     * Created in init and never reassigned; the gesture and surface callbacks below all act on it.
     */
    private VideoUnitManager mVideoViewMgr;
    private FrameRenderer mVideoRender;

    /**
     * MobileRTCVideoView constructor
     * @param context Application context
     */
    public MobileRTCVideoView(Context context) {
        this(context, null);
    }

    public MobileRTCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MobileRTCVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the layout params from the XML root are ignored; the view is
        // attached later by addView.
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.zm_videoview_sdk, null, false);
        mVideoView = (SDKVideoView) mView.findViewById(R.id.videoContainer);
        mShareView = (SDKShareView) mView.findViewById(R.id.shareView);
        mGestureDetector = new GestureDetector(context, this);
        mGestureDetector.setOnDoubleTapListener(this);
        // With long press off, a held finger is not reported as onLongPress, so dragging reaches
        // onScroll.
        mGestureDetector.setIsLongpressEnabled(false);
        // Must run before the VideoUnitManager is built, because it creates mVideoRender;
        // otherwise the manager would receive null.
        initVideoView(context);
        mVideoViewMgr = new VideoUnitManager(mVideoRender, mShareView);
        addView(mView);
    }

    private void initVideoView(Context context) {
        // The call is only made on API 11 and later, where it keeps the GL context across pause.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.setPreserveEGLContextOnPause(true);
        }
        // The video view's hashCode serves as the renderer's group index and is kept in
        // mRenderIndex.
        mVideoRender = new FrameRenderer(mVideoView, mVideoView.hashCode());
        mVideoView.setRenderer(mVideoRender);
        mVideoView.setListener(this);
    }

    /**
     * Enable or disable the gesture related events of the video, such as pan, zoom, and so on.
     * @param enable Set it to true if the current MobileRTCVideoView needs the gesture related events, like pan and zoom, otherwise set it to false.
     */
    public void setGestureDetectorEnabled(boolean enable) {
        // In layout-editor preview, or when enable is false, the detector is cleared, so no
        // gestures are forwarded.
        if (!isInEditMode() && enable) {
            mVideoView.setGestureDetector(mGestureDetector);
        } else {
            mVideoView.setGestureDetector(null);
        }
    }

    /**
     * Set the ZOrderMediaOverlay.
     * @param on Set Z-order of the SurfaceView to be on the top (on is true) or bottom (on is false)
     */
    public void setZOrderMediaOverlay(boolean on) {
        mVideoView.setZOrderMediaOverlay(on);
    }

    /**
     * If it is onTop in the view.
     * @param onTop true for on top, otherwise set it to false.
     */
    public void setZOrderOnTop(boolean onTop) {
        mVideoView.setZOrderOnTop(onTop);
    }

    /**
     * Geth the video view manager.
     * @return the video view manager.
     */
    public synchronized MobileRTCVideoViewManager getVideoViewManager() {
        // Returns the manager only when both customized-UI flags are on and the mainboard, if one
        // exists, reports its SDK conference app created; a null mainboard still yields the
        // manager.
        if (PTApp.getInstance().isSdkEnableCustomizedUI() && MeetingUiHelper.isCustomizedUiEnabled()) {
            Mainboard mainboard = Mainboard.getMainboard();
            if (mainboard != null && !mainboard.isSDKConfAppCreated()) {
                return null;
            }
            return mVideoViewMgr;
        }

        return null;
    }

    /**
     * Mirrors getVideoViewManager: returns null when customized UI is on, otherwise applies the
     * same mainboard check. For a given flag state, at most one of the two accessors returns the
     * manager.
     */
    protected synchronized MobileRTCVideoViewManager getVideoViewMgr() {
        if (PTApp.getInstance().isSdkEnableCustomizedUI() && MeetingUiHelper.isCustomizedUiEnabled()) {
            return null;
        }

        Mainboard mainboard = Mainboard.getMainboard();
        if (mainboard != null && !mainboard.isSDKConfAppCreated()) {
            return null;
        }

        return mVideoViewMgr;
    }

    /**
     * This callback method is triggered when the MobileRTCVideoView is paused.
     */
    public void onPause() {
        // Pauses both the GL view and the renderer; onResume restores both in the same order.
        mVideoView.onPause();
        mVideoRender.pauseRenderer();
    }

    /**
     * This callback method is triggered when the MobileRTCVideoView is resumed from pause.
     */
    public void onResume() {
        mVideoView.onResume();
        mVideoRender.resumeRenderer();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mVideoViewMgr != null) {
            mVideoViewMgr.onFling(velocityX, velocityY);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        return;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mVideoViewMgr != null) {
            // Distances are passed exactly as the GestureDetector reports them.
            mVideoViewMgr.onScroll(distanceX, distanceY);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        return;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mVideoViewMgr != null) {
            mVideoViewMgr.onDoubleTap(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    public boolean isVisibleToUser() {
        if (!isShown()) {
            return false;
        }
        Rect rect = new Rect();
        if (this.getGlobalVisibleRect(rect)) {
            // Needs at least half of the measured area visible. Example: measured 400x300 gives
            // 120000, half 60000; visible 400x140 gives 56000, so the method returns false.
            if ((rect.width() * rect.height()) < (getMeasuredWidth() * getMeasuredHeight()) / 2) {
                return false;
            }
            return true;
        }

        // Reached when getGlobalVisibleRect finds no visible part.
        return false;
    }

    final class FrameRenderer extends SdkGlRenderer {
        private static final int HIGH_FPS = 25;
        private static final int LOW_FPS = 15;

        private int mRenderIndex;
        public FrameRenderer(SDKVideoView sdkVideoView, int group_index) {
            super(sdkVideoView, group_index);
            mRenderIndex = group_index;
        }

        @Override
        protected final void onGLSurfaceCreated() {
        }

        @Override
        protected final void onGLSurfaceChanged(final int width, final int height) {
            new StringBuilder("onGLSurfaceChanged group index =").append(mRenderIndex).append(", width=").append(width)
                    .append(", height=").append(height);
            // Initializes lazily on the first surface change; later size changes skip this step.
            if (!isInitialized()) {
                initialize();
            }

            // Posted to the main thread, so the manager is updated there instead of on the thread
            // delivering this callback.
            MainThreadPoster.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    mVideoViewMgr.onSurfaceSizeChanged(width, height);
                }
            });
        }

        /**
         * Starts at 0, so the first frame always triggers a visibility check.
         */
        long lastDrawTimeMillis = 0l;

        @Override
        public final void onDrawFrame(GL10 gl, VideoRenderer vr) {
            long now = System.currentTimeMillis();
            // Re-check the visibility at most every 500 ms, or when the clock went backwards.
            if (now < lastDrawTimeMillis || now - lastDrawTimeMillis > 500) {
                lastDrawTimeMillis = now;
                // Example: with the last check at 0, frames at 100 to 500 ms post nothing, and the
                // frame at 600 ms posts and sets the timestamp to 600.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility is read when the runnable runs on the main thread, not at
                        // frame time.
                        mVideoViewMgr.setVideoEnabled(MobileRTCVideoView.this.isVisibleToUser());
                    }
                });
            }
        }

        /**
         * Returns the group index passed at construction, the video view's hashCode.
         */
        public final int isMainboardReady() {
            return mRenderIndex;
        }

        @Override
        protected final void onGLSurfaceDestoryed() {
            // The renderer is stopped here only when it is still running.
            if (isRunning()) {
                stopRenderer();
            }
            // Posted, so the size reset happens on the main thread after this callback returns.
            MainThreadPoster.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    mVideoViewMgr.resetViewSize();
                }
            });
        }

        /**
         * Get the maximum frame count the device could show.
         * @return maximum frame count.
         */
        public static float resetStop() {
            float frame = HIGH_FPS;
            // Returns 15 only when fewer than 2 cores are reported and the reported frequency is
            // below 1400000; otherwise 25. Example: one core at 1200000 gives 15, and any two-core
            // device gives 25.
            if (ZmDeviceUtils.getCPUKernalNumbers() < 2 && ZmDeviceUtils.getCPUKernelFrequency(0, 2) < 1400000) {
                frame = LOW_FPS;
            }
            return frame;
        }
    }

    @Override
    public void beforeGLContextDestroyed() {
        // Forwards the notice from the video view to the renderer before its GL context goes away.
        mVideoRender.beforeGLContextDestroyed();
    }

    @Override
    public void surfaceCreated() {
    }

    @Override
    public void surfaceDestroyed() {
        // Runs directly on the caller's thread, not posted; the manager is destroyed before its
        // view size is reset.
        mVideoViewMgr.onDestroy();
        mVideoViewMgr.resetViewSize();
    }
}
