/*
 * Keeps the video and screen-share render units of a conference view for each integer session id,
 * and runs their lifecycle through the managers obtained from ConfMgr. A session entry is created
 * only by startLocalVideo. The start methods for preview, active video, user video and share then
 * store their unit into that entry. Update methods re-lay a unit out from percentage geometry, and
 * stop methods tear it down and null it. In one session, a share unit and the preview, active or
 * user video units exclude each other. setSessionActive also moves a single watermark between
 * sessions, tracked by each session's watermarkShown flag, and all state lives in one lazily
 * created singleton.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.IRendererUnit;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.ShareRenderUnit;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.ptapp.PTApp;

import java.util.HashMap;
import java.util.Map;

import us.zoom.sdk.MobileRTCRenderInfo;
import us.zoom.sdk.MobileRTCVideoUnitRenderInfo;

/**
 * Reached only through getInstance; the private constructor runs once per process.
 */
public class RenderUnitManager {
    private static final String TAG;
    /**
     * Maps a session id to its units; entries are added only in startLocalVideo and dropped in
     * removeSession or releaseAll.
     */
    private Map<Integer, RenderSession> sessions = new HashMap<>();
    private static RenderUnitManager instance = null;

    /**
     * Creates the camera preview unit for a session, sized from renderInfo's percentages of the w
     * by h view. Returns false when there is no video manager, when the session already has a
     * preview or a share, or when the unit cannot be created, for example after leaving completes.
     * The session must already exist, because the new unit is stored into it at the end.
     */
    public final boolean startPreview(MobileRTCVideoUnitRenderInfo renderInfo, int w, int h, int sessionId) {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return false;
        }
        if (hasPreview(sessionId) || hasShare(sessionId)) {
            return false;
        }
        RendererUnitInfo info = toRendererUnitInfo(renderInfo, w, h);
        VideoUnitRenderer renderUnit = createRenderUnit(info, w, h, sessionId);
        if (renderUnit == null) {
            return false;
        }
        renderUnit.setUnitName("MyPreview_".concat(String.valueOf(sessionId)));
        renderUnit.setBorderEnabled(renderInfo.is_border_visible);
        renderUnit.setBackgroundColor(renderInfo.backgroud_color);
        renderUnit.setAudioStatusEnabled(renderInfo.is_show_audio_off);
        videoObj.setAspectMode(renderUnit.getRendererInfo(), renderInfo.aspect_mode);
        // All configuration is applied before onCreate; the camera preview starts only afterwards,
        // on the manager's default camera.
        renderUnit.onCreate();
        renderUnit.startPreview(videoObj.getDefaultCameraToUse());
        // Stored only after every earlier step succeeded, so hasPreview stays false whenever
        // creation bailed out.
        this.sessions.get(sessionId).preview = renderUnit;
        return true;
    }

    /**
     * Re-applies layout, border, background and aspect mode to an existing preview, and does
     * nothing when the video manager, the session or the preview is missing. Username visibility
     * and audio-off display are not reapplied here.
     */
    public final void updatePreview(MobileRTCVideoUnitRenderInfo renderInfo, int w, int h, int sessionId) {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return;
        }
        RendererUnitInfo info = toRendererUnitInfo(renderInfo, w, h);
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.preview != null) {
            session.preview.updateUnitLayout(w, h, info);
            session.preview.setBorderEnabled(renderInfo.is_border_visible);
            session.preview.setBackgroundColor(renderInfo.backgroud_color);
            videoObj.setAspectMode(session.preview.getRendererInfo(), renderInfo.aspect_mode);
        }
    }

    /**
     * Tear-down runs removeUser, clearRenderer and then onDestroy, the same order used for active
     * and user video units. The field is nulled so that hasPreview reports false and a new preview
     * may start.
     */
    public final void stopPreview(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.preview != null) {
            session.preview.removeUser();
            session.preview.clearRenderer();
            session.preview.onDestroy();
            session.preview = null;
        }
    }

    /**
     * Works like startPreview, but also applies username visibility and, after onCreate, picks the
     * user to show through assignActiveUser instead of starting the camera.
     */
    public final boolean startActiveVideo(MobileRTCVideoUnitRenderInfo renderInfo, int w, int h, int sessionId) {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return false;
        }
        if (hasActiveVideo(sessionId) || hasShare(sessionId)) {
            return false;
        }
        RendererUnitInfo info = toRendererUnitInfo(renderInfo, w, h);
        VideoUnitRenderer renderUnit = createRenderUnit(info, w, h, sessionId);
        if (renderUnit == null) {
            return false;
        }
        renderUnit.setUnitName("ActiveVideo_".concat(String.valueOf(sessionId)));
        renderUnit.setVisible(renderInfo.is_username_visible);
        renderUnit.setBorderEnabled(renderInfo.is_border_visible);
        renderUnit.setBackgroundColor(renderInfo.backgroud_color);
        renderUnit.setAudioStatusEnabled(renderInfo.is_show_audio_off);
        videoObj.setAspectMode(renderUnit.getRendererInfo(), renderInfo.aspect_mode);
        renderUnit.onCreate();
        // This may leave the unit without a user, for instance when only one client is counted;
        // the unit is still stored and true is returned.
        assignActiveUser(renderUnit);
        this.sessions.get(sessionId).activeVideo = renderUnit;
        return true;
    }

    public final void updateActiveVideo(MobileRTCVideoUnitRenderInfo renderInfo, int w, int h, int sessionId) {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return;
        }
        RendererUnitInfo info = toRendererUnitInfo(renderInfo, w, h);
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.activeVideo != null) {
            VideoUnitRenderer activeVideo = session.activeVideo;
            activeVideo.updateUnitLayout(w, h, info);
            activeVideo.setVisible(renderInfo.is_username_visible);
            activeVideo.setBorderEnabled(renderInfo.is_border_visible);
            activeVideo.setBackgroundColor(renderInfo.backgroud_color);
            activeVideo.setAudioStatusEnabled(renderInfo.is_show_audio_off);
            videoObj.setAspectMode(activeVideo.getRendererInfo(), renderInfo.aspect_mode);
        }
    }

    /**
     * If this unit carried the watermark, the session flag is cleared so that a later
     * setSessionActive can place it again, here or in another session.
     */
    public final void stopActiveVideo(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.activeVideo != null) {
            VideoUnitRenderer activeVideo = session.activeVideo;
            activeVideo.removeUser();
            activeVideo.clearRenderer();
            activeVideo.onDestroy();
            if (activeVideo.isWatermarkEnabled()) {
                session.watermarkShown = false;
            }
            session.activeVideo = null;
        }
    }

    /**
     * Creates a unit bound to one user. A second unit for the same user id in the same session is
     * refused, and so is any unit while a share exists. Render type 0 is set before onCreate, and
     * the user is bound after it.
     */
    public final boolean startUserVideo(MobileRTCVideoUnitRenderInfo renderInfo, int w, int h, int sessionId, long userId) {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return false;
        }
        if (hasUserVideo(sessionId, userId) || hasShare(sessionId)) {
            return false;
        }
        RendererUnitInfo info = toRendererUnitInfo(renderInfo, w, h);
        VideoUnitRenderer renderUnit = createRenderUnit(info, w, h, sessionId);
        if (renderUnit == null) {
            return false;
        }
        renderUnit.setRenderType(0);
        renderUnit.setUnitName("Video_" + sessionId + "_" + userId);
        renderUnit.setVisible(renderInfo.is_username_visible);
        renderUnit.setBorderEnabled(renderInfo.is_border_visible);
        renderUnit.setBackgroundColor(renderInfo.backgroud_color);
        renderUnit.setAudioStatusEnabled(renderInfo.is_show_audio_off);
        videoObj.setAspectMode(renderUnit.getRendererInfo(), renderInfo.aspect_mode);
        renderUnit.onCreate();
        renderUnit.setUser(userId);
        // Keyed by the caller's userId, which updateUserVideo, stopUserVideo and the refresh
        // methods look up.
        this.sessions.get(sessionId).userVideos.put(userId, renderUnit);
        return true;
    }

    public final void updateUserVideo(MobileRTCVideoUnitRenderInfo renderInfo, int w, int h, int sessionId, long userId) {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return;
        }
        RendererUnitInfo info = toRendererUnitInfo(renderInfo, w, h);
        RenderSession session = this.sessions.get(sessionId);
        VideoUnitRenderer userVideoUnit;
        // The containsKey test plus the null check mean an entry mapped to null counts as absent.
        if (session != null && session.userVideos.containsKey(userId) && (userVideoUnit = session.userVideos.get(userId)) != null) {
            userVideoUnit.updateUnitLayout(w, h, info);
            userVideoUnit.setVisible(renderInfo.is_username_visible);
            userVideoUnit.setBorderEnabled(renderInfo.is_border_visible);
            userVideoUnit.setBackgroundColor(renderInfo.backgroud_color);
            userVideoUnit.setAudioStatusEnabled(renderInfo.is_show_audio_off);
            videoObj.setAspectMode(userVideoUnit.getRendererInfo(), renderInfo.aspect_mode);
        }
    }

    /**
     * userId comes before sessionId here, unlike in the start and update methods. The key is
     * removed even when its value is null.
     */
    public final void stopUserVideo(long userId, int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.userVideos.containsKey(userId)) {
            VideoUnitRenderer userVideoUnit = session.userVideos.get(userId);
            if (userVideoUnit != null) {
                userVideoUnit.removeUser();
                userVideoUnit.clearRenderer();
                userVideoUnit.onDestroy();
                if (userVideoUnit.isWatermarkEnabled()) {
                    session.watermarkShown = false;
                }
            }
            session.userVideos.remove(Long.valueOf(userId));
        }
    }

    /**
     * Destroys every user unit and clears the watermark flag if any of them carried it. The map is
     * emptied only after the loop, so nothing is removed during iteration.
     */
    public final void stopAllUserVideos(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null) {
            for (Map.Entry<Long, VideoUnitRenderer> entry : session.userVideos.entrySet()) {
                VideoUnitRenderer userVideoUnit = entry.getValue();
                if (userVideoUnit != null) {
                    userVideoUnit.removeUser();
                    userVideoUnit.clearRenderer();
                    userVideoUnit.onDestroy();
                    if (userVideoUnit.isWatermarkEnabled()) {
                        session.watermarkShown = false;
                    }
                }
            }
            session.userVideos.clear();
        }
    }

    /**
     * Creates the share unit, which is refused while the session holds any preview, active or user
     * video unit, or already a share. The geometry is given in pixels as a RendererUnitInfo, with
     * no percentage conversion. Returns the new unit's getRendererInfo value, or -1 on any
     * failure. The session must already exist.
     */
    public final long startShare(RendererUnitInfo unitInfo, int w, int h, int sessionId, long userId) {
        if (ConfMgr.getInstance().getVideoObj() == null) {
            return -1L;
        }
        if (hasAnyRenderer(sessionId)) {
            return -1L;
        }
        ShareRenderUnit shareUnit = createShareUnit(unitInfo, w, h, sessionId);
        if (shareUnit != null) {
            shareUnit.onCreate();
            shareUnit.setUser(userId);
            RenderSession session = this.sessions.get(sessionId);
            session.share = shareUnit;
            return session.share.getRendererInfo();
        }
        return -1L;
    }

    /**
     * Returns 0 rather than -1 when there is no share to update, so the two methods signal absence
     * with different values.
     */
    public final long updateShare(RendererUnitInfo unitInfo, int w, int h, int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.share != null) {
            session.share.updateLayout(unitInfo, w, h);
            return session.share.getRendererInfo();
        }
        return 0L;
    }

    /**
     * A share unit only gets onDestroy; there is no removeUser or clearRenderer step as for video
     * units.
     */
    public final void stopShare(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.share != null) {
            session.share.onDestroy();
            session.share = null;
        }
    }

    /**
     * Tears down every session through removeSession, then empties the map.
     */
    private void releaseAll() {
        for (Map.Entry<Integer, RenderSession> entry : this.sessions.entrySet()) {
            removeSession(entry.getKey().intValue());
        }
        this.sessions.clear();
    }

    /**
     * Stops every unit kind but keeps the session entry and its local video, so the start methods
     * can run again without calling startLocalVideo.
     */
    public final void stopAllUnits(int sessionId) {
        if (this.sessions.get(sessionId) != null) {
            stopActiveVideo(sessionId);
            stopPreview(sessionId);
            stopAllUserVideos(sessionId);
            stopShare(sessionId);
        }
    }

    /**
     * Unlike stopAllUnits, this also destroys the local video and drops the entry; the key is
     * removed even when it maps to null.
     */
    public final void removeSession(int sessionId) {
        if (this.sessions.get(sessionId) != null) {
            stopActiveVideo(sessionId);
            stopPreview(sessionId);
            stopAllUserVideos(sessionId);
            stopShare(sessionId);
            stopLocalVideo(sessionId);
        }
        this.sessions.remove(Integer.valueOf(sessionId));
    }

    /**
     * Returns null once the conference leave has completed. Callers check getVideoObj for null
     * beforehand, and it is used here directly; the false argument marks a non-local unit, unlike
     * startLocalVideo's true.
     */
    private static VideoUnitRenderer createRenderUnit(RendererUnitInfo rendererUnitInfo, int w, int h, int sessionId) {
        if (ConfUI.getInstance().isLeaveComplete()) {
            return null;
        }
        return ConfMgr.getInstance().getVideoObj().createVideoUnit(false, w, h, rendererUnitInfo, sessionId);
    }

    /**
     * Returns null after leave completes or when there is no share manager.
     */
    private static ShareRenderUnit createShareUnit(RendererUnitInfo rendererUnitInfo, int w, int h, int sessionId) {
        if (ConfUI.getInstance().isLeaveComplete()) {
            return null;
        }
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return null;
        }
        return shareObj.createSDKShareUnit(w, h, rendererUnitInfo, sessionId);
    }

    /**
     * This is the only method that creates session entries. It builds a local unit (first argument
     * true) with a fixed 0,0,1,1 rectangle, then attaches it to the existing session or to a new
     * one. It returns false after leave completes, when there is no video manager, or when
     * creation yields null, and in those cases no session is added.
     */
    public final boolean startLocalVideo(int w, int h, int sessionId) {
        if (ConfUI.getInstance().isLeaveComplete()) {
            return false;
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj == null) {
            return false;
        }
        VideoUnitRenderer localVideoUnit = videoObj.createVideoUnit(true, w, h, new RendererUnitInfo(0, 0, 1, 1), sessionId);
        if (localVideoUnit != null) {
            RenderSession session = new RenderSession();
            if (this.sessions.containsKey(sessionId) && this.sessions.get(sessionId) != null) {
                session = this.sessions.get(sessionId);
            }
            session.localVideo = localVideoUnit;
            this.sessions.put(sessionId, session);
            return true;
        }
        return false;
    }

    /**
     * When no video manager is available, the local unit stays referenced and is not destroyed.
     */
    private void stopLocalVideo(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.localVideo != null) {
            VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
            if (videoObj == null) {
                return;
            }
            videoObj.destroyVideoUnit(session.localVideo);
            session.localVideo = null;
        }
    }

    /**
     * Used by startShare: true when any preview, active, user video or share unit exists. The
     * local video is not counted.
     */
    private boolean hasAnyRenderer(int sessionId) {
        if (hasPreview(sessionId) || hasActiveVideo(sessionId) || hasUserVideos(sessionId)) {
            return true;
        }
        return hasShare(sessionId);
    }

    public final boolean hasLocalVideo(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.localVideo != null) {
            return true;
        }
        return false;
    }

    private boolean hasPreview(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.preview != null) {
            return true;
        }
        return false;
    }

    private boolean hasActiveVideo(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.activeVideo != null) {
            return true;
        }
        return false;
    }

    private boolean hasShare(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.share != null) {
            return true;
        }
        return false;
    }

    private boolean hasUserVideos(int sessionId) {
        RenderSession session = (RenderSession) this.sessions.get(Integer.valueOf(sessionId));
        if (session != null && session.userVideos.size() > 0) {
            return true;
        }
        return false;
    }

    private boolean hasUserVideo(int sessionId, long userId) {
        RenderSession session = (RenderSession) this.sessions.get(Integer.valueOf(sessionId));
        if (session != null && session.userVideos.containsKey(Long.valueOf(userId))) {
            return true;
        }
        return false;
    }

    public final void setShareViewport(int x, int y, int width, int height, int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.share != null) {
            session.share.setViewport(x, y, width, height);
        }
    }

    static {
        TAG = RenderUnitManager.class.getSimpleName();
    }

    /**
     * Being synchronized, concurrent first calls still create a single instance; the session map
     * itself is not guarded.
     */
    public static synchronized RenderUnitManager getInstance() {
        if (instance == null) {
            instance = new RenderUnitManager();
        }
        return instance;
    }

    private RenderUnitManager() {
        // Text metrics for units are initialised once, when the singleton is first built.
        VideoUnitRenderer.initTextMetrics();
    }

    /**
     * Holds the units of one session: at most one preview, active video, share and local video,
     * plus user units keyed by user id. active mirrors the last setSessionActive value, and
     * watermarkShown marks the session whose unit currently carries the watermark.
     */
    final class RenderSession {
        VideoUnitRenderer activeVideo;
        boolean active = true;
        VideoUnitRenderer localVideo;
        VideoUnitRenderer preview;
        ShareRenderUnit share;
        Map<Long, VideoUnitRenderer> userVideos = new HashMap<>();
        boolean watermarkShown = false;
    }

    /**
     * Clamps each percentage to 0..100 in place, which alters the caller's renderInfo, then scales
     * x and width by w and y and height by h. Example: with xPercent 50, widthPercent 150 and w
     * 1080, x becomes 540 and width 1080, because 150 is first clamped to 100.
     */
    private static RendererUnitInfo toRendererUnitInfo(MobileRTCRenderInfo renderInfo, int w, int h) {
        if (renderInfo.xPercent < 0) {
            renderInfo.xPercent = 0;
        } else if (renderInfo.xPercent > 100) {
            renderInfo.xPercent = 100;
        }
        if (renderInfo.yPercent < 0) {
            renderInfo.yPercent = 0;
        } else if (renderInfo.yPercent > 100) {
            renderInfo.yPercent = 100;
        }
        if (renderInfo.widthPercent < 0) {
            renderInfo.widthPercent = 0;
        } else if (renderInfo.widthPercent > 100) {
            renderInfo.widthPercent = 100;
        }
        if (renderInfo.heightPercent < 0) {
            renderInfo.heightPercent = 0;
        } else if (renderInfo.heightPercent > 100) {
            renderInfo.heightPercent = 100;
        }
        return new RendererUnitInfo((renderInfo.xPercent * w) / 100, (renderInfo.yPercent * h) / 100, (renderInfo.widthPercent * w) / 100, (renderInfo.heightPercent * h) / 100);
    }

    /**
     * Picks which user the active video unit shows. Without a user list, only a webinar attendee
     * gets render type 1 and user 1. In a view-only meeting nothing is assigned while
     * getActiveVideo is 0; otherwise the candidate is 1. With one counted client nothing is
     * assigned. With two, the candidate is the peer's node id, falling back to getActiveVideo, and
     * with more it is getActiveVideo.
     */
    private static void assignActiveUser(VideoUnitRenderer videoRenderUnit) {
        ConfUI confui = ConfUI.getInstance();
        long activeVideo = confui.getActiveVideo();
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUserList userList = confMgr.getUserList();
        if (userList == null) {
            if (confMgr.isWebinarAttendee()) {
                videoRenderUnit.setRenderType(1);
                videoRenderUnit.setUser(1);
            }
            return;
        }
        long activeUserId;
        int userCount = confMgr.getClientWithoutOnHoldUserCount(true);
        if (confMgr.isViewOnlyMeeting()) {
            if (activeVideo == 0) {
                return;
            }
            activeUserId = 1;
        } else if (userCount == 1) {
            return;
        } else {
            if (userCount != 2) {
                activeUserId = activeVideo;
            } else {
                CmmUser peerUser = userList.getPeerUser(false, true);
                if (peerUser == null) {
                    activeUserId = activeVideo;
                } else {
                    activeUserId = peerUser.getNodeId();
                }
            }
        }
        // A candidate above 0 sets render type 1. Only with exactly two clients is the candidate
        // bound directly; otherwise the unit gets the manually selected user in manual mode, else
        // user 1. Example: with three clients, getActiveVideo 42 and manual mode off, setUser(1)
        // is called, not 42.
        if (activeUserId > 0 && videoRenderUnit != null) {
            videoRenderUnit.setRenderType(1);
            VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
            if (userCount != 2) {
                if (videoObj != null && videoObj.isManualMode()) {
                    videoRenderUnit.setUser(videoObj.getSelectedUser());
                } else {
                    videoRenderUnit.setUser(1);
                }
            } else {
                videoRenderUnit.setUser(activeUserId);
            }
        }
    }

    /**
     * Records the flag and idles the active and user units; when deactivating, it turns off every
     * watermark in the session. While scanning user units it remembers the last one for which
     * isMyself holds and the first other one. After the active video, these are the watermark
     * candidates.
     */
    public final void setSessionActive(int sessionId, boolean active) {
        RenderSession session = (RenderSession) this.sessions.get(Integer.valueOf(sessionId));
        if (session != null) {
            session.active = active;
            if (session.activeVideo != null) {
                session.activeVideo.onIdle();
                if (!active) {
                    session.activeVideo.setWatermarkEnabled(false);
                }
            }
            VideoUnitRenderer myselfUnit = null;
            VideoUnitRenderer otherUnit = null;
            for (Map.Entry<Long, VideoUnitRenderer> entry : session.userVideos.entrySet()) {
                VideoUnitRenderer unit = entry.getValue();
                if (unit != null) {
                    unit.onIdle();
                    if (!active) {
                        unit.setWatermarkEnabled(false);
                    }
                    if (unit.isMyself()) {
                        myselfUnit = unit;
                    } else if (otherUnit == null) {
                        otherUnit = unit;
                    }
                }
            }
            if (!active) {
                session.watermarkShown = false;
            }
            // Watermark placement runs only when PTApp requires a watermark.
            if (PTApp.getInstance().isSdkNeedWaterMark()) {
                // Only one session shows the watermark; it moves here when this session's unit is taller.
                boolean hasActiveSession = false;
                RenderSession watermarkedSession = null;
                int maxHeight = 0;
                VideoUnitRenderer watermarkedRenderer = null;
                // Finds the first session, in map iteration order, whose flag is set. Its active
                // video height becomes the bar, and then its first watermarked user unit that is
                // taller replaces it. Example: an active height of 300 and a watermarked user unit
                // at 400 give maxHeight 400, with that unit as the holder.
                for (RenderSession shownSession : this.sessions.values()) {
                    if (!shownSession.watermarkShown) {
                        continue;
                    }
                    hasActiveSession = true;
                    watermarkedSession = shownSession;
                    if (shownSession.activeVideo != null) {
                        maxHeight = shownSession.activeVideo.getHeight();
                        watermarkedRenderer = shownSession.activeVideo;
                    }
                    if (shownSession.userVideos != null) {
                        for (VideoUnitRenderer videoRenderUnit : shownSession.userVideos.values()) {
                            if (videoRenderUnit.isWatermarkEnabled() && videoRenderUnit.getHeight() > maxHeight) {
                                maxHeight = videoRenderUnit.getHeight();
                                watermarkedRenderer = videoRenderUnit;
                                break;
                            }
                        }
                    }
                    break;
                }
                // Only a session that is becoming active and lacks the watermark can take it. The
                // candidate is chosen by presence (active video, else the myself unit, else the
                // other unit), and only then is its height compared. If another session holds the
                // watermark, the candidate must be strictly taller than maxHeight, and the old
                // holder's flag and renderer are switched off.
                if (active && !session.watermarkShown) {
                    if (hasActiveSession) {
                        if (session.activeVideo != null) {
                            if (session.activeVideo.getHeight() > maxHeight) {
                                session.activeVideo.setWatermarkEnabled(true);
                                session.watermarkShown = true;
                                if (watermarkedSession != null) {
                                    watermarkedSession.watermarkShown = false;
                                }
                                if (watermarkedRenderer != null) {
                                    watermarkedRenderer.setWatermarkEnabled(false);
                                }
                            }
                        } else if (myselfUnit != null) {
                            if (myselfUnit.getHeight() > maxHeight) {
                                myselfUnit.setWatermarkEnabled(true);
                                session.watermarkShown = true;
                                if (watermarkedSession != null) {
                                    watermarkedSession.watermarkShown = false;
                                }
                                if (watermarkedRenderer != null) {
                                    watermarkedRenderer.setWatermarkEnabled(false);
                                }
                            }
                        } else if (otherUnit != null && otherUnit.getHeight() > maxHeight) {
                            otherUnit.setWatermarkEnabled(true);
                            session.watermarkShown = true;
                            if (watermarkedSession != null) {
                                watermarkedSession.watermarkShown = false;
                            }
                            if (watermarkedRenderer != null) {
                                watermarkedRenderer.setWatermarkEnabled(false);
                            }
                        }
                    } else if (session.activeVideo != null) {
                        session.activeVideo.setWatermarkEnabled(true);
                        session.watermarkShown = true;
                    } else if (myselfUnit != null) {
                        myselfUnit.setWatermarkEnabled(true);
                        session.watermarkShown = true;
                    } else if (otherUnit != null) {
                        otherUnit.setWatermarkEnabled(true);
                        session.watermarkShown = true;
                    }
                }
            }
        }
    }

    /**
     * True when any session's watermarkShown is set, the same test setSessionActive performs
     * inline.
     */
    private boolean hasActiveSession() {
        for (Map.Entry<Integer, RenderSession> entry : this.sessions.entrySet()) {
            RenderSession renderSession = (RenderSession) entry.getValue();
            if (renderSession != null && renderSession.watermarkShown) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwards the new GL view size to every unit of the session, local video included; null user
     * entries are skipped.
     */
    public final void onViewSizeChanged(int w, int h, int sessionId) {
        RenderSession session = (RenderSession) this.sessions.get(Integer.valueOf(sessionId));
        if (session != null) {
            if (session.localVideo != null) {
                session.localVideo.onGLViewSizeChanged(w, h);
            }
            if (session.preview != null) {
                session.preview.onGLViewSizeChanged(w, h);
            }
            if (session.activeVideo != null) {
                session.activeVideo.onGLViewSizeChanged(w, h);
            }
            if (session.share != null) {
                session.share.onGLViewSizeChanged(w, h);
            }
            for (Map.Entry<Long, VideoUnitRenderer> entry : session.userVideos.entrySet()) {
                IRendererUnit iRendererUnit = (IRendererUnit) entry.getValue();
                if (iRendererUnit != null) {
                    iRendererUnit.onGLViewSizeChanged(w, h);
                }
            }
        }
    }

    /**
     * For each session, stops video (argument false) on the first user unit whose key the
     * conference status reports as myself, so at most one unit per session is affected.
     */
    public final void applyMyselfMute() {
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confStatusObj != null) {
            for (Map.Entry<Integer, RenderSession> entry : this.sessions.entrySet()) {
                RenderSession renderSession = (RenderSession) entry.getValue();
                if (renderSession != null && renderSession.userVideos != null) {
                    for (Map.Entry<Long, VideoUnitRenderer> userEntry : renderSession.userVideos.entrySet()) {
                        if (confStatusObj.isMyself(((Long) userEntry.getKey()).longValue())) {
                            ((VideoUnitRenderer) userEntry.getValue()).stopVideo(false);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Counterpart of applyMyselfMute: restarts video on the first myself unit in each session.
     */
    public final void applyMyselfVideo() {
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confStatusObj != null) {
            for (Map.Entry<Integer, RenderSession> entry : this.sessions.entrySet()) {
                RenderSession renderSession = (RenderSession) entry.getValue();
                if (renderSession != null && renderSession.userVideos != null) {
                    for (Map.Entry<Long, VideoUnitRenderer> userEntry : renderSession.userVideos.entrySet()) {
                        if (confStatusObj.isMyself(((Long) userEntry.getKey()).longValue())) {
                            ((VideoUnitRenderer) userEntry.getValue()).startVideo();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-runs assignActiveUser, so the active video follows changes in client count, peer or
     * manual selection.
     */
    public final void refreshActiveVideo(int sessionId) {
        RenderSession session = this.sessions.get(sessionId);
        if (session != null && session.activeVideo != null) {
            assignActiveUser(session.activeVideo);
        }
    }

    /**
     * Rebinds the first user unit whose key isSameUser matches userId, passing the stored key
     * rather than userId, then stops. Sessions other than sessionId are untouched.
     */
    private void updateSameUser(long userId, int sessionId) {
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confStatusObj != null) {
            RenderSession session = (RenderSession) this.sessions.get(Integer.valueOf(sessionId));
            if (session != null && session.userVideos != null) {
                for (Map.Entry<Long, VideoUnitRenderer> videoRenderUnit : session.userVideos.entrySet()) {
                    if (confStatusObj.isSameUser(userId, ((Long) videoRenderUnit.getKey()).longValue())) {
                        ((VideoUnitRenderer) videoRenderUnit.getValue()).setUser(((Long) videoRenderUnit.getKey()).longValue());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same lookup as updateSameUser, but the session's active video is refreshed first, even when
     * the conference status is missing.
     */
    public final void refreshUser(long userId, int sessionId) {
        refreshActiveVideo(sessionId);
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        if (confStatusObj != null) {
            RenderSession session = (RenderSession) this.sessions.get(Integer.valueOf(sessionId));
            if (session != null && session.userVideos != null) {
                for (Map.Entry<Long, VideoUnitRenderer> videoRenderUnit : session.userVideos.entrySet()) {
                    if (confStatusObj.isSameUser(userId, ((Long) videoRenderUnit.getKey()).longValue())) {
                        ((VideoUnitRenderer) videoRenderUnit.getValue()).setUser(((Long) videoRenderUnit.getKey()).longValue());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Across all sessions, rebinds the first user unit per session that isSameUser matches with
     * the local user's node id, again passing the stored key.
     */
    public final void refreshAllMyself() {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatusObj = confMgr.getConfStatusObj();
        if (confStatusObj != null) {
            CmmUser myself = confMgr.getMyself();
            if (myself != null) {
                int myUserId = (int) myself.getNodeId();
                for (RenderSession renderSession : this.sessions.values()) {
                    if (renderSession != null && renderSession.userVideos != null) {
                        for (Map.Entry<Long, VideoUnitRenderer> videoRenderUnit : renderSession.userVideos.entrySet()) {
                            if (confStatusObj.isSameUser((long) myUserId, ((Long) videoRenderUnit.getKey()).longValue())) {
                                ((VideoUnitRenderer) videoRenderUnit.getValue()).setUser(((Long) videoRenderUnit.getKey()).longValue());
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
