/*
 * Runs an in-meeting form for reporting a participant: the user ticks issue categories, writes a
 * brief of up to 500 characters, can attach one photo, and then sends or closes. All form state
 * lives in the issue controller of the ZmInMeetingReportMgr singleton. onCreateView reads it back
 * to restore the ticks, brief and preview, and every later change is written to it at once, so the
 * controller, not the views, holds the truth. Issue categories are kept as one bitmask. The send
 * button follows the manager's isDataComplete after each change. On API 23 and later, attaching a
 * photo first asks for storage permission; the answer is queued and then retries the attach click.
 */
package com.belrozo.videobox.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.logging.ConfUiLogger;
import com.belrozo.videobox.photopicker.intent.PhotoPickerBuilder;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.util.DisclaimerViewHelper;

import java.util.ArrayList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmLanguageUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ReportIssuesFragment extends ZMDialogFragment implements View.OnClickListener {
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;
    /**
     * Serves both as the permission request code and as the picker's activity request code;
     * handlePermissionResult and onActivityResult each match on it.
     */
    private static final int REQUEST_CODE_PICK_PHOTO = 1000;
    /**
     * Enforced by the LengthFilter on the brief and shown in the limit label; afterTextChanged
     * compares against the literal 500, so both must change together.
     */
    private final static int MSG_BRIEF_MAX_LENGTH = 500;

    private static final String logTag = "ReportParticipantIssuesFragment";

    // top
    private View closeButton;
    private View sendButton;
    private View attachPhotoButton;

    // issues
    @Nullable
    private View shareItem;
    @Nullable
    private View videoItem;
    @Nullable
    private View uninvitedItem;
    @Nullable
    private View abusiveItem;
    @Nullable
    private View intellectualItem;
    @Nullable
    private View otherItem;
    /**
     * Each tick view is visible exactly when its category's bit is set in the controller's mask.
     */
    @Nullable
    private View shareTick;
    @Nullable
    private View videoTick;
    @Nullable
    private View uninvitedTick;
    @Nullable
    private View abusiveTick;
    @Nullable
    private View intellectualTick;
    @Nullable
    private View otherTick;
    private EditText briefEditText;
    private TextView briefMaximumText;

    // privacy declaration
    @Nullable
    private TextView privacyDeclarationText;

    @Nullable
    private View previewContainer;
    @Nullable
    private ImageView previewImage;
    @Nullable
    private ImageView previewDeleteButton;

    @Nullable
    private NestedScrollView scrollView;

    public ReportIssuesFragment() {
    }

    /**
     * Does nothing unless the context is a ZMActivity. The fragment is hosted through
     * SimpleActivity by class name, and the numeric arguments are passed to it unchanged.
     */
    public static void show(@Nullable Context context) {
        if (!(context instanceof ZMActivity)) return;
        final ZMActivity zmActivity = (ZMActivity) context;
        SimpleActivity.show(zmActivity, ReportIssuesFragment.class.getName(),
                null, 0, 3, false, 2);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The controller gets the host activity before anything else runs; onDestroyView sets it
        // back to null, so these two calls form a pair.
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().setContext(getActivity());
        View view = inflater.inflate(R.layout.zm_meeting_report_issues, container, false);
        if (view == null) {
            return null;
        }
        // top
        closeButton = view.findViewById(R.id.btnClose);
        sendButton = view.findViewById(R.id.btnSend);
        attachPhotoButton = view.findViewById(R.id.btnAttachPhoto);
        // issues
        shareItem = view.findViewById(R.id.ZMReportIssueItemShare);
        videoItem = view.findViewById(R.id.ZMReportIssueVideo);
        uninvitedItem = view.findViewById(R.id.ZMReportIssueUninvited);
        abusiveItem = view.findViewById(R.id.ZMReportIssueAbusive);
        intellectualItem = view.findViewById(R.id.ZMReportIssueIntellectual);
        otherItem = view.findViewById(R.id.ZMReportIssueOther);

        shareTick = view.findViewById(R.id.shareTick);
        videoTick = view.findViewById(R.id.videoTick);
        uninvitedTick = view.findViewById(R.id.uninvitedTick);
        abusiveTick = view.findViewById(R.id.abusiveTick);
        intellectualTick = view.findViewById(R.id.intellectualTick);
        otherTick = view.findViewById(R.id.otherTick);
        briefEditText = view.findViewById(R.id.ZMReportIssueBrief);
        briefMaximumText = view.findViewById(R.id.ZMReportBriefMaximum);
        privacyDeclarationText = view.findViewById(R.id.ZMReportPrivacyDeclaration);
        previewContainer = view.findViewById(R.id.previewContainer);
        previewDeleteButton = view.findViewById(R.id.previewDelete);
        previewImage = view.findViewById(R.id.previewImage);
        scrollView = view.findViewById(R.id.scrollView);

        closeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        attachPhotoButton.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        videoItem.setOnClickListener(this);
        uninvitedItem.setOnClickListener(this);
        abusiveItem.setOnClickListener(this);
        intellectualItem.setOnClickListener(this);
        otherItem.setOnClickListener(this);
        previewDeleteButton.setOnClickListener(this);

        // The views are restored from the controller before the TextWatcher is attached below.
        // Because of this order, updateBrief's setText neither saves the brief back nor toggles
        // the limit label.
        loadChosenImages();
        updateIssueTicks();
        updateBrief();
        updatePrivacyDeclaration();
        updateSendButton();
        // fullScroll is posted, so it runs after the new layout has been measured.
        scrollToEdge(View.FOCUS_UP);
        briefMaximumText.setText(getString(R.string.zm_sip_send_log_brief_limit_101987, MSG_BRIEF_MAX_LENGTH));
        // Screen readers get the hint with every run of three literal dots removed, so the
        // ellipsis is not spoken.
        briefEditText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                CharSequence hint = briefEditText.getHint();
                if (hint != null) {
                    info.setText(hint.toString().replaceAll("\\.\\.\\.", ""));
                }
            }
        });

        // The filter rejects input past 500 characters, so in afterTextChanged a size of 500 or
        // more means the brief is exactly at the cap.
        briefEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MSG_BRIEF_MAX_LENGTH)});
        briefEditText.addTextChangedListener(new TextWatcher() {
            // Starts true even if updateBrief restored text. For example, with "abc" restored,
            // typing "d" gives size 4 while wasEmpty is true, which causes one extra refresh of
            // the send button.
            private boolean wasEmpty = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // unused
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // unused
            }

            @Override
            public void afterTextChanged(Editable s) {
                int size = briefEditText.getText().length();
                // The limit label appears only while the brief is at the cap.
                briefMaximumText.setVisibility(size >= 500 ? View.VISIBLE : View.GONE);
                // Every edit is stored in the controller immediately, so the brief survives the
                // view being recreated.
                ZmInMeetingReportMgr.getInstance().getIssueCtrl().saveMsgBrief(briefEditText.getText());
                boolean isEmpty = size == 0;
                // only refresh the send button when the brief switches between empty and non-empty
                boolean needUpdate = (size > 0 && wasEmpty) || (size == 0 && !wasEmpty);
                // For example, "a" becomes "ab": size 2 and wasEmpty false, so there is no
                // refresh. Deleting back to "": size 0 and wasEmpty false, so it refreshes.
                if (needUpdate) {
                    updateSendButton();
                }
                wasEmpty = isEmpty;
            }
        });
        return view;
    }

    /**
     * Shows only the first chosen path. An empty list or a null first entry hides the preview
     * container.
     */
    private void loadChosenImages() {
        if (previewContainer == null) {
            return;
        }
        ArrayList<String> imagePaths = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenImagesList();
        if (imagePaths.isEmpty() || imagePaths.get(0) == null) {
            previewContainer.setVisibility(View.GONE);
        } else {
            ZMLog.d(logTag, "initChosenImages, imagePaths.size = " + imagePaths.size()
                    + ", imagePaths[0] = " + imagePaths.get(0), new Object[0]);
            previewContainer.setVisibility(View.VISIBLE);
            String imagePath = imagePaths.get(0);
            // Paths starting with "content:" are parsed into a Uri for Glide; any other path is
            // passed as a plain string.
            if (imagePath.startsWith("content" + ":")) {
                Glide.with(this)
                        .load(Uri.parse(imagePath))
                        .into(previewImage);
            } else {
                Glide.with(this)
                        .load(imagePath)
                        .into(previewImage);
            }
        }
    }

    /**
     * Bit layout: other 1, share 2, uninvited 4, intellectual 8, video 16, abusive 32. For
     * example, issues 6 shows only the share and uninvited ticks. onClickReportItem must use the
     * same bits.
     */
    private void updateIssueTicks() {
        int issues = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenIssues();
        otherTick.setVisibility((issues & 1) != 0 ? View.VISIBLE : View.GONE);
        shareTick.setVisibility((issues & 2) != 0 ? View.VISIBLE : View.GONE);
        uninvitedTick.setVisibility((issues & 4) != 0 ? View.VISIBLE : View.GONE);
        intellectualTick.setVisibility((issues & 8) != 0 ? View.VISIBLE : View.GONE);
        videoTick.setVisibility((issues & 16) != 0 ? View.VISIBLE : View.GONE);
        abusiveTick.setVisibility((issues & 32) != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called before the TextWatcher is added, so this restore is not saved again.
     */
    private void updateBrief() {
        briefEditText.setText(ZmInMeetingReportMgr.getInstance().getIssueCtrl().getMsgBrief());
    }

    private void updatePrivacyDeclaration() {
        FragmentActivity activity = getActivity();
        // Runs only when hosted by a ZMActivity; otherwise the declaration keeps its inflated
        // text. The URL type is 20 for Chinese and 21 otherwise, and the value is passed through
        // safeString before it is linked.
        if (activity instanceof ZMActivity) {
            String privacySupportUrl = ZmStringUtils.safeString(
                    PTAppDelegation.getInstance().getURLByType(ZmLanguageUtils.isChineseLanguage() ?
                            20 : 21));
            DisclaimerViewHelper.showLinkedText((ZMActivity) activity,
                    privacyDeclarationText, R.string.zm_lbl_report_participant_issue_privacy_declaration_150328,
                    getString(R.string.zm_title_privacy_policy), privacySupportUrl);
        }
    }

    /**
     * Logs the close and hides the keyboard opened for the brief before finishing the fragment.
     * Controller state is not cleared here.
     */
    @Override
    public void dismiss() {
        ConfUiLogger.onReportClosed();

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ZmKeyboardUtils.closeSoftKeyboard(activity, briefEditText);
        }

        finishFragment(true);
    }

    /**
     * Views are told apart by identity. Any view not matched here goes to onClickReportItem, which
     * ignores views it does not know.
     */
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismiss();
        } else if (view == sendButton) {
            sendReport();
        } else if (view == attachPhotoButton) {
            onClickAttachPhoto();
        } else if (view == previewDeleteButton) {
            removeChosenImage();
        } else {
            onClickReportItem(view);
        }
    }

    /**
     * Clears the image in the controller, then resets the preview to a transparent drawable and
     * hides it. The send button is rechecked because isDataComplete reads the state that just
     * changed.
     */
    private void removeChosenImage() {
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().onClickDeleteImage();
        previewImage.setImageResource(R.drawable.zm_transparent);
        previewContainer.setVisibility(View.GONE);
        updateSendButton();
    }

    /**
     * Logs the send, lets the controller finish the report with done(), then dismisses through
     * postDismiss.
     */
    private void sendReport() {
        ConfUiLogger.onReportSent();
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().done();
        postDismiss();
    }

    /**
     * On API 23 and later without storage permission, this only asks for it and returns.
     * handlePermissionResult calls this method again once permission is granted, so the check
     * passes and the picker opens. Below API 23 it goes straight to the picker.
     */
    private void onClickAttachPhoto() {
        ZMLog.i(logTag, "onClickBtnAttachPhoto", new Object[0]);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                zm_requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_PICK_PHOTO);
                return;
            }
        }
        openPhotoPicker();
    }

    /**
     * Allows one photo, with GIF, camera and preview options. The result returns to
     * onActivityResult under REQUEST_CODE_PICK_PHOTO.
     */
    private void openPhotoPicker() {
        PhotoPickerBuilder builder = new PhotoPickerBuilder()
                .setPhotoCount(1)
                .withGifOption().withCameraOption()
                .withPreviewOption();
        builder.start(ReportIssuesFragment.this, REQUEST_CODE_PICK_PHOTO);
    }

    /**
     * Maps the clicked item to its tick, bit and spoken title, then flips that bit in the
     * controller's mask. For example, issues 2 (share) and a tap on video: 2 & 16 is 0, so issues
     * becomes 18 and the video tick shows. A later tap on share: 18 & 2 is not 0, so issues
     * becomes 16.
     */
    private void onClickReportItem(View view) {
        ZMLog.i(logTag, "onClickReportItem", new Object[0]);
        View view2 = null;
        int bit = 0;
        String title = "";
        if (view == shareItem) {
            view2 = shareTick;
            bit = 1 << 1;
            title = getString(R.string.zm_lbl_report_participant_issue_share_150328);
        } else if (view == videoItem) {
            view2 = videoTick;
            bit = 1 << 4;
            title = getString(R.string.zm_lbl_report_participant_issue_video_150328);
        } else if (view == uninvitedItem) {
            view2 = uninvitedTick;
            bit = 1 << 2;
            title = getString(R.string.zm_lbl_report_participant_issue_uninvited_150328);
        } else if (view == abusiveItem) {
            view2 = abusiveTick;
            bit = 1 << 5;
            title = getString(R.string.zm_lbl_report_participant_issue_abusive_151495);
        } else if (view == intellectualItem) {
            view2 = intellectualTick;
            bit = 1 << 3;
            title = getString(R.string.zm_lbl_report_participant_issue_intellectual_150328);
        } else if (view == otherItem) {
            view2 = otherTick;
            bit = 1 << 0;
            title = getString(R.string.zm_lbl_report_participant_issue_other_150328);
        }

        // An unrecognised view leaves all state untouched.
        if (view2 == null) {
            return;
        }

        boolean isChecked;
        int issues = ZmInMeetingReportMgr.getInstance().getIssueCtrl().getChosenIssues();
        if ((issues & bit) == 0) {
            isChecked = true;
            view2.setVisibility(View.VISIBLE);
            issues |= bit;
        } else {
            isChecked = false;
            view2.setVisibility(View.GONE);
            issues &= ~bit;
        }
        // Saved before updateSendButton so that isDataComplete sees the new mask.
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().saveIssues(issues);
        updateSendButton();

        if (view != null) {
            // Announces the option title and its new checked state for accessibility services.
            ZmInMeetingReportMgr.getInstance().announceOnClickOption(view, title, isChecked);
        }
    }

    /**
     * Posts a fullScroll to the given edge (FOCUS_UP or FOCUS_DOWN). The field is read again when
     * the runnable runs instead of being captured.
     */
    private void scrollToEdge(final int edge) {
        if (this.scrollView == null) {
            return;
        }
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (ReportIssuesFragment.this.scrollView != null) {
                    ReportIssuesFragment.this.scrollView.fullScroll(edge);
                }
            }
        });
    }

    /**
     * The button is enabled exactly when the manager reports the data as complete.
     */
    private void updateSendButton() {
        if (ZmInMeetingReportMgr.getInstance().isDataComplete()) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the context set in onCreateView before the view is torn down.
        ZmInMeetingReportMgr.getInstance().getIssueCtrl().setContext(null);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick stores the "SELECTED_PHOTOS" list in the controller and reloads the
        // preview. A cancel, another request code or missing data only logs. Either way the send
        // button is rechecked and the form scrolls down.
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            ZmInMeetingReportMgr.getInstance().getIssueCtrl()
                    .saveImages(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            loadChosenImages();
        } else {
            ZMLog.d(logTag, "onActivityResult, requestCode = REQUEST_CODE_CHOOSE_PICTURE, photos empty", new Object[0]);
        }

        updateSendButton();
        scrollToEdge(View.FOCUS_DOWN);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handling is not done inline: an EventAction is pushed to the fragment's event task
        // manager, and it receives the fragment as its target and casts it back.
        getNonNullEventTaskManagerOrThrowException()
                .pushLater("ReportParticipantPermissionResult",
                        new EventAction("ReportParticipantPermissionResult") {
                            @Override
                            public void run(IUIElement target) {
                                ((ReportIssuesFragment) target)
                                        .handlePermissionResult(requestCode, permissions, grantResults);
                            }
                        });
    }

    /**
     * Walks permissions and grantResults as parallel arrays. Each granted storage entry under the
     * pick-photo code retries onClickAttachPhoto; a denial does nothing.
     */
    protected final void handlePermissionResult(final int requestCode,
                                                @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    && PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                if (requestCode == REQUEST_CODE_PICK_PHOTO) {
                    onClickAttachPhoto();
                }
            }
        }
    }
}
