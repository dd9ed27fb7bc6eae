/*
 * Builds and runs the in-meeting bottom sheet that lists share sources. onViewCreated inflates the
 * items and hides those that configuration, the meeting context or the device rule out. It wires
 * each item to selectShareOption, which hands the chosen ShareOptionType to the conference
 * component manager. The image and local file items first check read-storage permission; if it is
 * missing, they record requestTime and ask for it with a request code naming the item. The result
 * reaches handlePermissionResult, possibly deferred through the conference activity's event queue,
 * and either resumes the chosen share or dismisses the sheet.
 */
package com.belrozo.videobox.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.dialog.PermissionDeniedDialog;
import com.belrozo.videobox.util.IShareCustomScreenHandler;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmResourcesUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * It shows a share control panel.
 */
public final class ShareBottomSheet extends ZMBaseBottomSheetFragment {
    /**
     * Wall-clock time in milliseconds of the last storage permission request;
     * onRequestPermissionsResult subtracts it to get the elapsed time and then resets it to 0.
     */
    private long requestTime;

    private static final String TAG = "ShareBottomSheet";

    /**
     * Request codes sent with the storage permission request so the result can resume the item
     * that asked for it: 3001 for the image item, 3002 for the local file item.
     */
    private static final int REQUEST_CODE_IMAGE = 3001;
    private static final int REQUEST_CODE_NATIVE_FILE = 3002;

    /**
     * Kept as a field because onResume sends it an accessibility focus event; it is set only in
     * onViewCreated, once a context exists.
     */
    private View shareImageView;

    /**
     * Creates and shows a new sheet under TAG only when shouldShow allows it; showNow commits the
     * transaction at once rather than queuing it.
     */
    public static void show(@Nullable FragmentManager fragmentManager) {
        if (shouldShow(fragmentManager, TAG, null)) {
            new ShareBottomSheet().showNow(fragmentManager, TAG);
        }
    }

    /**
     * Removes a sheet shown under TAG from the given manager and returns the base class's result.
     */
    public static boolean dismissShareSheet(@Nullable FragmentManager fragmentManager) {
        return dismiss(fragmentManager, TAG);
    }

    @Nullable
    @Override
    protected View onGetContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_share_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        if (context == null) {
            return;
        }

        // A configured custom item is appended to this container, after the items already in the
        // layout.
        LinearLayout shareItemContainer = view.findViewById(R.id.shareItemContainer);
        shareImageView = view.findViewById(R.id.share_image);
        View shareDropbox = view.findViewById(R.id.share_dropbox);
        View shareWebUrl = view.findViewById(R.id.share_url);
        View shareBookmark = view.findViewById(R.id.share_from_bookmark);
        View shareNativeFile = view.findViewById(R.id.share_native_file);
        View shareScreen = view.findViewById(R.id.share_screen);
        View shareOneDrive = view.findViewById(R.id.share_one_drive);
        View shareBox = view.findViewById(R.id.share_box);
        View shareGoogleDrive = view.findViewById(R.id.share_google_drive);
        View buttonWhiteboard = view.findViewById(R.id.share_whiteboard);
        buttonWhiteboard.setVisibility(View.VISIBLE);


        // A string resource may name a class implementing IShareCustomScreenHandler, and a custom
        // item is added when that name is non-empty. The class is created by reflection through
        // its no-argument constructor. Any failure there or in getShareCustomScreenName is
        // swallowed, so the item is still added, with an empty label.
        String className = ZmResourcesUtils.getString(context, R.string.zm_config_share_custom_screen_handler);
        if (!ZmStringUtils.isEmptyOrNull(className)) {
            String shareCustomScreen = "";
            try {
                IShareCustomScreenHandler handler = (IShareCustomScreenHandler) Class.forName(className).newInstance();
                shareCustomScreen = handler.getShareCustomScreenName(VideoBoxApplication.getInstance());
            } catch (Exception ignored) {
            }
            View item = View.inflate(context, R.layout.zm_share_custom_tip_item, null);
            TextView tv_custom = item.findViewById(R.id.share_custom);
            tv_custom.setText(shareCustomScreen);
            tv_custom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShareOption(ShareOptionType.SHARE_CUSTOM_SCREEN);
                }
            });
            shareItemContainer.addView(item);
        }

        CmmConfContext cmmConfContext = ConfMgr.getInstance().getConfContext();
        // These four items are always hidden here, whatever the meeting state; their click
        // listeners below are still attached.
        shareDropbox.setVisibility(View.GONE);
        shareOneDrive.setVisibility(View.GONE);
        shareBox.setVisibility(View.GONE);
        shareGoogleDrive.setVisibility(View.GONE);

        // The whiteboard item, made visible above, is hidden when there is no conference context
        // or the context reports the feature off.
        if (cmmConfContext == null || cmmConfContext.isWBFeatureOFF()) {
            buttonWhiteboard.setVisibility(View.GONE);
        }
        // Image sharing needs read-storage permission. Without it, a request is made with
        // REQUEST_CODE_IMAGE, and on grant the share resumes from handlePermissionResult.
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasReadStoragePermission()) {
                    selectShareOption(ShareOptionType.SHARE_IMAGE);
                } else {
                    requestStoragePermission(REQUEST_CODE_IMAGE);
                }
            }
        });
        shareBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShareOption(ShareOptionType.SHARE_BOX);
            }
        });
        shareDropbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShareOption(ShareOptionType.SHARE_DROPBOX);
            }
        });

        // A boolean resource, false when absent, hides both the URL and bookmark items; in that
        // case their listeners are never attached.
        boolean disableWebview = ZmResourcesUtils.getBoolean(context, R.bool.zm_config_no_share_webview, false);
        if (disableWebview) {
            shareWebUrl.setVisibility(View.GONE);
            shareBookmark.setVisibility(View.GONE);
        } else {
            shareWebUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShareOption(ShareOptionType.SHARE_URL);
                }
            });
            shareBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectShareOption(ShareOptionType.SHARE_BOOKMARK);
                }
            });
        }
        // Same permission flow as the image item, with REQUEST_CODE_NATIVE_FILE.
        shareNativeFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasReadStoragePermission()) {
                    selectShareOption(ShareOptionType.SHARE_NATIVE_FILE);
                } else {
                    requestStoragePermission(REQUEST_CODE_NATIVE_FILE);
                }
            }
        });
        shareOneDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShareOption(ShareOptionType.SHARE_ONE_DRIVE);
            }
        });
        shareScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShareOption(ShareOptionType.SHARE_SCREEN);
            }
        });
        shareGoogleDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShareOption(ShareOptionType.SHARE_GOOGLE_DRIVE);
            }
        });
        buttonWhiteboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShareOption(ShareOptionType.SHARE_WHITEBOARD);
            }
        });

        // Checked after the image listener is attached: the item is hidden when no activity on the
        // device can pick an image.
        if (!ZmMimeTypeUtils.hasActiviyToSelectImage(context)) {
            shareImageView.setVisibility(View.GONE);
        }

        // Screen sharing is set visible or gone explicitly in both branches, as MeetingUtils
        // decides.
        if (!MeetingUtils.isShareScreenEnabled(context)) {
            shareScreen.setVisibility(View.GONE);
        } else {
            shareScreen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With spoken feedback on, each resume sends a focus event from the image item so the
        // accessibility service is pointed at it.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getActivity())) {
            shareImageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Shared entry point for every item listener here; the component manager decides what the
     * chosen option does. It is public and static, so it needs no sheet instance.
     */
    public static void selectShareOption(@NonNull final ShareOptionType option) {
        ZMConfComponentMgr.getInstance().selectShareType(option);
    }

    private boolean hasReadStoragePermission() {
        // Before API 23, permissions are granted at install time, so the runtime check is skipped
        // and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the READ_EXTERNAL_STORAGE permission.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission(int requestCode) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

        // Stamped just before the request so onRequestPermissionsResult can measure how long the
        // answer took.
        requestTime = System.currentTimeMillis();
        zm_requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Elapsed time is taken now, before any deferral, so time spent waiting in the event queue
        // is not counted.
        final long elapsed = System.currentTimeMillis() - requestTime;
        requestTime = 0;

        final FragmentActivity activity = getActivity();
        // Inside the conference activity, the handling is pushed to that activity's event task
        // manager to run later under the named action; any other host handles the result right
        // away.
        if (activity instanceof ConfActivityNormal) {
            final ConfActivityNormal confActivityNormal = (ConfActivityNormal) activity;
            confActivityNormal.getNonNullEventTaskManagerOrThrowException().pushLater("ShareBottomSheetPermissionResult", new EventAction("ShareBottomSheetPermissionResult") {
                @Override
                public void run(@NonNull IUIElement listener) {
                    handlePermissionResult(requestCode, permissions, grantResults, elapsed);
                }
            });
        } else {
            handlePermissionResult(requestCode, permissions, grantResults, elapsed);
        }
    }

    /**
     * Walks the returned permissions in step with grantResults and acts only on
     * READ_EXTERNAL_STORAGE. Null arrays or a missing activity end it early, and the host activity
     * is cast to ZMActivity.
     */
    protected void handlePermissionResult(int requestCode, @Nullable String[] permissions,
                                          @Nullable int[] grantResults, long elapsed) {
        if (permissions == null || grantResults == null) {
            return;
        }

        final ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }

        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                // On grant, the share chosen before the prompt is resumed by request code; an
                // unknown code does nothing and the sheet stays open.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == REQUEST_CODE_IMAGE) {
                        ZMConfComponentMgr.getInstance().selectShareType(ShareOptionType.SHARE_IMAGE);
                    } else if (requestCode == REQUEST_CODE_NATIVE_FILE) {
                        ZMConfComponentMgr.getInstance().selectShareType(ShareOptionType.SHARE_NATIVE_FILE);
                    }
                } else {
                    // The denied dialog appears only for a fast answer with no rationale to show.
                    // For example, a result 400 ms after the request gives elapsed 400 and shows
                    // the dialog, while one after 3000 ms does not. Either way the sheet is
                    // dismissed, and the loop stops at the first denial.
                    if (elapsed <= 1000
                            && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        PermissionDeniedDialog.show(activity.getSupportFragmentManager(), permissions[i]);
                    }

                    dismiss();
                    return;
                }
            }
        }

    }

}
