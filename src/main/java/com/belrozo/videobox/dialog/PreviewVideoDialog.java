/*
 * Shows a full-screen dialog with a live front-camera preview, where the user chooses to join a
 * meeting with or without video. showPreviewDialog replaces any earlier instance and locks the
 * activity to portrait. onCreate may adjust the shared target ratio to fit the screen, and
 * onCreateView lays out the surface and registers for surface callbacks. The preview starts only
 * when the surface has been sized and the fragment is resumed; whichever event comes second calls
 * startPreview. startPreview opens the camera, picks a preview size near the target ratio, sets
 * the rotation and resizes the surface. stopPreview releases the camera. The join buttons stop the
 * preview, store the privacy choice through VideoSessionMgr, report it to ConfMgr, unlock the
 * orientation and dismiss.
 */
package com.belrozo.videobox.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.nydus.NydusUtil;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ViewPressEffectHelper;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMCheckedTextView;
import us.zoom.videomeetings.R;

/**
 * preview video dialog (small window of preview)
 */
public final class PreviewVideoDialog
        extends ZMDialogFragment implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Used both as the fragment tag for lookup and as the log tag.
     */
    private static final String TAG = "ZMPreviewVideoDialog";

    /**
     * Static, so all instances share it. A value adjusted by onCreate or updateRatio stays in
     * effect for dialogs shown later. It is the target that choosePreviewSize matches against the
     * camera's width/height.
     */
    private static float defaultMobileRatio = 4.f/3;
    /**
     * Starts at 4:3 and is replaced by the chosen camera size's width/height. relayoutSurfaceView
     * multiplies the surface width by it to get the height of the portrait surface.
     */
    private float previewRatio = defaultMobileRatio;

    private SurfaceView previewSurface;

    private View surfaceHolderPanel;


    /**
     * Non-null exactly while a preview is open. startPreview returns early when it is set, and
     * stopPreview clears it.
     */
    @Nullable
    private Camera camera;

    private SurfaceHolder previewHolder;

    private View joinWithoutVideoButton;


    private View panelTopBar;
    private View panelBottom;

    private ZMCheckedTextView videoWithoutPreviewCheck;

    private View titleText;


    /**
     * Set in surfaceChanged and cleared in surfaceDestroyed. It lets onResume start the preview on
     * a surface that already exists.
     */
    private boolean surfaceReady = false;


    /**
     * Counts failed opens across this fragment's life and is never reset. A retry is scheduled
     * only while the count is below 4, so the first attempt can be followed by at most three
     * retries.
     */
    private int cameraRetryCount = 0;

    /**
     * Cleared after the first request, so this instance asks for camera permission at most once.
     */
    private boolean canRequestPermission = true;


    public static @Nullable
    PreviewVideoDialog showPreviewDialog(@NonNull ZMActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return null;
        }
        // Dismisses an earlier dialog under the same tag so that only one preview is open at a
        // time.
        PreviewVideoDialog dialog = (PreviewVideoDialog) fm.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
        // API level 26 gets sensor portrait; all other levels get fixed portrait. confirmJoin
        // undoes this lock.
        if (Build.VERSION.SDK_INT == 26) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        dialog = new PreviewVideoDialog();
        dialog.show(fm, TAG);

        return dialog;
    }

    private static void dismissPreviewDialog(@NonNull FragmentManager fm) {
        PreviewVideoDialog dialog = (PreviewVideoDialog) fm.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the no-title dialog style before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.ZMDialog_NoTitle);

        Activity activity = getActivity();
        if (activity != null) {
            int displayWidth = ZmUIUtils.getDisplayWidth(activity);
            int displayHeight = ZmUIUtils.getDisplayHeight(activity);
            ZMLog.d(TAG, "checkRatio: layoutParams displayWidth=%d displayHeight=%d", displayWidth, displayHeight);
            //Width
            int marginWidth = getResources().getDimensionPixelSize(R.dimen.zm_preview_width_margin);
            // Example: a display width of 1080 with a margin of 40 gives a surface width of 1000.
            // At 4/3 the surface height is 1333.
            int surfaceWidth = displayWidth - 2 * marginWidth;

            int surfaceViewHeight = (int) (surfaceWidth * previewRatio);
            int otherHeight = 4 * getResources().getDimensionPixelSize(R.dimen.zm_height_64dp) + ZmStatusBarUtils.getStatusBarHeight(activity);
            int remainHeight = displayHeight - surfaceViewHeight;
            // Adjusts the ratio only when the space left below the surface is smaller than the
            // estimated chrome and the screen is no taller than 16:9. Example: height 1800 and
            // width 1080 give 1800/1080 ≈ 1.67, which passes. With an estimate of 735 px, the
            // remaining 467 is too little, so the ratio becomes 467/1000 = 0.467.
            if (remainHeight < otherHeight && (float)displayHeight / displayWidth <= (16.f / 9)) {
                defaultMobileRatio = (float) (displayHeight - surfaceViewHeight) / surfaceWidth;
                ZMLog.d(TAG, "before checkRatio: DEFAULT_MOBILE_RATIO=%f", defaultMobileRatio);
                // A result below 1 is raised to 1.0; in the example above, 0.467 becomes 1.0.
                if (defaultMobileRatio < 1.0f) {
                    defaultMobileRatio = 1.0f;
                }
                ZMLog.d(TAG, "after checkRatio: DEFAULT_MOBILE_RATIO=%f", defaultMobileRatio);
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        // Inflated without a parent, so the root's layout params come from the dialog window
        // rather than from container.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.zm_preview_video, null, false);
        panelTopBar = contentView.findViewById(R.id.panelTopBar);
        panelBottom = contentView.findViewById(R.id.panelBottom);
        titleText = contentView.findViewById(R.id.txtTitle);
        previewSurface = (SurfaceView) contentView.findViewById(R.id.svPreview);
        surfaceHolderPanel = contentView.findViewById(R.id.panelSurfaceHolder);

        videoWithoutPreviewCheck = (ZMCheckedTextView) contentView.findViewById(R.id.chkTurnOnVideoWithoutPreview);
        joinWithoutVideoButton = contentView.findViewById(R.id.btnJoinWithoutVideo);
        ViewPressEffectHelper.attach(joinWithoutVideoButton);
        joinWithoutVideoButton.setOnClickListener(this);
        contentView.findViewById(R.id.btnJoinWithVideo).setOnClickListener(this);

        contentView.findViewById(R.id.optionTurnOnVideoWithoutPreview).setOnClickListener(this);
        contentView.findViewById(R.id.btnLeave).setOnClickListener(this);


        initView();
        return contentView;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Dispatches by view id for the toggle row, the leave button and the two join buttons.
        int id = v.getId();
        if (id == R.id.optionTurnOnVideoWithoutPreview) {
            // Tapping the whole option row flips the checkbox, so the user does not have to hit
            // the box itself.
            videoWithoutPreviewCheck.setChecked(!videoWithoutPreviewCheck.isChecked());
        } else if (id == R.id.btnLeave) {
            // Assumes the host is a ConfActivity; any other host would fail this cast.
            ConfActivity activity = (ConfActivity) getActivity();
            if (activity != null) {
                MeetingUtils.leaveWithStatus(activity);
            }
        } else if (id == R.id.btnJoinWithoutVideo) {
            // The camera is released before the choice is reported and the dialog is dismissed.
            stopPreview();
            confirmJoin(false);
        } else if (id == R.id.btnJoinWithVideo) {
            stopPreview();
            confirmJoin(true);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface already exists, for example after returning from the background, the
        // preview restarts here. Otherwise surfaceChanged starts it.
        if (surfaceReady) {
            previewHolder = previewSurface.getHolder();
            startPreview();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the camera. It reopens only when onResume or surfaceChanged calls startPreview
        // again.
        stopPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ZMLog.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        ZMLog.d(TAG, "surfaceChanged");
        surfaceReady = true;
        // If the fragment is not yet resumed, only the flag is set, and onResume starts the
        // preview later.
        if (isResumed()) {
            previewHolder = holder;
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        ZMLog.d(TAG, "surfaceDestroyed");
        // Clearing the flag keeps onResume from binding the camera to a surface that no longer
        // exists.
        surfaceReady = false;
        stopPreview();
    }


    public void startPreview() {
        // Assumes the host is a ConfActivityNormal. The guards below return early when the
        // fragment is detached, a camera is already open or no holder exists yet.
        ConfActivityNormal activity = (ConfActivityNormal) getActivity();
        if (activity == null) {
            return;
        }
        if (camera != null) {
            return;
        }
        if (previewHolder == null) {
            return;
        }
        // check camera permission
        if(ZmOsUtils.isAtLeastM() && 0 != activity.zm_checkSelfPermission(Manifest.permission.CAMERA)){
            if(canRequestPermission){
                canRequestPermission = false ;
                activity.requestPermission(Manifest.permission.CAMERA,1017,0);
            }
            return ;
        }
        // When the stored "camera_is_freezed" flag is true, no camera is opened.
        if (PreferenceUtil.readBooleanValue("camera_is_freezed", false)) {
            return;
        }

        if (NydusUtil.getNumberOfCameras() == 0) {
            return;
        }
        ZMLog.i(TAG, "startPreview");
        // Prefers the front camera and falls back to camera 0 when NydusUtil reports none.
        int cameraId = NydusUtil.getFrontCameraId();
        if (cameraId < 0) {
            cameraId = 0;
        }
        try {
            this.camera = Camera.open(cameraId);
            this.camera.setPreviewDisplay(previewHolder);
            int cameraOrientation = setCameraDisplayOrientation(activity, cameraId, camera);
            // The match is against the shared defaultMobileRatio. choosePreviewSize also
            // overwrites previewRatio, which relayoutSurfaceView then uses.
            Camera.Size previewSize = choosePreviewSize(this.camera, defaultMobileRatio);
            // At 90 or 270 degrees the sensor's landscape size is swapped to portrait. In this
            // method the swapped values are only logged.
            if (cameraOrientation % 180 == 90) {
                int tmp = previewSize.width;
                previewSize.width = previewSize.height;
                previewSize.height = tmp;
            }
            ZMLog.d(TAG, "startPreview: size=[%d,%d]", previewSize.width, previewSize.height);
            camera.startPreview();
            // Runs after choosePreviewSize so that the surface is sized from the newly chosen
            // previewRatio.
            relayoutSurfaceView(activity);
        } catch (Exception localException) {
            ZMLog.w(TAG, localException, "startPreview: open camera %d failed!", cameraId);
            if (camera != null) {
                camera.release();
            }
            camera = null;
            cameraRetryCount++;
            if (cameraRetryCount < 4) {
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isActive()) {
                            previewHolder = previewSurface.getHolder();
                            startPreview();
                        }
                    }
                }, 300L);
            }
        }
    }

    /**
     * Repeats onCreate's fit check using the current previewRatio, which may already reflect the
     * chosen camera size, and updates the shared defaultMobileRatio.
     */
    private void updateRatio() {
        Activity activity = getActivity();
        if (activity != null) {
            int displayWidth = ZmUIUtils.getDisplayWidth(activity);
            int displayHeight = ZmUIUtils.getDisplayHeight(activity);
            ZMLog.d(TAG, "checkRatio: layoutParams displayWidth=%d displayHeight=%d", displayWidth, displayHeight);
            //Width
            int marginWidth = getResources().getDimensionPixelSize(R.dimen.zm_preview_width_margin);
            int surfaceWidth = displayWidth - 2 * marginWidth;

            int surfaceViewHeight = (int) (surfaceWidth * previewRatio);
            int otherHeight = 4 * getResources().getDimensionPixelSize(R.dimen.zm_height_64dp) + ZmStatusBarUtils.getStatusBarHeight(activity);
            int remainHeight = displayHeight - surfaceViewHeight;
            if (remainHeight < otherHeight && (float)displayHeight / displayWidth <= (16.f / 9)) {
                defaultMobileRatio = (float)(displayHeight - surfaceViewHeight) / surfaceWidth;
                ZMLog.d(TAG, "before checkRatio: DEFAULT_MOBILE_RATIO=%f", defaultMobileRatio);
                if(defaultMobileRatio < 1.0f) {
                    defaultMobileRatio = 1.0f;
                }
                ZMLog.d(TAG, "after checkRatio: DEFAULT_MOBILE_RATIO=%f", defaultMobileRatio);
            }

        }
    }

    /**
     * Returns an exact ratio match at once; otherwise it keeps the closest ratio, and the strict
     * comparison keeps the earlier of two equally close sizes. Example at target 1.333: 1920x1080
     * (1.778) loses to 1280x960, an exact match. At target 1.0: 640x480 (difference 0.333) beats
     * 1920x1080 (difference 0.778).
     */
    private Camera.Size choosePreviewSize(Camera camera, float previewRatio) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

        Camera.Size finalSize = null;
        float tempRatio = Float.MAX_VALUE;
        for (int i = 0; i < previewSizes.size(); i++) {
            Camera.Size size = previewSizes.get(i);
            if (size != null) {
                ZMLog.w(TAG, "startPreview: PreviewSize width=%d height=%d ratio=%f", size.width, size.height, (float) size.width / size.height);
                float ratio = (float)size.width / size.height;
                if (ratio == previewRatio) {
                    finalSize = size;
                    break;
                } else {
                    float diff = Math.abs(ratio - previewRatio);
                    if (tempRatio > diff) {
                        tempRatio = diff;
                        finalSize = size;
                    }
                }
            }
        }
        if (finalSize != null) {
            // Stores the chosen width/height so that the surface's height per width follows the
            // actual camera frame.
            this.previewRatio = (float)finalSize.width / finalSize.height;
            parameters.setPreviewSize(finalSize.width, finalSize.height);
            camera.setParameters(parameters);
            ZMLog.w(TAG, "startPreview: set PreviewSize width=%d height=%d ", parameters.getPreviewSize().width, parameters.getPreviewSize().height);
        }
        // Returns the camera's current size, which is its default size if the list held no usable
        // entry.
        return parameters.getPreviewSize();
    }


    /**
     * Sets the surface width to the display width minus both margins and the height to width ×
     * previewRatio. If that leaves too little room for the panels, it shrinks the height and
     * removes the title's top margin.
     */
    private void relayoutSurfaceView(@NonNull Activity activity) {
        int displayWidth = ZmUIUtils.getDisplayWidth(activity);
        int displayHeight = ZmUIUtils.getDisplayHeight(activity);
        ZMLog.d(TAG, "relayoutSurfaceView: layoutParams displayWidth=%d displayHeight=%d", displayWidth, displayHeight);
        //Width
        int marginWidth = getResources().getDimensionPixelSize(R.dimen.zm_preview_width_margin);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewSurface.getLayoutParams();
        int surfaceWidth = displayWidth - 2 * marginWidth;

        int surfaceViewHeight = (int) (surfaceWidth * previewRatio);

        int otherHeight;
        // Before the first layout pass the panels report height 0, so the same 4×64dp estimate
        // used in onCreate is applied instead.
        if (panelTopBar.getHeight() == 0 || panelBottom.getHeight() == 0) {
            otherHeight = 4 * getResources().getDimensionPixelSize(R.dimen.zm_height_64dp) + ZmStatusBarUtils.getStatusBarHeight(activity);
        } else {
            otherHeight = panelTopBar.getHeight() + panelBottom.getHeight() + getResources().getDimensionPixelSize(R.dimen.zm_height_64dp) + ZmStatusBarUtils.getStatusBarHeight(activity);
        }
        if (displayHeight - surfaceViewHeight < otherHeight) {
            RelativeLayout.LayoutParams titleLayoutParam = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            titleLayoutParam.topMargin = 0;
            titleText.setLayoutParams(titleLayoutParam);
            ZMLog.d(TAG, "relayoutSurfaceView the height is too high minRemainHeight=%d remain height=%d", otherHeight, displayHeight - surfaceViewHeight);
            // Example: display height 1800 with panels 200+300, one 168 row and a 63 status bar
            // gives 731. Since 1800−1333 = 467 < 731, the height becomes 1800−731−radius, for
            // instance 1053 with a radius of 16.
            surfaceViewHeight = displayHeight - otherHeight - getResources().getDimensionPixelSize(R.dimen.zm_dialog_radius_normal);
        } else {
            ZMLog.d(TAG, "relayoutSurfaceView other height=%d remain height=%d", otherHeight, displayHeight - surfaceViewHeight);
        }

        layoutParams.width = surfaceWidth;
        layoutParams.height = surfaceViewHeight;
        previewSurface.setLayoutParams(layoutParams);
        // The parent is asked to lay out again so the new surface size takes effect.
        previewSurface.getParent().requestLayout();
    }


    /**
     * Sets the camera display orientation for the current screen rotation and returns it.
     */
    private static int setCameraDisplayOrientation(@NonNull Activity activity, int cameraId, @NonNull Camera camera) {
        int result = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        NydusUtil.getCameraInfo(cameraId, info);
        int orientation = NydusUtil.getRealCameraOrientation(cameraId);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Converts the display rotation constant to degrees; an unlisted value keeps 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                result = 0;
                break;
            case Surface.ROTATION_90:
                result = 90;
                break;
            case Surface.ROTATION_180:
                result = 180;
                break;
            case Surface.ROTATION_270:
                result = 270;
                break;
        }
        // The front camera result is mirrored. Example: front sensor at 270 and rotation 0 gives
        // 270, then (360−270)%360 = 90. A back sensor at 90 with rotation 90 gives (90−90+360)%360
        // = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (orientation + result) % 360;
            result = (360 - result) % 360;
        } else {
            result = (orientation - result + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        return result;
    }

    /**
     * Each call is wrapped on its own, so release still runs if stopPreview throws. The field is
     * then cleared so startPreview can open the camera again.
     */
    private void stopPreview() {
        if (camera == null) {
            return;
        }
        ZMLog.i(TAG, "stopPreview");
        try {
            camera.stopPreview();
        } catch (Exception e) {
            ZMLog.e(TAG, e, null);
        }

        try {
            camera.release();
        } catch (Exception e) {
            ZMLog.e(TAG, e, null);
        }
        camera = null;
    }

    private void initView() {
        Activity activity = getActivity();
        if (activity != null) {
            // Sizes the surface from the current previewRatio before any camera exists;
            // startPreview sizes it again after choosing a size.
            relayoutSurfaceView(activity);
        }
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            // The box shows the opposite of the "never confirm" setting, and confirmJoin writes
            // the opposite back, so an unchanged box keeps the setting as it was.
            videoWithoutPreviewCheck.setChecked(!videoObj.neverConfirmVideoPrivacyWhenJoinMeeting());
        }
        surfaceHolderPanel.setVisibility(View.VISIBLE);
        SurfaceHolder holder = previewSurface.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers this fragment for the surface callbacks that drive startPreview and
        // stopPreview.
        holder.addCallback(this);
    }

    private void confirmJoin(boolean startVideo) {
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        // Without a video session neither the setting nor the choice is reported, but the
        // orientation is still restored and the dialog dismissed.
        if (videoObj != null) {
            videoObj.setNeverConfirmVideoPrivacyWhenJoinMeeting(!videoWithoutPreviewCheck.isChecked());
            ConfMgr.getInstance().onUserConfirmVideoPrivacy(startVideo);
        }
        Activity activity = getActivity();
        if (activity != null) {
            // Removes the portrait lock set in showPreviewDialog.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        dismiss();
    }

}
