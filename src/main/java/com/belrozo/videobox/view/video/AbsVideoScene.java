/*
 * Base class for a scene drawn on a GL video renderer. It keeps a list of renderer units and
 * drives their lifecycle through the subclass hooks createUnits, layoutUnits, startUnits,
 * stopUnits and destroyUnits. Units are created only once a positive view size is known, either
 * through create or through the first onGLViewSizeChanged; that first size change also runs tasks
 * that runOnGLThread queued while the renderer was not initialized. The created, started and
 * paused flags guard the hooks so that repeated calls do nothing. Preloading builds the scene
 * paused and started at an extreme horizontal offset, and a non-forced destroy preloads it again
 * while the activity is active.
 */
package com.belrozo.videobox.view.video;

import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.nydus.VideoSize;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.GLButton;
import com.belrozo.videobox.confapp.GLImage;
import com.belrozo.videobox.confapp.IRendererUnit;
import com.belrozo.videobox.confapp.IVideoUnit;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoUnit;
import com.belrozo.videobox.confapp.meeting.ConfUserInfoEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;

public abstract class AbsVideoScene {
    private static final String TAG = "AbsVideoScene";

    @NonNull
    protected final VideoRenderInfo host;
    /**
     * Read here only by reconstruct, which rebuilds the scene only when this flag is set.
     */
    private boolean enabled = false;

    /**
     * Offset and size form the scene's rectangle; createUnitInfo passes them to new units, and all
     * four return to 0 on destroy.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * A width and height of 0 together mean that no GL size has been received yet, which
     * onGLViewSizeChanged uses to detect the first size.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * created guards layout and destroy, started keeps startUnits and stopUnits balanced, and
     * paused blocks touch dispatch and marks a preloaded scene as ready.
     */
    private boolean created = false;
    private boolean paused = false;
    private boolean started = false;

    /**
     * Set by enablePreload or preload and never cleared in this class, so once set, every
     * non-forced destroy preloads the scene again.
     */
    private boolean preloadEnabled = false;
    private boolean keepAlive = false;

    static final int DEFAULT_UNIT_LIMIT = 45;

    public AbsVideoScene(@NonNull VideoRenderInfo host) {
        this.host = host;
    }

    @NonNull
    public final VideoRenderInfo getHost() {
        return host;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isCreated() {
        return created;
    }

    public final boolean isStarted() {
        return started;
    }

    public final void enablePreload() {
        preloadEnabled = true;
    }

    public final boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public final void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public final boolean isKeepAlive() {
        return keepAlive;
    }

    public void onAttach() {}

    public void onDetach() {}

    /**
     * Units owned by this scene; duplicates are allowed, null entries are skipped wherever units
     * are called, and destroyScene destroys and clears them all.
     */
    @NonNull
    private List<IRendererUnit> rendererUnits = new ArrayList<>();

    protected void onVisibilityChanged(boolean visible) {}

    protected abstract void createUnits();

    protected abstract void layoutUnits();

    protected abstract void destroyUnits();

    protected abstract void startUnits();

    protected abstract void stopUnits();

    public final boolean hasUnits() {
        return rendererUnits.size() > 0;
    }

    /**
     * Appends without checking for duplicates; removeUnit removes only the first equal entry.
     */
    public final void addUnit(IRendererUnit unit) {
        rendererUnits.add(unit);
    }

    public final void removeUnit(IRendererUnit unit) {
        rendererUnits.remove(unit);
    }

    public final boolean containsUnit(IRendererUnit unit) {
        return rendererUnits.indexOf(unit) >= 0;
    }

    /**
     * Does nothing while the conference context reports silent mode, so started stays false and a
     * later call can start the scene. If the units are not created yet, startUnits runs now and
     * again once setSizeAndCreate creates them.
     */
    public final void start() {
        if (started) {
            return;
        }

        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null && confContext.inSilentMode()) {
            return;
        }
        started = true;
        startUnits();
    }

    public final void stop() {
        if (!started) {
            return;
        }
        // The flag is cleared before stopUnits runs, so a nested stop call from inside the hook
        // returns at once.
        started = false;
        stopUnits();
    }

    private void restart() {
        stop();
        start();
    }

    /**
     * Forwards to each non-null unit before the subclass hook; the flag also makes dispatchTouch
     * ignore input and isReady report true for a preloaded scene.
     */
    public final void pause() {
        paused = true;
        for (IRendererUnit unit : rendererUnits) {
            if (unit != null) {
                unit.pause();
            }
        }
        onPauseScene();
    }

    public final void resume() {
        paused = false;
        for (IRendererUnit unit : rendererUnits) {
            if (unit != null) {
                unit.resume();
            }
        }
        onResumeScene();
    }

    public final boolean isPaused() {
        return paused;
    }

    protected void onPauseScene() {}

    protected void onResumeScene() {}

    public final void onConfUIRelayout() {
        ZMLog.i(TAG, "onConfUIRelayout", new Object[0]);
        relayout();
    }

    /**
     * Ignored until the units exist, because layoutUnits assumes they have been created.
     */
    public final void relayout() {
        if (!created) {
            return;
        }
        layoutUnits();
    }

    public void onGLViewSizeChanged(VideoRenderer renderer, int width, int height) {
        // First known size: run the queued tasks and create the units; later sizes only relayout.
        if (viewWidth == 0 && viewHeight == 0) {
            flushPendingTasks();
            setSizeAndCreate(width, height, true);
            return;
        }
        // On later sizes each unit is told first, then updateSize stores the new size and lays out
        // the units only if both sides are positive.
        for (IRendererUnit unit : rendererUnits) {
            if (unit != null) {
                unit.onGLViewSizeChanged(width, height);
            }
        }
        updateSize(width, height);
    }

    public final void create(int width, int height) {
        setSizeAndCreate(width, height, true);
    }

    /**
     * A second call does nothing until the scene is destroyed. With a zero or negative side the
     * size is stored but no units are built; a later onGLViewSizeChanged then finds a nonzero
     * stored size and takes the relayout path instead. resetOffset false keeps the offset that
     * preload has set.
     */
    public final void setSizeAndCreate(int width, int height, boolean resetOffset) {
        if (created) {
            return;
        }
        if (resetOffset) {
            offsetX = 0;
            offsetY = 0;
        }
        viewWidth = width;
        viewHeight = height;
        if (viewWidth > 0 && viewHeight > 0) {
            createUnits();
            created = true;
            // Makes up for a start that happened before the units existed, so they begin running
            // without another start call.
            if (started) {
                ZMLog.i(TAG, "onCreateUnits, call onStart again for it has been started", new Object[0]);
                startUnits();
            }
        }
    }

    private void updateSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (viewWidth > 0 && viewHeight > 0) {
            layoutUnits();
        }
    }

    public final void destroy() {
        destroyScene(false);
    }

    /**
     * force true skips the preload at the end; reconstruct uses it to tear down without the
     * preload rebuilding the scene straight away.
     */
    private void destroyScene(boolean force) {
        if (!created) {
            return;
        }

        // Units handed over by another scene through transferUnits are released here as well, so
        // they do not outlive this scene.
        if (hasPendingUnits()) {
            releasePendingUnits();
        }

        if (rendererUnits.size() > 0) {
            for (IRendererUnit unit : rendererUnits) {
                if (unit != null) {
                    unit.onDestroy();
                }
            }
            rendererUnits.clear();
        }

        destroyUnits();

        // started is cleared without calling stopUnits; callers that need the stop hook, such as
        // reconstruct, call stop first.
        created = false;
        started = false;

        offsetX = 0;
        offsetY = 0;
        viewWidth = 0;
        viewHeight = 0;

        ConfActivity activity;
        // A non-forced destroy of a preload-enabled scene rebuilds it in the background through
        // preload, as long as the host activity exists and is active.
        if (!force && preloadEnabled && (activity = host.getConfActivity()) != null && activity.isActive()) {
            preload();
        }
    }

    public final void notifyIdle() {
        for (int i = 0; i < rendererUnits.size(); i++) {
            IRendererUnit unit = rendererUnits.get(i);
            if (unit != null) {
                unit.onIdle();
            }
        }
    }

    public void onEnter() {}

    public void onExit() {}

    public void onUserAdded(long userId) {}

    public void onUserRemoved(long userId) {}

    public void onUserVideoOn(long userId) {}

    public void onUserVideoOff(long userId) {}

    public void onUserAudioChanged(long userId) {}

    public void onUserActiveChanged(long userId) {}

    public void onUserSpeakingChanged(long userId, boolean speaking) {}

    /**
     * For each node id, every VideoUnit whose user the manager reports as the same video is told
     * to refresh its status. A unit that matches several nodes is notified once per match, and a
     * null list does nothing after the manager check.
     */
    public void updateUserVideoStatus(@Nullable List<Long> nodeList) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoObj();
        if (mgr == null) {
            ZMLog.e(TAG, "onGroupUserVideoStatus: videoMgr is null", new Object[0]);
            return;
        }
        if (nodeList == null) {
            return;
        }
        for (long node : nodeList) {
            for (IRendererUnit unit : rendererUnits) {
                if (unit instanceof VideoUnit) {
                    VideoUnit videoUnit = (VideoUnit) unit;
                    long userId = videoUnit.getUser();
                    if (mgr.isSameVideo(userId, node)) {
                        videoUnit.onUserVideoStatus();
                    }
                }
            }
        }
    }

    public void onUserRaisedHand(long userId) {}

    public void onUserMuted(long userId) {}

    public void onUserVideoStarted(long userId) {}

    public void onUserVideoStopped(long userId) {}

    public void onShown() {}

    public void onUserLeft(long userId) {}

    public void onHidden() {}

    public void onStartPreview() {}

    public void onStopPreview() {}

    public void onRotate() {}

    public void onUserInfoChanged(int order, List<ConfUserInfoEvent> userInfoList) {}

    public void onReady() {}

    public void onTouchDown(MotionEvent e) {}

    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {}

    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {}

    public void onAnimate() {}

    /**
     * Returns false while paused. Otherwise the units are tried in list order, and the first
     * GLButton or GLImage that consumes the event ends the search; other unit types never receive
     * it.
     */
    public boolean dispatchTouch(MotionEvent e) {
        if (paused) {
            return false;
        }
        for (IRendererUnit unit : rendererUnits) {
            if (unit instanceof GLButton) {
                if (((GLButton) unit).onTouchEvent(e)) {
                    return true;
                }
            } else if (unit instanceof GLImage) {
                if (((GLImage) unit).onTouchEvent(e)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean onTouchEnd(MotionEvent e) {
        return false;
    }

    public long getLastTouchTime() {
        return 0;
    }

    public void onPrepare() {}

    public void onRefreshSize() {}

    public void onPageChanged(int page) {}

    public void onRelease() {}

    public void onFocusChanged(boolean hasFocused) {}

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    /**
     * With the preload offset of Integer.MIN_VALUE and a 1080-pixel width this gives
     * Integer.MIN_VALUE + 1080, still a valid int.
     */
    public final int getRight() {
        return offsetX + viewWidth;
    }

    private int getBottom() {
        return offsetY + viewHeight;
    }

    /**
     * Adds the delta to the current X and leaves Y as it is, whereas setOffsetX also resets Y to
     * 0. Both lay out again only when the units exist and the size is positive.
     */
    public final void shiftOffsetX(int offsetX) {
        this.offsetX += offsetX;
        this.offsetY += 0;
        if (created && viewWidth > 0 && viewHeight > 0) {
            layoutUnits();
        }
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        this.offsetY = 0;
        if (created && viewWidth > 0 && viewHeight > 0) {
            layoutUnits();
        }
    }

    @Nullable
    public final ConfActivity getActivity() {
        return host.getConfActivity();
    }

    public final VideoRenderer getRenderer() {
        return host.getVideoRenderer();
    }

    /**
     * Runs the task at once when the renderer is initialized; otherwise it is queued until the
     * first onGLViewSizeChanged flushes it. With no renderer the task is dropped and the drop is
     * logged.
     */
    public final void runOnGLThread(@Nullable Runnable runnable) {
        VideoRenderer renderer = host.getVideoRenderer();
        if (renderer == null) {
            ZMLog.e(TAG, "runOnGLThread: mRenderer is null", new Object[0]);
            return;
        }

        if (renderer.isInitialized()) {
            runnable.run();
        } else {
            enqueueTask(runnable);
        }
    }

    /**
     * Tasks run in the order they were queued, and the queue is emptied only after all of them
     * have run.
     */
    private LinkedList<Runnable> pendingTasks = new LinkedList<>();

    private void enqueueTask(Runnable runnable) {
        pendingTasks.add(runnable);
    }

    private void flushPendingTasks() {
        for (Runnable runnable : pendingTasks) {
            runnable.run();
        }
        pendingTasks.clear();
    }

    public int hitTestUnit(float x, float y) {
        return -1;
    }

    /**
     * Bounds are strict, so a touch on an edge misses: with left 10 and width 100, x = 10 or x =
     * 110 is outside and x = 50 is inside. Units with no user, meaning an id of 0 or less, never
     * match.
     */
    protected static boolean isTouchInUnit(@NonNull MotionEvent e, @Nullable IVideoUnit unit) {
        if (unit == null) {
            return false;
        }
        if (unit.getUser() <= 0) {
            return false;
        }

        float x = e.getX();
        float y = e.getY();
        if (x > unit.getLeft() && x < unit.getLeft() + unit.getWidth()
                && y > unit.getTop() && y < unit.getTop() + unit.getHeight()) {
            return true;
        }

        return false;
    }

    /**
     * Takes the offset and size at the time of the call; later layout changes are not reflected in
     * the returned object.
     */
    @NonNull
    protected final RendererUnitInfo createUnitInfo() {
        return new RendererUnitInfo(
                offsetX,
                offsetY,
                viewWidth,
                viewHeight
        );
    }

    /**
     * Starts from 100×100 and returns that unchanged whenever the user, self, video status,
     * conference status or, for self, the video manager is missing. Self uses the manager's own
     * size only while video is started or previewing. Other users who are not sending keep
     * 100×100.
     */
    @NonNull
    public static VideoSize getVideoSize(long userId) {
        VideoSize videoSize = new VideoSize(100, 100);

        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) {
            return videoSize;
        }

        CmmUser myself = ConfMgr.getInstance().getMyself();
        if (myself == null) {
            return videoSize;
        }

        ConfAppProtos.CmmVideoStatus videoStatus = user.getVideoStatusObj();
        if (videoStatus == null) {
            return videoSize;
        }

        CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
        if (confStatus == null) {
            return videoSize;
        }

        boolean isSelf = confStatus.isSameUser(userId, myself.getNodeId());
        if (isSelf) {
            VideoSessionMgr videoSessionMgr = ConfMgr.getInstance().getVideoObj();
            if (videoSessionMgr == null) {
                return videoSize;
            }

            if (videoSessionMgr.isVideoStarted() || videoSessionMgr.isPreviewing()) {
                videoSize = videoSessionMgr.getMyVideoSize();
            } else {
                videoSize = new VideoSize(100, 100);
            }
        } else {
            if (!videoStatus.getIsSending()) {
                return videoSize;
            }

            // This reads the same status object as videoStatus, and the branch is reached only
            // when it is sending, so isSharing is true here and an H323 user falls through to the
            // resolution path.
            ConfAppProtos.CmmVideoStatus status = user.getVideoStatusObj();
            boolean isSharing = (status != null && status.getIsSending());
            if (user.isPureCallInUser() || (user.isH323User() && !isSharing)) {
                videoSize.height = 100;
                videoSize.width = 100;
            } else {
                // The low 16 bits give the width and bits 16 to 31 the height. For example,
                // 0x02D00500 gives width 0x500 = 1280 and height 0x2D0 = 720.
                long videoClient = videoStatus.getResolution();
                videoSize.height = (int) (videoClient & ~0xFFFFL) >> 16;
                videoSize.width = (int) (videoClient & 0x0000FFFF);
            }
        }

        // A zero or negative side, for example from a resolution of 0, falls back to a 16×9 size
        // instead of an empty one.
        if (videoSize.width <= 0 || videoSize.height <= 0) {
            videoSize.width = 16;
            videoSize.height = 9;
        }
        return videoSize;
    }

    public void onPreDraw() {}

    public void onPostDraw() {}

    /**
     * Units received from another scene through transferUnits; this scene does not draw them and
     * only releases them.
     */
    @NonNull
    private List<IRendererUnit> pendingUnits = new ArrayList<>();

    /**
     * Moves this scene's non-null units into dest's pending list and empties this scene's list
     * without destroying anything, so dest becomes responsible for releasing them.
     */
    public final void transferUnits(@NonNull AbsVideoScene dest) {
        for (IRendererUnit unit : rendererUnits) {
            if (unit != null) {
                dest.pendingUnits.add(unit);
            }
        }
        rendererUnits.clear();
    }

    public final boolean hasPendingUnits() {
        return pendingUnits.size() > 0;
    }

    /**
     * Users are detached from every video unit before any unit is destroyed, then the list is
     * cleared and the subclass hook runs.
     */
    public final void releasePendingUnits() {
        for (IRendererUnit unit : pendingUnits) {
            if (unit instanceof IVideoUnit) {
                ((IVideoUnit) unit).removeUser();
            }
        }

        for (IRendererUnit unit : pendingUnits) {
            if (unit != null) {
                unit.onDestroy();
            }
        }
        pendingUnits.clear();
        onPendingCleared();
    }

    protected void onPendingCleared() {}


    private static void noOp() {}

    /**
     * Does nothing if units already exist. The task pushes the scene to an X of Integer.MIN_VALUE
     * and Y of 0, builds the units at the renderer's size while keeping that offset, then pauses
     * and starts them, leaving a started but paused scene that isReady reports as true.
     */
    public final void preload() {
        ZMLog.i(TAG, "preload", new Object[0]);
        if (hasUnits()) {
            return;
        }
        preloadEnabled = true;
        runOnGLThread(new Runnable() {
            @Override
            public final void run() {
                setOffsetX(Integer.MIN_VALUE);
                setSizeAndCreate(getRenderer().getWidth(), getRenderer().getHeight(), false);
                pause();
                start();
            }
        });
    }

    public final boolean isReady() {
        return preloadEnabled && isPaused();
    }

    /**
     * A ready preloaded scene is only torn down, with force set so that it does not preload again.
     * An enabled scene is stopped, destroyed and rebuilt at its previous size with the offset
     * reset, then started again; the size is saved first because destroyScene zeroes it.
     */
    public final void reconstruct() {
        ZMLog.d(TAG, "reconstruct", new Object[0]);
        if (isReady()) {
            destroyScene(true);
            return;
        }
        if (enabled) {
            stop();
            final int width = viewWidth;
            int height = viewHeight;
            destroyScene(true);
            setSizeAndCreate(width, height, true);
            start();
        }
    }

    public void updateOrder(List<Integer> userList) {}

    @NonNull
    public Rect getBounds(int unitIndex) {
        return new Rect();
    }

    @NonNull
    public CharSequence getLabel(int unitIndex) {
        return "";
    }

    protected void onUnitChanged(int unitIndex) {}
}
