/*
 * Manages one group of video render units on a shared render surface: one local preview, one
 * active-video unit, per-user attendee units and one share unit. Each add, update and remove goes
 * to the RenderUnitManager singleton, keyed by groupIndex. Units added before the surface has a
 * size are only stored; the first non-zero size marks the surface ready, runs queued user-status
 * tasks and starts every stored unit. prepareRenderer must succeed before any unit starts, because
 * it creates the group's local video session and registers this object for conference UI
 * callbacks. For the share unit it also keeps a zoom scale and a pan offset, driven by double tap,
 * scroll and fling, and pushes the resulting viewport to the render manager and the ShareListener.
 */
package us.zoom.sdk;

import android.graphics.PointF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.belrozo.nydus.VideoSize;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.SDKMeetingEventSinkUI;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.sdk.RenderUnitManager;
import com.belrozo.videobox.sdk.ShareListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.utils.ZmUIUtils;

final class VideoUnitManager extends SdkConfUIBridge.SimpleSDKConfUIListener implements MobileRTCVideoViewManager {

    /**
     * Reason codes handed to ICustomizedVideoSink listeners; meetingEventListener maps the
     * platform's raw reason types onto these sequential values, so the numeric suffix of each name
     * differs from the value it carries.
     */
    int subscribeFailNone = 0;

    int subscribeFailType1 = 1;
    int subscribeFailType2 = 2;
    int subscribeFailType7 = 3;
    int subscribeFailType8 = 4;
    int subscribeFailType9 = 5;
    int subscribeFailType10 = 6;
    int subscribeFailType13 = 7;

    private static final String viewTag = MobileRTCVideoView.class.getSimpleName();

    private static final int MAX_ATTEMPTS = 3;
    private static final int MAX_FLING_VELOCITY = 1500;

    /**
     * Host that begins drawing frames once prepareRenderer has started local video, and is
     * released in onDestroy.
     */
    private MobileRTCVideoView.FrameRenderer rendererHost;
    private MobileRTCVideoUnitRenderInfo previewUnit;
    private MobileRTCVideoUnitRenderInfo activeUnit;
    /**
     * Attendee units keyed by user id; at most one unit per user, since addAttendeeVideoUnit
     * rejects an id already present.
     */
    private Map<Long, MobileRTCVideoUnitRenderInfo> attendeeUnits;
    private MobileRTCRenderInfo shareRenderInfo;
    /**
     * Last rectangle computed for the share unit, in view pixels. It is refreshed on every
     * getShareUnitInfo call and read by pan, zoom and coordinate-conversion code, which do nothing
     * or pass values through while it is null.
     */
    private RendererUnitInfo shareUnitInfo;
    /**
     * Resolution of the shared content, known only after a non-zero size arrives in
     * handleShareDataSizeChanged; null means unknown, and layout then falls back to a 16:9 shape.
     */
    private VideoSize shareVideoSize;
    /**
     * User-status refresh tasks received before the surface was ready; runPendingTasks replays
     * them in arrival order on the first surface size.
     */
    private LinkedList<Runnable> pendingTasks;
    private ShareListener shareListener;
    private List<ICustomizedVideoSink> sinks;

    /**
     * Zero width and height together mark "no size yet"; onSurfaceSizeChanged uses this pair to
     * choose between starting all units and updating them.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Group key passed to every RenderUnitManager call, so several managers can share the
     * singleton without touching each other's units.
     */
    private int groupIndex = 0;

    private boolean surfaceReady = false;

    /**
     * User whose share is shown; createShareUnit skips creation while it is 0, and
     * subscribe-failure notifications for this user are relayed.
     */
    private long shareUserId = 0;

    /**
     * The constructor only stores the renderer and registers the meeting event listener; no
     * rendering starts until a surface size arrives. groupIndex is taken from
     * renderer.isMainboardReady(), so it is fixed for this manager's lifetime.
     */
    public VideoUnitManager(MobileRTCVideoView.FrameRenderer renderer, ShareListener listener) {
        super();
        pendingTasks = new LinkedList<Runnable>();
        attendeeUnits = new HashMap<Long, MobileRTCVideoUnitRenderInfo>();
        sinks = new ArrayList<ICustomizedVideoSink>();

        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.0f);
        scroller = new Scroller(VideoBoxApplication.getInstance(), interpolator);

        rendererHost = renderer;
        groupIndex = renderer.isMainboardReady();

        shareListener = listener;

        SDKMeetingEventSinkUI sink = SDKMeetingEventSinkUI.getInstance();
        if (sink != null) {
            sink.addListener(meetingEventListener);
        }
    }

    /**
     * Starts every stored unit after the surface first gets a size. It returns early when nothing
     * is registered, so an empty manager never starts a local video session. The share unit comes
     * last because its layout needs the current view size.
     */
    private void renderAllUnits() {
        if (previewUnit == null && activeUnit == null && shareRenderInfo == null && attendeeUnits.size() == 0) {
            return;
        }
        if(!prepareRenderer()) return;

        if (previewUnit != null) {
            RenderUnitManager.getInstance().startPreview(previewUnit, viewWidth, viewHeight, groupIndex);
        }
        if (activeUnit != null) {
            RenderUnitManager.getInstance().startActiveVideo(activeUnit, viewWidth, viewHeight, groupIndex);
        }
        for (Map.Entry<Long, MobileRTCVideoUnitRenderInfo> entry : attendeeUnits.entrySet()) {
            long userId = entry.getKey();
            MobileRTCVideoUnitRenderInfo info = entry.getValue();
            RenderUnitManager.getInstance().startUserVideo(info, viewWidth, viewHeight, groupIndex, userId);
        }
        if (shareRenderInfo != null) {
            createShareUnit(shareUserId, shareRenderInfo);
        }
    }

    /**
     * Re-lays out every stored unit after a view size change. No prepareRenderer call is made
     * here, because this path runs only after the first size has already started the session.
     */
    private void updateAllUnits() {
        if (previewUnit != null) {
            RenderUnitManager.getInstance().updatePreview(previewUnit, viewWidth, viewHeight, groupIndex);
        }
        if (activeUnit != null) {
            RenderUnitManager.getInstance().updateActiveVideo(activeUnit, viewWidth, viewHeight, groupIndex);
        }
        for (Map.Entry<Long, MobileRTCVideoUnitRenderInfo> entry : attendeeUnits.entrySet()) {
            long userId = entry.getKey();
            MobileRTCVideoUnitRenderInfo info = entry.getValue();
            RenderUnitManager.getInstance().updateUserVideo(info, viewWidth, viewHeight, groupIndex, userId);
        }
        if (shareRenderInfo != null) {
            RenderUnitManager.getInstance().updateShare(getShareUnitInfo(), viewWidth, viewHeight, groupIndex);
        }
    }

    /**
     * Only one preview may exist, so a second add returns false until removePreviewVideoUnit. It
     * returns true even when nothing is drawn yet: if the surface is not ready, renderAllUnits
     * starts the preview later.
     */
    @Override
    public boolean addPreviewVideoUnit(MobileRTCVideoUnitRenderInfo info) {
        if (info == null) return false;
        if (previewUnit != null) return false;
        previewUnit = info;
        if (surfaceReady !=  false && prepareRenderer()) {
            RenderUnitManager.getInstance().startPreview(previewUnit, viewWidth, viewHeight, groupIndex);
        }
        return true;
    }

    /**
     * Replaces the stored preview info only when a preview was added before; otherwise the call is
     * ignored rather than acting as an add.
     */
    @Override
    public void updatePreviewVideoUnit(MobileRTCVideoUnitRenderInfo info) {
        if (info == null) return;
        if (previewUnit == null) {
            return;
        }
        previewUnit = info;
        if (isSurfaceReady() && prepareRenderer()) {
            RenderUnitManager.getInstance().updatePreview(previewUnit, viewWidth, viewHeight, groupIndex);
        }
    }

    /**
     * The render manager is told to stop only when a preview exists, so repeated removes are
     * harmless no-ops.
     */
    @Override
    public void removePreviewVideoUnit() {
        if (previewUnit != null) {
            RenderUnitManager.getInstance().stopPreview(groupIndex);
        }
        previewUnit = null;
    }

    /**
     * Refused while no conference is available. Like the preview, the unit is stored even when the
     * surface is not ready and starts in renderAllUnits.
     */
    @Override
    public boolean addActiveVideoUnit(MobileRTCVideoUnitRenderInfo info) {
        if (!MeetingUtil.isConfAvailable(false)) return false;
        if (info == null) return false;
        if (activeUnit != null) return false;
        activeUnit = info;
        if (isSurfaceReady() && prepareRenderer()) {
            RenderUnitManager.getInstance().startActiveVideo(activeUnit, viewWidth, viewHeight, groupIndex);
        }
        return true;
    }

    /**
     * Applies only to an existing active unit; the new info replaces the old one and the layout is
     * pushed at once when the surface is ready.
     */
    @Override
    public void updateActiveVideoUnit(MobileRTCVideoUnitRenderInfo info) {
        if (!MeetingUtil.isConfAvailable(false)) return;
        if (info == null) return;
        if (activeUnit == null) {
            return;
        }
        activeUnit = info;
        if (isSurfaceReady() && prepareRenderer()) {
            RenderUnitManager.getInstance().updateActiveVideo(activeUnit, viewWidth, viewHeight, groupIndex);
        }
    }

    @Override
    public void removeActiveVideoUnit() {
        if (activeUnit != null) {
            RenderUnitManager.getInstance().stopActiveVideo(groupIndex);
        }
        activeUnit = null;
    }

    /**
     * Refused when no conference is available or in webinar view-only mode. A user id that already
     * has a unit is rejected, so a caller must remove that unit before adding it again.
     */
    @Override
    public boolean addAttendeeVideoUnit(long userId, MobileRTCVideoUnitRenderInfo info) {
        if (!MeetingUtil.isConfAvailable(true) || MeetingUtil.isWebinarViewOnly()) return false;
        if (info == null) return false;
        if (attendeeUnits.containsKey(userId)) return false;
        attendeeUnits.put(userId, info);
        if (isSurfaceReady() && prepareRenderer()) {
            RenderUnitManager.getInstance().startUserVideo(info, viewWidth, viewHeight, groupIndex, userId);
        }
        return true;
    }

    /**
     * Changes only the stored info of a user that already has a unit. When the surface is ready,
     * the new layout is sent straight to the render manager.
     */
    @Override
    public void updateAttendeeVideoUnit(long userId, MobileRTCVideoUnitRenderInfo info) {
        if (!MeetingUtil.isConfAvailable(true)) return;
        if (info == null) return;
        if (!attendeeUnits.containsKey(userId)) {
            return;
        }
        attendeeUnits.put(userId, info);
        if (isSurfaceReady()) {
            RenderUnitManager.getInstance().updateUserVideo(info, viewWidth, viewHeight, groupIndex, userId);
        }
    }

    /**
     * Both the render manager and the map are updated only for known users, so removing an unknown
     * id has no effect.
     */
    @Override
    public void removeAttendeeVideoUnit(long userId) {
        if (attendeeUnits.containsKey(userId)) {
            RenderUnitManager.getInstance().stopUserVideo(userId, groupIndex);
            attendeeUnits.remove(userId);
        }
    }

    /**
     * Stops all user videos in this group even when the map is already empty.
     */
    @Override
    public void removeAllAttendeeVideoUnit() {
        RenderUnitManager.getInstance().stopAllUserVideos(groupIndex);
        attendeeUnits.clear();
    }

    /**
     * Refused in silent mode and while a share unit is registered. The user id is kept in
     * shareUserId, so renderAllUnits can recreate the unit once the surface becomes ready.
     */
    @Override
    public boolean addShareVideoUnit(long userId, MobileRTCRenderInfo info) {
        if (MeetingUtil.isInSilentMode()) return false;
        if (info == null) return false;
        if (shareRenderInfo != null) return false;
        shareRenderInfo = info;
        shareUserId = userId;

        if (isSurfaceReady() && prepareRenderer()) {
            createShareUnit(userId, info);
        }
        return true;
    }

    /**
     * The unit is created only when a layout rect exists and the user id is non-zero. Listeners
     * are told about the new unit and its rect only when startShare returns a value other than -1.
     */
    private void createShareUnit(long userId, MobileRTCRenderInfo info) {
        if (info == null) return;
        RendererUnitInfo unitInfo = getShareUnitInfo();
        if (unitInfo == null || userId == 0) {
            return;
        }
        long unitId = RenderUnitManager.getInstance().startShare(unitInfo, viewWidth, viewHeight, groupIndex, userId);
        if (unitId != -1) {
            shareListener.onShareUnitCreated(userId);
            // shareUnitInfo was set by getShareUnitInfo just above, so the rect reported here is
            // the one just passed to startShare.
            shareListener.onUpdateUnitShare(shareUnitInfo ,unitId);
        }
    }

    /**
     * Requires a registered share; it replaces the render info, which moves or resizes the unit
     * through the percentages in computeLayoutRect.
     */
    @Override
    public void updateShareVideoUnit(MobileRTCRenderInfo info) {
        if (info == null) return;
        if (shareRenderInfo == null) {
            return;
        }
        shareRenderInfo = info;
        if (isSurfaceReady() && prepareRenderer())
            updateShareUnit();
    }

    /**
     * Uses the known share resolution, or a 16x9 shape when it is unknown or zero-sized. The
     * result is cached in shareUnitInfo as a side effect, so every caller leaves that field in
     * sync with the rect it received.
     */
    private RendererUnitInfo getShareUnitInfo() {
        VideoSize size = shareVideoSize;
        if (size == null|| size.width == 0 || size.height == 0) {
            size = new VideoSize(16, 9);
        }
        RendererUnitInfo unitInfo = computeLayoutRect(size);
        shareUnitInfo = unitInfo;
        return unitInfo;
    }

    /**
     * Fits the content into the area given by shareRenderInfo's percentages. At fit zoom it
     * letterboxes by aspect ratio; otherwise it scales by zoomScale, clips to the area and centres
     * any axis that is smaller. Precondition: shareRenderInfo is non-null.
     */
    private RendererUnitInfo computeLayoutRect(VideoSize dim) {
        int srcWidth = dim.width;
        int srcHeight = dim.height;
        if (srcWidth == 0 || srcHeight == 0) return null;

        RendererUnitInfo info = null;
        int unitWidth = getRenderWidth();
        int unitHeight = getRenderHeight();

        int width;
        int height;
        int marginLeft;
        int marginTop;

        // Before a resolution is known, getFitWidthScale returns 0 and zoomScale starts at 0, so
        // the fit branch is taken for the 16:9 placeholder.
        if (fitToScreen && Math.abs(zoomScale - getFitWidthScale()) < 0.01) {
            // Cross-multiplication compares aspect ratios without division. For a 1000x500 area
            // and 1280x720 content, 1000*720 > 500*1280, so the area is wider: height becomes 500,
            // width 500*1280/720 = 888 in integer math, and marginLeft is (1000-888)/2 = 56.
            if (unitWidth * srcHeight > unitHeight * srcWidth) {
                marginLeft = 0;
                marginTop = 0;
                height = unitHeight;
                width = unitHeight * srcWidth / srcHeight;
                marginLeft = (unitWidth - width) / 2;
            } else {
                marginLeft = 0;
                marginTop = 0;
                width = unitWidth;
                height = unitWidth * srcHeight / srcWidth;
                marginTop = (unitHeight - height) / 2;
            }
        } else {
            // Zoomed size. Any axis larger than the area is clipped to the area and starts at
            // margin 0; the part that does not fit is reached by panning through contentX and
            // contentY.
            float w = (float) (srcWidth * zoomScale);
            float h = (float) (srcHeight * zoomScale);
            if (w > unitWidth) {
                marginLeft = 0;
                width = unitWidth;
            } else {
                width = (int) w;
                marginLeft = (unitWidth - width) / 2;
            }
            if (h > unitHeight) {
                marginTop = 0;
                height = unitHeight;
            } else {
                height = (int) h;
                marginTop = (unitHeight - height) / 2;
            }
        }
        // The area's origin is the percentage offset into the view, so for xPercent 10 on a
        // 1080-pixel view the left edge is 108 plus marginLeft.
        info = new RendererUnitInfo(shareRenderInfo.xPercent * viewWidth / 100 + marginLeft, shareRenderInfo.yPercent * viewHeight / 100 + marginTop, width, height);
        return info;
    }

    /**
     * stopShare is always issued, but onShareUnitDestoryed fires only if a share was registered.
     * Clearing shareVideoSize makes the next share's first size event count as a first open and
     * reset to fit.
     */
    @Override
    public void removeShareVideoUnit() {
        RenderUnitManager.getInstance().stopShare(groupIndex);
        if (shareRenderInfo != null) {
            shareListener.onShareUnitDestoryed();
            shareRenderInfo = null;
        }
        shareVideoSize = null;
    }

    /**
     * Stops everything in the group with one call, then clears all local state to match; the share
     * listener is notified only when a share unit was registered.
     */
    @Override
    public void removeAllVideoUnits() {
        RenderUnitManager.getInstance().stopAllUnits(groupIndex);
        activeUnit = null;
        previewUnit = null;
        if (shareRenderInfo != null) {
            shareListener.onShareUnitDestoryed();
            shareRenderInfo = null;
        }
        shareVideoSize = null;
        attendeeUnits.clear();
    }

    /**
     * Returns true at once when the group already has local video. Otherwise it starts local video
     * at the current view size and, only on success, registers this object for conference UI
     * callbacks and starts the host renderer. Every unit start checks this first.
     */
    private boolean prepareRenderer() {
        if (RenderUnitManager.getInstance().hasLocalVideo(groupIndex)) {
            return true;
        }

        boolean ret = RenderUnitManager.getInstance().startLocalVideo(viewWidth, viewHeight, groupIndex);
        if (ret) {
            SdkConfUIBridge.getInstance().addListener(this);
            if (rendererHost != null) {
                rendererHost.startRenderer(MobileRTCVideoView.FrameRenderer.resetStop());
            }
            return true;
        }
        return false;
    }

    /**
     * Status 1 tears down the whole manager through onDestroy, and status 39 removes all units but
     * keeps the manager alive; other statuses are ignored.
     */
    @Override
    public boolean onConfStatusChanged2(int status, long param) {
        if (status == 1) {
            onDestroy();
        } else if (status == 39) {
            removeAllVideoUnits();
        }
        return true;
    }

    /**
     * Refresh requests are routed through runWhenReady, so they are queued instead of lost when
     * they arrive before the surface has a size.
     */
    @Override
    public boolean onUserStatusChanged(int status, final long userId, int param) {
        switch (status) {
        case 4:
        case 10:
            runWhenReady(new Runnable() {

                @Override
                public void run() {
                    RenderUnitManager.getInstance().refreshUser(userId, groupIndex);
                }
            });
            break;

        case 6:
            runWhenReady(new Runnable() {

                @Override
                public void run() {
                    RenderUnitManager.getInstance().refreshActiveVideo(groupIndex);
                }
            });
            break;

        // Same handling as updateShareReceivingStatus: shareReceiving gates panning and flinging,
        // and when receiving starts, the share size is re-read.
        case 53:
            CmmUser user = ConfMgr.getInstance().getUserById(userId);
            if (user == null) return true;
            ConfAppProtos.CmmShareStatus status1 = user.getShareStatusObj();
            if (status1 == null) {
                return true;
            }
            this.shareListener.onShareUserReceivingStatus(userId);
            boolean isReceiving = status1.getIsReceiving();
            if (isReceiving) {
                shareReceiving = true;
                handleShareDataSizeChanged(userId);
            } else {
                shareReceiving = false;
            }
            break;

        case 55:
            handleShareDataSizeChanged(userId);
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    public boolean onJoinConf_ConfirmUnreliableVanityURL() {
        return false;
    }

    /**
     * Reads the sharer's current resolution and re-lays out the share unit. firstOpen is computed
     * before shareVideoSize is overwritten; it resets to fit on first open or while fitted, and
     * otherwise keeps the zoom level, within the new level count, and the pan position.
     */
    private void handleShareDataSizeChanged(long userId) {
        if (shareRenderInfo == null) return;
        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return;
        }
        boolean firstOpen = shareVideoSize == null || shareVideoSize.width == 0 || shareVideoSize.height == 0;
        VideoSize size = shareSessionMgr.getShareDataResolution(userId);
        // Zero-sized or missing resolutions are ignored, so shareVideoSize never holds a zero
        // dimension set by this method.
        if (size == null || size.width == 0 || size.height == 0) {
            return;
        }
        shareVideoSize = size;

        shareListener.onShareSourceDataSizeChanged(shareVideoSize.width, shareVideoSize.height);

        if (shareVideoSize != null && shareVideoSize.width != 0 && shareVideoSize.height != 0) {
            if (firstOpen || fitToScreen){
                resetToFit();
            } else {
                // A new resolution can change how many zoom levels exist; when the current index
                // is no longer valid, the scale drops to the highest remaining level.
                int maxIndex = getCurrentZoomLevel();
                int maxCount = getZoomLevelCount();
                if (maxIndex >= maxCount) {
                    zoomScale = getZoomScale(maxCount - 1);
                }
                fitToScreen = isFitScale();

                // The unit rect must be recomputed before clamping, because clampContentPosition
                // measures against shareUnitInfo.
                updateShareUnit();

                clampContentPosition();
                if (fitToScreen) {
                    if (shareUnitInfo != null) {
                        scaledWidth = shareUnitInfo.width;
                        scaledHeight = shareUnitInfo.height;
                    }
                } else {
                    scaledWidth = (float) (zoomScale * shareVideoSize.width);
                    scaledHeight = (float) (zoomScale * shareVideoSize.height);
                }
                notifyLayoutChanged();
            }
        }
    }

    /**
     * Notifies the listener, then records whether the user's share is being received; on receiving
     * it re-reads the share size so the layout matches the incoming content.
     */
    private void updateShareReceivingStatus(long userId) {
        CmmUser user = ConfMgr.getInstance().getUserById(userId);
        if (user == null) return;
        ConfAppProtos.CmmShareStatus status = user.getShareStatusObj();
        if (status == null) {
            return;
        }
        this.shareListener.onShareUserReceivingStatus(userId);
        boolean isReceiving = status.getIsReceiving();
        if (isReceiving) {
            shareReceiving = true;
            handleShareDataSizeChanged(userId);
        } else {
            shareReceiving = false;
        }
    }

    /**
     * Recomputes the share rect, pushes it to the render manager and reports it to the listener
     * together with the unit id returned by updateShare.
     */
    private void updateShareUnit() {
        RendererUnitInfo unitInfo = getShareUnitInfo();
        if (unitInfo != null) {
            long unitId = RenderUnitManager.getInstance().updateShare(unitInfo, viewWidth, viewHeight, groupIndex);
            shareListener.onUpdateUnitShare(unitInfo, unitId);
        }
    }

    /**
     * Full teardown: removes the render session for this group, signals share-unit destruction if
     * one was registered, unregisters both listeners and releases the host renderer.
     */
    public void onDestroy() {
        RenderUnitManager.getInstance().removeSession(groupIndex);

        if (shareRenderInfo != null) {
            shareListener.onShareUnitDestoryed();
        }
        SdkConfUIBridge.getInstance().removeListener(this);
        if (rendererHost != null) {
            rendererHost.release();
        }
        SDKMeetingEventSinkUI sink = SDKMeetingEventSinkUI.getInstance();
        if (sink != null) {
            sink.removeListener(meetingEventListener);
        }
    }

    /**
     * Toggles the whole render session for this group without changing any stored unit.
     */
    public void setVideoEnabled(boolean enable) {
        RenderUnitManager.getInstance().setSessionActive(groupIndex, enable);
    }

    private boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * Puts the manager back into the "no size yet" state, so the next onSurfaceSizeChanged replays
     * pending tasks and restarts all units instead of updating them.
     */
    public void resetViewSize() {
        viewWidth = 0;
        viewHeight = 0;
        surfaceReady = false;
    }

    /**
     * The first call (both stored dimensions zero) marks the surface ready only for a positive
     * size. It runs queued tasks before renderAllUnits. Any later call forwards the new size to
     * the render manager and re-lays out existing units.
     */
    public void onSurfaceSizeChanged(int w, int h) {
        new StringBuilder("onGLSurfaceChanged: groupIndex = ").append(groupIndex).append(", width=").append(w)
                .append(", height=").append(h);
        if (viewWidth == 0 && viewHeight == 0) {
            viewWidth = w;
            viewHeight = h;
            if (viewWidth > 0 && viewHeight > 0) {
                surfaceReady = true;
            }

            runPendingTasks();

            renderAllUnits();
        } else {
            viewWidth = w;
            viewHeight = h;
            RenderUnitManager.getInstance().onViewSizeChanged(w, h, groupIndex);

            updateAllUnits();
        }
    }

    /**
     * Runs the task now when the surface is ready; otherwise it is kept for runPendingTasks.
     */
    private void runWhenReady(Runnable r) {
        if (surfaceReady) {
            r.run();
        } else {
            queuePending(r);
        }
    }

    private void queuePending(Runnable run) {
        pendingTasks.add(run);
    }

    /**
     * The queue is cleared only after all tasks have run, so each queued task runs once.
     */
    private void runPendingTasks() {
        for (Runnable run : pendingTasks) {
            run.run();
        }
        pendingTasks.clear();
    }

    /**
     * True while the shared user's content is being received; onScroll and onFling do nothing
     * while it is false.
     */
    private boolean shareReceiving = false;

    private boolean fitToScreen = true;

    /**
     * Size of the scaled content in view pixels, sent with the pan offset as the share viewport.
     */
    private float scaledWidth = 0;
    private float scaledHeight = 0;

    /**
     * Pan offset of the scaled content inside the share unit. It stays at or below zero on any
     * axis where the content is larger than the unit, so the unit never shows a gap at an edge.
     */
    private float contentX = 0;
    private float contentY = 0;

    private Scroller scroller;
    private Handler handler = new Handler();

    /**
     * Set by onScroll and cleared by onFling; while set, pending fling frames stop, so a new drag
     * cancels a running fling.
     */
    private boolean scrollFinished = false;

    /**
     * A scroll consumes skipNextScroll if it is set. Otherwise it moves the content opposite to
     * the finger distance, clamps and republishes the viewport. scrollFinished is set before the
     * receiving check, so even an ignored drag stops any fling in progress.
     */
    public void onScroll(float distanceX, float distanceY) {
        if (skipNextScroll) {
            skipNextScroll = false;
            return;
        }

        hasScrolled = true;

        scrollFinished = true;

        if (!shareReceiving) return;

        contentX -= distanceX;
        contentY -= distanceY;

        clampContentPosition();

        notifyLayoutChanged();
    }

    private boolean flingRequested;
    private boolean skipNextScroll = false;
    private boolean hasScrolled;
    public void onFling(float velocityX, float velocityY) {
        flingRequested = true;
        if (!shareReceiving) return;
        if (!isSurfaceReady()) return;
        if (shareUnitInfo == null || shareVideoSize == null) {
            return;
        }

        // Final positions point toward the edge the fling heads for: 0 when moving right or down,
        // otherwise the unit size minus the scaled content size.
        if (velocityX > 0) {
            scroller.setFinalX(0);
        } else {
            float w = (float) (zoomScale * shareVideoSize.width);
            scroller.setFinalX((int) (shareUnitInfo.width - w));
        }

        if (velocityY > 0) {
            scroller.setFinalY(0);
        } else {
            float h = (float) (zoomScale * shareVideoSize.height);
            scroller.setFinalY((int) (shareUnitInfo.height - h));
        }

        // Only the dominant axis is capped at 1500 dp converted to pixels, and the other axis is
        // scaled by the same ratio to keep the direction. With a cap of 3000 px, vx=4000 and
        // vy=2000 become 3000 and 1500.
        int mMaximumFlingVelocity = ZmUIUtils.dip2px(VideoBoxApplication.getInstance(), MAX_FLING_VELOCITY);
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            // Guards the division. When both velocities are zero, control goes to the else branch,
            // vy becomes 0.1 and k is 0.
            if (velocityX == 0) velocityX = 0.1f;
            float k = velocityY/velocityX;
            if (velocityX > mMaximumFlingVelocity) {
                velocityX = mMaximumFlingVelocity;
            } else if (velocityX < -mMaximumFlingVelocity) {
                velocityX = -mMaximumFlingVelocity;
            }
            velocityY = velocityX*k;
        } else {
            if (velocityY == 0) velocityY = 0.1f;
            float k = velocityX/velocityY;
            if (velocityY > mMaximumFlingVelocity) {
                velocityY = mMaximumFlingVelocity;
            } else if (velocityY < -mMaximumFlingVelocity) {
                velocityY = -mMaximumFlingVelocity;
            }
            velocityX = velocityY*k;
        }

        // Bounds are left unlimited here; edge stopping is done frame by frame in stepFling.
        scroller.fling((int)contentX, (int)contentY, (int) velocityX, (int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

        scrollFinished = false;

        scheduleFlingFrames();
    }

    /**
     * Polls the scroller every 40 ms on this handler's thread. A new frame is posted only while no
     * scroll has occurred and stepFling reports that the fling is still moving.
     */
    private void scheduleFlingFrames() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!scrollFinished) {
                    if (stepFling()) {
                        scheduleFlingFrames();
                    }
                }
            }
        }, 40);
    }

    // Returns true while the fling is still running and has hit no edge.
    private boolean stepFling() {
        // Hitting an edge on either axis ends the fling, even if the other axis could still move.
        boolean xFinished = false;
        boolean yFinished =false;
        if ((shareRenderInfo != null) && (shareVideoSize != null)) {
            boolean finished = !scroller.computeScrollOffset();

            if (finished) return false;

            contentX = scroller.getCurrX();

            // A positive offset would leave a gap on the left, and an offset whose right end falls
            // inside the unit would leave one on the right; both are pinned to the edge.
            if (contentX > 0) {
                contentX = 0;
                xFinished = true;
            } else {
                float w = (float) (zoomScale * shareVideoSize.width);
                if (contentX + w < shareUnitInfo.width) {
                    contentX = shareUnitInfo.width - w;
                    xFinished = true;
                }
            }

            contentY = scroller.getCurrY();

            if (contentY > 0) {
                contentY = 0;
                yFinished = true;
            } else {
                float h = (float) (zoomScale * shareVideoSize.height);
                if (contentY + h < shareUnitInfo.height) {
                    contentY = shareUnitInfo.height - h;
                    yFinished = true;
                }
            }
            notifyLayoutChanged();
            return !xFinished && !yFinished;
        } else {
            return false;
        }
    }

    /**
     * Cycles through the zoom levels: each tap goes to the next level, and past the last it wraps
     * to 0, which resets to fit. With a single level the next index equals the current one and the
     * tap is ignored. Non-zero levels zoom around the tap point.
     */
    public void onDoubleTap(MotionEvent e) {
        if (shareVideoSize == null || shareVideoSize.width == 0 || shareVideoSize.height == 0) {
            return;
        }
        {
            int maxIndex = getZoomLevelCount();
            int nextIndex = (getCurrentZoomLevel() + 1) % maxIndex;    // Next zoom level;
            if (nextIndex == getCurrentZoomLevel()) {
                return;
            }
            if (nextIndex == 0) {
                resetToFit();
            } else {
                final float x = e.getX();
                final float y = e.getY();
                zoomToLevel(nextIndex, x, y);
            }
        }
    }

    /**
     * Current share zoom factor in view pixels per content pixel; 0 means never set, which
     * isFitScale treats as fitted.
     */
    private double zoomScale = 0;

    /**
     * The 0.01 tolerance absorbs floating-point drift when scales are recomputed after a resize.
     */
    private boolean isFitScale() {
        if (zoomScale < 0.01) return true;

        double scale = getZoomScale(0);
        if (Math.abs(zoomScale - scale) < 0.01) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scale that shows content at the display's density relative to 120 dpi. For density 2.0 it is
     * 160*2/120, about 2.667.
     */
    private static double getDensityScale() {
        DisplayMetrics metrics = VideoBoxApplication.getInstance().getResources().getDisplayMetrics();
        return 160.0f * metrics.density / 120;
    }

    /**
     * One level when the content at density scale fits the area (width may match, height must be
     * strictly smaller), two when the middle scale fits, otherwise three. Three is also returned
     * while the resolution is unknown.
     */
    private int getZoomLevelCount() {
        if (shareVideoSize == null || shareVideoSize.width == 0 || shareVideoSize.height == 0) {
            return 3;
        }

        double densityScale = getDensityScale();
        float minWidth = (float) (densityScale * shareVideoSize.width);
        float minHeight = (float) (densityScale * shareVideoSize.height);

        // Example: 1280x720 content at 2.667 is about 3413x1920, which does not fit a 1000x500
        // area. The middle scale (0.694+2.667)*2/5 ≈ 1.344 gives 1720x968, which also does not
        // fit, so the count is 3.
        if (minWidth <= getRenderWidth() && minHeight < getRenderHeight()) {
            return 1;
        }

        double fitScale = getFitWidthScale();
        double midScale = (fitScale + densityScale) * 2 / 5;
        float midWidth = (float) (midScale * shareVideoSize.width);
        float midHeight = (float) (midScale* shareVideoSize.height);
        if (midWidth <= getRenderWidth() && midHeight < getRenderHeight()) {
            return 2;
        }

        return 3;
    }

    /**
     * Finds the interval of the level scales that contains zoomScale. A scale at or above the last
     * level gives the last index, and with one level the loop does not run and the result is 0.
     */
    private int getCurrentZoomLevel() {
        int maxCount = getZoomLevelCount();
        double[] scales = new double[maxCount];

        for (int i = 0; i < maxCount; i++) {
            scales[i] = getZoomScale(i);
        }

        int level = 0;
        for (int i = 0; i < scales.length - 1; i++) {
            if (zoomScale >= scales[i] && zoomScale < scales[i+1])  {
                level = i;
                break;
            }
            level = i + 1;
        }

        return level;
    }

    private void zoomToLevel(int level, float x, float y) {
        double scale = getZoomScale(level);

        zoomToScale(scale, x, y);
    }

    /**
     * Keeps the tapped content point in view. The tap is made relative to the unit, mapped to
     * content coordinates under the old scale, and then placed at the unit's centre under the new
     * scale. The local contentX and contentY hold content coordinates and shadow the pan-offset
     * fields.
     */
    private void zoomToScale(double newScale, float x, float y) {
        double oldScale = zoomScale;

        zoomScale = newScale;

        fitToScreen = isFitScale();

        if (shareUnitInfo != null) {
            x = toUnitLeftOffset(x);
            y = toUnitTopOffset(y);
        }

        PointF pos = viewToContentPoint(x, y, oldScale);

        // The unit rect depends on zoomScale, so it is recomputed before the new offset is
        // measured against its width and height.
        updateShareUnit();

        if (shareVideoSize != null && shareVideoSize.width != 0) {
            float contentX = pos.x;
            float contentY = pos.y;

            scaledWidth = (float) (shareVideoSize.width * zoomScale);
            scaledHeight = (float) (shareVideoSize.height * zoomScale);

            if (shareUnitInfo != null) {
            // Example: unit width 1000, content x 720 at the new scale 1.344 gives 500 - 967.7 =
            // -467.7, which clampContentPosition then keeps in range.
            this.contentX = (float) (shareUnitInfo.width/2) - (float) (contentX * zoomScale);
            this.contentY = (float)(shareUnitInfo.height/2) - (float) (contentY * zoomScale);
            clampContentPosition();
            notifyLayoutChanged();
            }
        }

    }

    /**
     * Same centring as the end of zoomToScale, for a point already in content coordinates; it does
     * nothing until a share rect exists.
     */
    private void centerContentAt(float contentX, float contentY) {
        if (shareUnitInfo == null) {
            return;
        }
        this.contentX = (float) (shareUnitInfo.width/2) - (float) (contentX * zoomScale);
        this.contentY = (float)(shareUnitInfo.height/2) - (float) (contentY * zoomScale);

        clampContentPosition();

        notifyLayoutChanged();
    }

    /**
     * Scale at which the content exactly fits the render area. It uses the height ratio when the
     * area is relatively wider and the width ratio otherwise: 1280x720 in 1000x500 gives 500/720 ≈
     * 0.694. It returns 0 while the resolution is unknown.
     */
    private double getFitWidthScale() {
        if (shareVideoSize == null) return 0;

        double scale;

        int renderWidth = getRenderWidth();
        int renderHeight = getRenderHeight();

        if (renderWidth * shareVideoSize.height > renderHeight * shareVideoSize.width) {
            double w = ((double) renderHeight * shareVideoSize.width/shareVideoSize.height);
            scale = w/shareVideoSize.width;
        } else {
            scale = renderWidth/(double)shareVideoSize.width;
        }

        return scale;
    }

    /**
     * Maps a zoom level to a scale: level 0 is always the fit scale, the top level is the density
     * scale, and with three levels the middle one is (fit+density)*2/5. With one level both
     * branches give fitScale, because the min of fit and a density scale not below it is fit.
     */
    private double getZoomScale(int zoomLevel) {
        if (shareVideoSize == null || shareVideoSize.width == 0 ) {
            return 1;
        }
        double fitScale = getFitWidthScale();
        double densityScale = getDensityScale();
        double minWidthScale = (fitScale + densityScale)*2/5;

        int levelCount = getZoomLevelCount();
        if (levelCount == 1) {
            if (fitScale > densityScale) {
                return fitScale;
            } else {
                return Math.min(fitScale, densityScale);
            }
        } else if (levelCount == 2) {
            switch (zoomLevel) {
            case 0:
                return fitScale;
            default:
                return densityScale;
            }
        } else if (levelCount >= 3) {
            switch (zoomLevel) {
            case 0:
                return fitScale;
            case 1:
                return minWidthScale;
            default:
                return densityScale;
            }
        } else {
            return 0;
        }
    }

    /**
     * Converts a view x to share content pixels by removing the unit's left edge and the pan
     * offset, then dividing by the zoom. It is the inverse of shareContentToViewX, and it returns
     * the input unchanged before any share layout exists.
     */
    @Override
    public float viewToShareContentX(float x) {
        if (shareUnitInfo == null) {
            return x;
        }
        return (float) ((x - shareUnitInfo.left - contentX)/zoomScale);
    }

    @Override
    public float viewToShareContentY(float y) {
        if (shareUnitInfo == null) {
            return y;
        }
        return  (float) ((y - shareUnitInfo.top - contentY)/zoomScale);
    }

    /**
     * view = content*zoom + unit.left + contentX. With zoom 2, left 56 and contentX -100, content
     * 300 maps to 556, and viewToShareContentX maps 556 back to 300.
     */
    @Override
    public float shareContentToViewX(float contentX) {
        if (shareUnitInfo == null) {
            return contentX;
        }
        return (float) ( contentX * zoomScale + shareUnitInfo.left + this.contentX);
    }

    @Override
    public float shareContentToViewY(float contentY) {
        if (shareUnitInfo == null) {
            return contentY;
        }
        return (float) (contentY * zoomScale + shareUnitInfo.top + this.contentY);
    }

    /**
     * Makes a view coordinate relative to the share unit's left edge, the frame in which contentX
     * is stored.
     */
    private float toUnitLeftOffset(float x) {
        if (shareUnitInfo == null) {
            return x;
        }
        return x-shareUnitInfo.left;
    }

    private float toUnitTopOffset(float y) {
        if (shareUnitInfo == null) {
            return y;
        }
        return y-shareUnitInfo.top;
    }

    /**
     * Uses the scale passed in rather than zoomScale, so zoomToScale can map the tap with the
     * scale in effect before it changed.
     */
    private PointF viewToContentPoint(float x, float y, double scale) {
        return new PointF((float) ((x-contentX)/scale),(float)( (y-contentY)/scale));
    }

    /**
     * Publishes the pan offset and scaled size. The render manager receives integer-truncated
     * values and the listener receives floats; nothing is sent while the resolution or unit rect
     * is unknown.
     */
    private void notifyLayoutChanged() {
        if (shareVideoSize == null || shareVideoSize.width == 0 || shareVideoSize.height == 0 || shareUnitInfo == null) {
            return;
        }
        new StringBuilder("mContentX=").append((int) contentX).append(", mContentY=").append((int) contentY)
                .append(", mScaleWidth=").append((int) scaledWidth).append(", mScaleHeight=").append((int) scaledHeight);
        RenderUnitManager.getInstance().setShareViewport((int)contentX, (int)contentY, (int)scaledWidth, (int)scaledHeight, groupIndex);
        shareListener.onDestAreaChangedChanged(contentX, contentY, scaledWidth, scaledHeight);
    }

    /**
     * Needs an existing share rect. It returns to level 0 with no pan, and because fit layout
     * fills the unit, the scaled size equals the unit size.
     */
    private void resetToFit() {
        if (shareUnitInfo == null) {
            return;
        }
        zoomScale = getZoomScale(0);
        fitToScreen = isFitScale();

        contentX = 0;
        contentY = 0;

        updateShareUnit();

        scaledWidth = shareUnitInfo.width;
        scaledHeight = shareUnitInfo.height;

        notifyLayoutChanged();
    }

    /**
     * On each axis, content larger than the unit is kept within [unit size minus content size, 0],
     * so no edge gap shows. Content smaller than the unit is kept within [0, unit size minus
     * content size], and any negative offset snaps to 0.
     */
    private void clampContentPosition() {
        if (shareUnitInfo == null || shareVideoSize == null) {
            return;
        }
        float w = (float) (zoomScale * shareVideoSize.width);
        float h = (float) (zoomScale * shareVideoSize.height);

        if (contentX > 0) {
            if (w >= shareUnitInfo.width) {
                contentX = 0;
            } else if (contentX + w > shareUnitInfo.width) {
                contentX = shareUnitInfo.width - w;
            }
        } else {
            if (w >= shareUnitInfo.width && contentX + w < shareUnitInfo.width) {
                contentX = shareUnitInfo.width - w;
            } else if (w <= shareUnitInfo.width) {
                contentX = 0;
            }
        }

        if (contentY > 0) {
            if (h >= shareUnitInfo.height) {
                contentY = 0;
                return;
            }
            if (contentY + h > shareUnitInfo.height) {
                contentY = shareUnitInfo.height - h;
                return;
            }
        } else {
            if (h >= shareUnitInfo.height && contentY + h < shareUnitInfo.height) {
                contentY = shareUnitInfo.height - h;
                return;
            } else if (h <= shareUnitInfo.height){
                contentY = 0;
            }
        }
    }

    /**
     * Width of the share area as a percentage of the view, in integer math: 50 percent of 1080 is
     * 540. Callers must ensure shareRenderInfo is set.
     */
    private int getRenderWidth() {
        return shareRenderInfo.widthPercent * viewWidth / 100;
    }

    private int getRenderHeight() {
        return shareRenderInfo.heightPercent * viewHeight / 100;
    }

    @Override
    public void onUserDeleteQuestions(List<String> id) {
    }

    @Override
    public void onUserDeleteAnswers(List<String> id) {
    }

    /**
     * Relays subscribe failures to the registered sinks, but only for the current sharer or a user
     * with an attendee unit. Reason types without a mapping are dropped, not forwarded as
     * subscribeFailNone.
     */
    SDKMeetingEventSinkUI.SimpleSDKMeetingEventSinkUIListener meetingEventListener = new SDKMeetingEventSinkUI.SimpleSDKMeetingEventSinkUIListener() {

        @Override
        public void onCustomizedUISubscribeFailNotification(int reasonType, int errorCode, long userId) {
            if (userId != shareUserId && attendeeUnits.get(userId) == null) {
                return;
            }

            int reason = subscribeFailNone;

            switch (reasonType) {
            case 1:
                reason = subscribeFailType1;
                break;
            case 2:
                reason = subscribeFailType2;
                break;
            case 7:
                reason = subscribeFailType7;
                break;
            case 8:
                reason = subscribeFailType8;
                break;
            case 9:
                reason = subscribeFailType9;
                break;
            case 10:
                reason = subscribeFailType10;
                break;
            case 13:
                reason = subscribeFailType13;
                break;
            default:
                return;
            }

            for (ICustomizedVideoSink sink : sinks) {
                sink.onSubscribeUserFail(reason, errorCode, userId);
            }

        }
    };

    /**
     * Sinks are held in a plain list, so adding the same sink twice makes it receive each
     * notification twice.
     */
    @Override
    public void addListener(ICustomizedVideoSink listener) {
        sinks.add(listener);
    }

    @Override
    public void removeListener(ICustomizedVideoSink listener) {
        sinks.remove(listener);
    }
}
