/*
 * Shows a meeting's video in a small draggable overlay window and returns to the full meeting when
 * the window is tapped. requestOverlayPermission either shows the window at once or sends the user
 * to the system overlay settings, whose result comes back through handleOverlayPermissionResult.
 * Both paths end in showMiniWindow, which sizes the window, adds it to the WindowManager and fills
 * it with video units. A conference listener registered while the window is up rebuilds or clears
 * the video as users and sharing change. removeMiniWindow detaches the view and unregisters that
 * listener.
 */
package com.belrozo.videobox.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmCommonUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.internal.overlay.OverlayPermissionHelper;
import us.zoom.sdk.CustomizedMiniMeetingViewSize;
import us.zoom.sdk.MobileRTCVideoUnitRenderInfo;
import us.zoom.sdk.MobileRTCVideoViewManager;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomUIDelegate;
import us.zoom.videomeetings.R;

/**
 * Single shared instance that holds the window's position, size and views between show and remove
 * calls. A window dragged away therefore reopens at the same spot.
 */
public class MiniMeetingWindowManager {

    // 默认窗口尺寸
    final int defaultWidthDp = 120;
    final int defaultHeightDp = 180;
    final int defaultTopDp = 45;
    final int defaultMarginDp = 20;

    /**
     * Lazily created in getInstance.
     */
    private static MiniMeetingWindowManager instance;

    private WindowManager windowManager;
    private ViewGroup containerView;
    private MinMeetingView minMeetingView;
    private MobileRTCVideoUnitRenderInfo renderInfo;
    private View waitingTitleView;

    /**
     * Activity passed to the last showMiniWindow call. returnToMeeting2 uses it to go back to the
     * meeting. It is cleared on removal and on conference status 1, which turns that step into a
     * no-op.
     */
    private Activity meetingActivity;

    // 窗口位置和尺寸
    private int windowX;
    private int windowY;
    private int windowWidth;
    private int windowHeight;

    // 状态栏高度
    private int statusBarHeight;

    // 触摸事件处理
    private GestureDetector gestureDetector;

    // 标记变量，用于控制窗口移除行为
    private boolean suppressClose = false;

    // 拖动时的变量
    private int touchDownRawX;
    private int touchDownRawY;

    // 屏幕尺寸
    private int screenWidth;
    private int screenHeight;

    // 尺寸配置
    private CustomizedMiniMeetingViewSize sizeConfig;

    private MiniMeetingWindowManager() {
        // Private constructor
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls normally build one
     * instance.
     */
    public static MiniMeetingWindowManager getInstance() {
        if (instance == null) {
            synchronized (MiniMeetingWindowManager.class) {
                if (instance == null) {
                    instance = new MiniMeetingWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清除视频单元并显示等待标题
     */
    private void resetVideoView() {
        // Clears all video so only the waiting title is visible, as in silent mode or after
        // conference status 39.
        MobileRTCVideoViewManager videoViewMgr = this.minMeetingView.getVideoViewMgr();
        if (videoViewMgr != null) {
            videoViewMgr.removeAllVideoUnits();
        }
        if (waitingTitleView != null) {
            waitingTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示小窗口
     * @param activity 当前Activity
     */
    private void showMiniWindow(Activity activity) {
        // 防御性检查
        if (activity == null) return;

        // Kept so a tap or returnToMeeting2 can hand this activity back to the meeting service.
        this.meetingActivity = activity;

        // 初始化屏幕尺寸
        screenWidth = ZmUIUtils.getDisplayWidth(activity);
        screenHeight = ZmUIUtils.getDisplayHeight(activity);

        // 计算/更新窗口尺寸与位置
        updateWindowBounds(activity, true);

        // 初始化WindowManager
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }

        // 初始化视图容器
        if (containerView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            containerView = (ViewGroup) inflater.inflate(R.layout.zm_sdk_mini_meeting_window, null);
            minMeetingView = containerView.findViewById(R.id.bigVideoView);
            waitingTitleView = containerView.findViewById(R.id.txtWaitingTitle);

            // 初始化视频渲染信息
            renderInfo = new MobileRTCVideoUnitRenderInfo(0, 0, 100, 100);
            renderInfo.is_border_visible = true;

            // 初始化手势检测器
            gestureDetector = new GestureDetector(activity, new TapToReturnListener());
            containerView.setOnTouchListener(touchListener);
        }

        // Adding a view that is already attached makes WindowManager throw, so a repeated show
        // only refreshes the video.
        if (!containerView.isAttachedToWindow()) {
            windowManager.addView(containerView, createLayoutParams(activity));
        }

        // 更新视频单元
        updateVideoUnits();

        // 通知UI delegate
        ZoomUIDelegate zoomUIDelegate = SdkUiState.getInstance().getUiDelegate();
        // A UI delegate, when set, decides what happens to the activity. Without one the task is
        // sent to the background so the overlay floats over other apps.
        if (zoomUIDelegate != null) {
            zoomUIDelegate.afterMeetingMinimized(activity);
        } else {
            // 将Activity移到后台
            activity.moveTaskToBack(true);
        }
    }

    // 统一计算/更新窗口尺寸与位置
    private void updateWindowBounds(@Nullable Context context, boolean isAddingView) {
        // Every call in this class passes true, so the bounds are always recomputed on show.
        if (!isAddingView) {
            return;
        }

        if (context == null) {
            return;
        }

        // With a custom size, x and y are left as set by setMiniViewSize. Without one, a zero x or
        // y is replaced by the default top-right spot. For example, if dip2px gives 240 for the
        // width and 40 for the margin on a 1080-pixel-wide display, windowX = 1080 - 240 - 40 =
        // 800.
        if (sizeConfig != null) {
            windowWidth = sizeConfig.getWidth();
            windowHeight = sizeConfig.getHeight();
        } else {
            windowWidth = ZmUIUtils.dip2px(context, defaultWidthDp);
            windowHeight = ZmUIUtils.dip2px(context, defaultHeightDp);
            if (windowX == 0 || windowY == 0) {
                windowX = context.getResources().getDisplayMetrics().widthPixels - windowWidth - ZmUIUtils.dip2px(context, defaultMarginDp);
                windowY = ZmUIUtils.dip2px(context, defaultTopDp);
            }
        }

        // Guards against a custom size of zero or less by falling back to the default dp size.
        if (windowWidth <= 0) {
            windowWidth = ZmUIUtils.dip2px(context, defaultWidthDp);
        }
        if (windowHeight <= 0) {
            windowHeight = ZmUIUtils.dip2px(context, defaultHeightDp);
        }

        statusBarHeight = ZmStatusBarUtils.getStatusBarHeight(context);
        // Keeps the window below the status bar.
        if (windowY < statusBarHeight) {
            windowY = statusBarHeight;
        }
    }

    /**
     * 移除小窗口的公共方法
     */
    public final void removeMiniWindow() {
        // 如果suppressClose为true或窗口未创建，则重置标志并返回
        if (suppressClose
                || containerView == null
                || windowManager == null
                || minMeetingView == null) {
            suppressClose = false;
            return;
        }

        MobileRTCVideoViewManager videoViewMgr = minMeetingView.getVideoViewMgr();
        if (videoViewMgr != null) {
            videoViewMgr.removeAllVideoUnits();
        }

        // Any removal error is swallowed so the references below are still cleared and the
        // listener is still unregistered.
        try {
            windowManager.removeView(containerView);
        } catch (Exception ignored) {
        }
        containerView = null;
        minMeetingView = null;
        meetingActivity = null;

        ConfUI.getInstance().removeListener(confListener);
    }

    /**
     * 返回会议的公共方法
     */
    public final void returnToMeeting2() {
        // The meeting is restored before the window is removed. If suppressClose is set, the
        // window stays up for this one call.
        if (meetingActivity != null) {
            ZoomSDK.getInstance().getMeetingService()
                    .returnToMeeting(meetingActivity);
        }
        removeMiniWindow();
    }

    // 创建LayoutParams的辅助方法
    private WindowManager.LayoutParams createLayoutParams(@NonNull Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android N on, the system-alert window type is used when overlay permission is
        // granted; otherwise a toast-type window is requested. Both go through
        // getSystemAlertWindowType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Settings.canDrawOverlays(context)) {
            params.type = ZmCommonUtils.getSystemAlertWindowType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            params.type = ZmCommonUtils.getSystemAlertWindowType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        // Not focusable, so key input keeps going to the app underneath.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.format = PixelFormat.RGBA_8888;
        params.x = windowX;
        // Repeats the status-bar clamp in case windowY was changed after updateWindowBounds ran.
        if (windowY < statusBarHeight) {
            params.y = statusBarHeight;
        } else {
            params.y = windowY;
        }
        params.height = windowHeight;
        params.width = windowWidth;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, matching the
        // clamping in the drag handler.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    // 更新视频单元的方法
    private void updateVideoUnits() {
        MobileRTCVideoViewManager videoViewMgr = minMeetingView.getVideoViewMgr();
        if (videoViewMgr == null) {
            return;
        }

        // Called on every refresh, including from inside confListener's own callbacks.
        ConfUI.getInstance().addListener(confListener);

        // 清除所有视频单元
        videoViewMgr.removeAllVideoUnits();

        long shareActiveUserId = getShareActiveUserId();
        // A share unit is shown only when a share object reports a positive active user and status
        // 3 or 2. With no share object the id is -1, so this falls back to a normal video unit.
        if (shareActiveUserId > 0
                && (isSharingScreen() || isReceivingShare())) {
            videoViewMgr.addShareVideoUnit(shareActiveUserId, renderInfo);
        } else {
            addVideoUnit(videoViewMgr);
        }

        minMeetingView.onResume();
    }

    // 判断是否正在屏幕共享
    private static boolean isSharingScreen() {
        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.getShareStatus() == 3;
    }

    // 判断是否正在接收共享
    private static boolean isReceivingShare() {
        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return false;
        }
        return shareSessionMgr.getShareStatus() == 2;
    }

    // 获取共享活动用户ID
    private static long getShareActiveUserId() {
        ShareSessionMgr shareSessionMgr = ConfMgr.getInstance().getShareObj();
        if (shareSessionMgr == null) {
            return -1L;
        }
        return shareSessionMgr.getActiveUserID();
    }

    // if window attached, refresh video
    private void refreshIfAttached() {
        if (containerView == null || windowManager == null || minMeetingView == null) return;
        updateVideoUnits();
    }

    // 添加视频单元的方法
    private void addVideoUnit(MobileRTCVideoViewManager videoViewManager) {
        // With at most one client counted (on-hold users left out) and the meeting not a view-only
        // webinar, the active-video user is pinned. Otherwise the unit follows the active speaker.
        if (ConfMgr.getInstance().getClientWithoutOnHoldUserCount(true) <= 1
                && (!MeetingUtils.isWebinar() || !ConfMgr.getInstance().isViewOnlyMeeting())) {
            long activeVideo = ConfUI.getInstance().getActiveVideo();
            CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
            // When the pinned user is the local user, sinkInMuteVideo(true) is called before the
            // unit is added.
            if (confStatus != null && confStatus.isMyself(activeVideo)) {
                ZMConfComponentMgr.getInstance().sinkInMuteVideo(true);
            }
            videoViewManager.addAttendeeVideoUnit(activeVideo, renderInfo);
        } else {
            videoViewManager.addActiveVideoUnit(renderInfo);
        }
    }

    // 触摸监听器
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Taps go to the gesture detector first; a single tap returns to the meeting and skips
            // the drag logic.
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDownRawX = (int) event.getRawX();
                    touchDownRawY = (int) event.getRawY();
                    // Stops the parent from taking over the gesture, so later MOVE events reach
                    // this listener.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();

                    // Delta from the previous event. For example, if the raw x goes from 500 to
                    // 600 with layoutParams.x at 800, newX is 900. On a 1080-pixel screen with a
                    // 240-pixel window, that is clamped to 840.
                    int moveX = (int) event.getRawX() - touchDownRawX;
                    int moveY = (int) event.getRawY() - touchDownRawY;

                    int newX = layoutParams.x + moveX;
                    int newY = layoutParams.y + moveY;

                    if (newX < 0) newX = 0;

                    if (newX > screenWidth - windowWidth) {
                        newX = screenWidth - windowWidth;
                    }

                    layoutParams.x = newX;

                    if (newY < statusBarHeight) newY = statusBarHeight;
                    if (newY > screenHeight - windowHeight) {
                        newY = screenHeight - windowHeight;
                    }

                    layoutParams.y = newY;

                    // Saved so the next show and the next layout params start from the dragged
                    // spot.
                    windowX = layoutParams.x;
                    windowY = layoutParams.y;

                    windowManager.updateViewLayout(containerView, layoutParams);
                    // The reference point moves with each event so deltas are not added twice.
                    touchDownRawX = (int) event.getRawX();
                    touchDownRawY = (int) event.getRawY();
                default:
                    break;
            }

            // Consuming every event keeps this view receiving the rest of the gesture.
            return true;
        }
    };

    // 手势监听器
    private final class TapToReturnListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // return to meeting
            returnToMeeting2();
            return true;
        }
    }

    /**
     * 设置mini view大小配置
     * @param config mini view大小配置
     */
    public final void setMiniViewSize(CustomizedMiniMeetingViewSize config) {
        sizeConfig = config;

        // The new position uses windowWidth as it stands now, which is from the last show, or 0
        // before any show.
        Context context = VideoBoxApplication.getNonNullInstance();
        if (config == null) {
            // if param is null, mini view will be at the default position
            if (context != null) {
                // The default spot is the right edge minus the window width and defaultMarginDp,
                // at defaultTopDp from the top.
                windowX = context.getResources().getDisplayMetrics().widthPixels - windowWidth - ZmUIUtils.dip2px(context, defaultMarginDp);
                windowY = ZmUIUtils.dip2px(context, defaultTopDp);
            }
        } else {
            if (context != null) {
                // position from the configured margins
                windowX = context.getResources().getDisplayMetrics().widthPixels - windowWidth - ZmUIUtils.dip2px(context, config.getRightMargin());
                // Margins from the config are read as dp values and passed through dip2px.
                windowY = ZmUIUtils.dip2px(context, config.getTopMargin());
            }
        }
    }

    /**
     * 请求悬浮窗权限
     */
    public final void requestOverlayPermission(Activity activity) {
        // 检查Android N及以上版本的权限
        if (ZmOsUtils.isAtLeastN() && !Settings.canDrawOverlays(activity)) {
            // On Android N and above without overlay permission, the helper is told first. Then
            // the system overlay settings screen opens for the host package with request code
            // 1100, and the window is not shown yet.
            if (OverlayPermissionHelper.isEnabled()) {
                OverlayPermissionHelper.getInstance().onPermissionRequest(activity);
            }
            activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + ZmAppUtils.getHostPackageName(activity))), 1100);
            return;
        }
        // 如果权限已被授予或不需要权限，直接显示小窗口
        showMiniWindow(activity);
    }

    /**
     * 处理悬浮窗权限请求结果
     * @param requestCode 请求码
     * @return true如果已显示小窗口，false否则
     */
    public final boolean handleOverlayPermissionResult(int requestCode, Activity activity) {
        // Returns true only when the result was for request code 1100 and the window was shown.
        boolean bo = false;
        if (requestCode == 1100) {
            if (OverlayPermissionHelper.isEnabled()) {
                OverlayPermissionHelper.getInstance().onPermissionResult(activity);
            }
            // Still no permission: the window is shown only if the helper is enabled and allows
            // showing without it; otherwise the result is false.
            if (ZmOsUtils.isAtLeastN() && !Settings.canDrawOverlays(activity)) {
                if (!OverlayPermissionHelper.isEnabled()
                        || !OverlayPermissionHelper.getInstance().canShowWithoutOverlayPermission()) {
                    return bo;
                }
            }

            // 跳过下一次移除小窗口
            suppressClose = true;
            showMiniWindow(activity);
            return true;
        }
        return bo;
    }

    // 会议事件监听器
    private ConfUI.SimpleConfUIListener confListener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onUserStatusChanged(int status, long userId, int userCount) {
            switch (status) {
                // Status 52 rebuilds the video only when the window is attached.
                case 52:
                    refreshIfAttached();
                default:
                    break;
            }
            return super.onUserStatusChanged(status, userId, userCount);
        }

        @Override
        public boolean onUserEvent(int event, long currentConfStatus, int extendData) {
            ConfMgr confMgr;
            CmmConfContext currentConfContext;
            // Any user event rebuilds the video first. Event 0 in silent mode then clears it
            // again, leaving the waiting title.
            updateVideoUnits();
            switch (event) {
                case 0:
                    confMgr = ConfMgr.getInstance();
                    currentConfContext = confMgr.getConfContext();
                    if (currentConfContext != null && currentConfContext.inSilentMode()) {
                        resetVideoView();
                    }
                default:
                    break;
            }
            return super.onUserEvent(event, currentConfStatus, extendData);
        }

        @Override
        public boolean onConfStatusChanged2(int status, long currentConfStatus) {
            switch (status) {
                case 1:
                    // After conference status 1 a tap only removes the window, because
                    // returnToMeeting2 has no activity to return.
                    meetingActivity = null;
                    break;
                case 39:
                    // Status 39 clears the video only when the second value is 1.
                    if (currentConfStatus == 1) {
                        resetVideoView();
                    }
                    break;
                default:
                    break;
            }
            return super.onConfStatusChanged2(status, currentConfStatus);
        }

    };

}
