/*
 * Binds one SMS item to a file bubble: setSmsItem keeps the item and its first file, then
 * setFileInfo turns that file's status and byte counts into name, icon, size or progress text and
 * badges, and finally sets the panel's accessibility text from what it just wrote. The header
 * (sender name, new-message label, top padding) depends on whether the message is continuous and
 * on its read status. Layout inflation is a hook that subclasses override, and initViews, run from
 * each constructor, looks up the child views and wires click, long-click and status-image
 * callbacks supplied by AbsSmsView.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.text.NumberFormat;

import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Shows the first file attached to an SMS item: its name, type icon, size or transfer progress,
 * status badge and an accessibility description. getFileStatus gives the transfer status,
 * getBytesTransferred the bytes transferred so far and getTotalBytes the total size.
 */
public class PBXMessageFileView extends AbsSmsView {

    /**
     * 1,048,576 bytes; a size must be strictly larger to be shown in MB, so exactly 1 MB is shown
     * as 1024 KB.
     */
    private static final int MB_SIZE = 1024 * 1024;

    private final static int KB_SIZE = 1024;

    /**
     * The item last passed to setSmsItem; the click listeners read this field when clicked, so
     * they always report the current binding.
     */
    protected SmsMessageItem smsItem;

    /**
     * First entry of the item's file list, or null when the list is null or empty; subclasses read
     * it after calling super.setSmsItem.
     */
    protected PbxFileModel fileItem;

    protected ImageView statusImage;

    protected View messagePanel;

    protected ImageView fileIcon;

    protected TextView fileName;

    protected TextView fileSize;

    protected ImageView fileStatusImage;

    protected ProgressBar progressBar;

    protected ProgressBar downloadProgress;

    protected ProgressBar fileStatusProgress;

    protected TextView screenName;

    @Nullable
    protected TextView newMessageLabel;


    public PBXMessageFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the overridable inflateLayout from inside the constructor, so an override runs
        // before any subclass field initializer; the shown overrides use only getContext().
        initViews();
    }

    public PBXMessageFileView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void setSmsItem(@NonNull SmsMessageItem smsItem) {
        this.smsItem = smsItem;
        LinearLayout msgLayout;
        // A missing or empty file list leaves fileItem null; setFileInfo then returns at once, so
        // the file widgets keep whatever they showed before.
        if (smsItem == null || smsItem.getFiles() == null
            || smsItem.getFiles().size() == 0) {
            fileItem = null;
        } else {
            // Only the first file is shown even when the item carries several.
            fileItem = smsItem.getFiles().get(0);
        }
        setFileInfo(fileItem);
        messagePanel.setBackground(getMesageBackgroudDrawable());

        msgLayout = (LinearLayout) findViewById(R.id.panelMsgLayout);
        // A continuous message drops its header and top padding, unless its read status is 2, the
        // value for which updateScreenName shows the new-message label; such an item always gets
        // the header.
        if (smsItem.isContinuousMessage() && smsItem.getReadStatus() != 2) {
            if (null != screenName) {
                screenName.setVisibility(View.GONE);
            }
            if (null != newMessageLabel) {
                newMessageLabel.setVisibility(View.GONE);
            }
            msgLayout.setPadding(
                    msgLayout.getPaddingLeft(),
                    0,
                    msgLayout.getPaddingRight(),
                    msgLayout.getPaddingBottom());
        } else {
            // Header case: 8 dp top padding converted to pixels for the screen density, and the
            // name and new-message label refreshed when the layout has a name view.
            msgLayout.setPadding(
                    msgLayout.getPaddingLeft(),
                    ZmUIUtils.dip2px(getContext(), 8),
                    msgLayout.getPaddingRight(),
                    msgLayout.getPaddingBottom());
            if (screenName != null) {
                screenName.setVisibility(View.VISIBLE);
                updateScreenName();
            }
        }
    }

    @Override
    @Nullable
    public SmsMessageItem getSmsItem() {
        return smsItem;
    }

    /**
     * Init views
     */
    protected void initViews() {
        // Inflation must come first; every findViewById below searches the children it adds.
        inflateLayout();

        statusImage = (ImageView) findViewById(R.id.imgStatus);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        screenName = (TextView) findViewById(R.id.txtScreenName);
        newMessageLabel = (TextView) findViewById(R.id.newMessage);
        messagePanel = findViewById(R.id.panelMessage);
        fileIcon = (ImageView) findViewById(R.id.imgFileIcon);
        fileName = (TextView) findViewById(R.id.txtFileName);
        fileSize = (TextView) findViewById(R.id.txtFileSize);
        fileStatusImage = (ImageView) findViewById(R.id.imgFileStatus);
        downloadProgress = (ProgressBar) findViewById(R.id.downloadPercent);

        fileStatusProgress = (ProgressBar) findViewById(R.id.pbFileStatus);
        // Starts with the status image hidden until a subclass shows a badge.
        setStatusImage(false, 0);

        if (messagePanel != null) {
            // A long press defers to the context-menu listener and returns its result, so the
            // event is consumed only when the listener says so; with no listener it returns false.
            messagePanel.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    OnShowContextMenuListener l = getOnShowContextMenuListener();
                    if (l != null) {
                        return l.onShowContextMenu(v, smsItem);
                    }
                    return false;
                }

            });

            // Panel and status-image clicks forward the item bound at click time, not at wiring
            // time, because they read the smsItem field.
            messagePanel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    OnClickMessageListener l = getOnClickMessageListener();
                    if (l != null) {
                        l.onClickMessage(smsItem);
                    }
                }

            });
        }

        if (statusImage != null) {
            statusImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    OnClickStatusImageListener l = getOnClickStatusImageListener();
                    if (l != null) {
                        l.onClickStatusImage(smsItem);
                    }
                }
            });
        }
    }

    protected void inflateLayout() {
        inflate(getContext(), R.layout.zm_pbx_message_file_receive, this);
    }

    @Nullable
    protected Drawable getMesageBackgroudDrawable() {
        return getResources().getDrawable(R.drawable.zm_message_file);
    }

    /**
     * Show or hide status image
     * 
     * @param imgResId
     *            status image resources id
     */
    public final void setStatusImage(boolean show, int imgResId) {
        // Does nothing when the layout has no status image; the resource is set whether the image
        // is shown or hidden.
        if (statusImage != null) {
            statusImage.setVisibility(show ? View.VISIBLE : View.GONE);
            statusImage.setImageResource(imgResId);
        }
    }

    /**
     * Shows the localized "you" label for the user's own items and the sender's name otherwise;
     * the new-message label shows only for read status 2.
     */
    private void updateScreenName() {
        if (screenName == null || smsItem == null) {
            return;
        }

        if (smsItem.isFromMe()) {
            screenName.setText(R.string.zm_lbl_content_you);
        } else {
            screenName.setText(smsItem.getFromName());
        }

        if (newMessageLabel != null) {
            if (smsItem.getReadStatus() == 2) {
                newMessageLabel.setVisibility(View.VISIBLE);
            } else {
                newMessageLabel.setVisibility(View.GONE);
            }
        }
    }

    private void setFileInfo(@Nullable PbxFileModel fileInfo) {
        if (fileInfo == null) {
            return;
        }

        // existed stays false when there is no local path, so a path-less finished transfer is
        // also treated as not transferred below.
        boolean existed = false;
        String pathString = fileInfo.getLocalPath();
        if (pathString != null) {
            existed = new File(pathString).exists();
        }

        int status;
        long bytesTransferred;
        @Nullable String name = null;
        long totalBytes = 0;
        bytesTransferred = fileInfo.getBytesTransferred();
        status = fileInfo.getFileStatus();
        if (fileInfo != null) {
            name = fileInfo.getName();
            totalBytes = fileInfo.getTotalBytes();
        }

        // a finished transfer whose local file is gone is shown as not transferred
        if (!existed && (status == 13
                || status == 4)) {
            status = 0;
        }

        if (fileName != null && name != null) {
            fileName.setText(name);
        }

        if (fileIcon != null) {
            int fileIconResId = ZmMimeTypeUtils.getIconForFile(name);
            fileIcon.setImageResource(fileIconResId);
        }

        // After the reset, statuses 4 and 13 reach their case only when the file exists, so
        // updateSizeAndBadge gets true and shows the success badge. Statuses 1 and 10 show
        // progress, 2 and 11 show progress and then failure text, and anything else, including the
        // reset 0, shows the plain size with no badge. Example: status 13 with the local file
        // deleted becomes 0, shows only the size, and is described as uploaded or ready for
        // download by direction.
        switch (status) {
            case 1:
            case 10:
                updateTransferProgress(totalBytes, bytesTransferred, status);
                break;
            case 2:
            case 11:
                updateTransferProgress(totalBytes, bytesTransferred, status);
                break;
            case 4:
            case 13:
                updateSizeAndBadge(totalBytes, existed);
                break;
            default:
                updateSizeAndBadge(totalBytes, false);
                break;
        }

        // Runs last because it reads back the name and size text just written, and it takes the
        // status after the reset.
        setContentDescription(status);
    }

    @NonNull
    private String getFileSize() {
        if (fileItem == null) {
            return "";
        }
        long size = fileItem.getTotalBytes();
        String sizeDesc;
        if (size > MB_SIZE) {
            sizeDesc = formatSize((double) size / (double) MB_SIZE, R.string.zm_file_size_mb);
        } else if (size > KB_SIZE) {
            sizeDesc = formatSize((double) size / (double) KB_SIZE, R.string.zm_file_size_kb);
        }
        else {
            sizeDesc = formatSize(size, R.string.zm_file_size_bytes);
        }
        return sizeDesc;
    }

    private void setContentDescription(int fileStatus) {
        @Nullable String nameDesc = fileName == null ? "" : fileName.getText().toString();
        @Nullable String sizeDesc = fileSize == null ? "" : fileSize.getText().toString();
        // statusDesc stays 0 for in-progress statuses such as 1 and 10, and then the panel keeps
        // its previous content description.
        int statusDesc = 0;
        if (fileStatus == 4) {
            statusDesc = R.string.zm_msg_file_state_uploaded_69051;
        } else if (fileStatus == 13) {
            statusDesc = R.string.zm_msg_file_state_downloaded_69051;
        } else if (fileStatus == 0 && smsItem != null) {
            if (smsItem.isFromMe()) {
                statusDesc = R.string.zm_msg_file_state_uploaded_69051;
            } else {
                statusDesc = R.string.zm_msg_file_state_ready_for_download_69051;
            }
        } else if (fileStatus == 12
                || fileStatus == 3) {
            statusDesc = R.string.zm_msg_file_state_paused_97194;
        } else if (fileStatus == 2) {
            statusDesc = R.string.zm_msg_file_state_failed_upload_97194;
        } else if (fileStatus == 11) {
            statusDesc = R.string.zm_msg_file_state_failed_download_97194;
        }
        if (statusDesc != 0) {
            // Reads as name, size text and state, separated by spaces.
            messagePanel.setContentDescription(nameDesc + " " + sizeDesc + " " + getResources().getString(statusDesc));
        }
    }

    /**
     * A negative size leaves the size text untouched; isDownload only selects the success badge,
     * false clears the badge image, and the progress indicator is hidden either way.
     */
    private void updateSizeAndBadge(long size, boolean isDownload) {
        if (fileSize != null && size >= 0) {
            String sizeDesc;
            if (size > MB_SIZE) {
                sizeDesc = formatSize((double) size / (double) MB_SIZE, R.string.zm_file_size_mb);
            } else if (size > KB_SIZE) {
                sizeDesc = formatSize((double) size / (double) KB_SIZE, R.string.zm_file_size_kb);
            } else {
                sizeDesc = formatSize(size, R.string.zm_file_size_bytes);
            }
            fileSize.setText(sizeDesc);
        }

        if (isDownload) {
            if (fileStatusImage != null) {
                fileStatusImage.setImageResource(R.drawable.zm_filebadge_success3);
                setViewVisibility(fileStatusProgress, View.GONE);
            }
        } else {
            if (fileStatusImage != null) {
                fileStatusImage.setImageDrawable(null);
                setViewVisibility(fileStatusProgress, View.GONE);
            }
        }
    }

    /**
     * Units are chosen from the transferred amount and the total is divided by the same unit.
     * Example: 2,097,152 of 5,242,880 bytes gives 2 and 5 in MB; 512 of 5,242,880 bytes keeps both
     * in bytes.
     */
    private void updateTransferProgress(long totalSize, long transferSize, int status) {
        if (fileSize != null && transferSize >= 0) {
            String desc;
            if (transferSize > MB_SIZE) {
                desc = formatTransferSize((double) transferSize / (double) MB_SIZE,
                        (double) totalSize / (double) MB_SIZE,
                        R.string.zm_ft_transfered_size_mb);
            } else if (transferSize > 1024) {
                desc = formatTransferSize((double) transferSize / (double) KB_SIZE,
                        (double) totalSize / (double) KB_SIZE,
                        R.string.zm_ft_transfered_size_kb);
            } else {
                desc = formatTransferSize((double) transferSize, (double) totalSize, R.string.zm_ft_transfered_size_bytes);
            }
            fileSize.setText(desc);
        }

        // Failed statuses 2 and 11 replace the progress text with the failure text and show the
        // error badge; other statuses clear the badge and show the progress indicator.
        if (status == 2 || status == 11) {
            if (fileStatusImage != null) {
                fileStatusImage.setImageResource(R.drawable.zm_filebadge_error2);
                setViewVisibility(fileStatusProgress, View.GONE);
            }
            if (fileSize != null) {
                fileSize.setText(getFailureText(status));
            }
        } else {
            if (fileStatusImage != null) {
                fileStatusImage.setImageDrawable(null);
                setViewVisibility(fileStatusProgress, View.VISIBLE);
            }
        }
    }

    private static void setViewVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private String formatTransferSize(double transferedSize, double totalSize, int formatResID) {
        // A new locale-dependent formatter per call, limited to one fraction digit.
        NumberFormat fomatter = NumberFormat.getNumberInstance();
        fomatter.setMaximumFractionDigits(1);
        String sizeStringTransfered = fomatter.format(transferedSize);
        String sizeStringTotal = fomatter.format(totalSize);
        // The format string receives the total first and the transferred amount second.
        return getResources().getString(formatResID, sizeStringTotal, sizeStringTransfered);
    }

    private String formatSize(double fileSize, int formatResID) {
        NumberFormat fomatter = NumberFormat.getNumberInstance();
        fomatter.setMaximumFractionDigits(1);
        String sizeString = fomatter.format(fileSize);
        return getResources().getString(formatResID, sizeString);
    }

    /**
     * Same MB and KB thresholds as the size texts, but with speed strings; values of 1024 or less
     * stay in bytes.
     */
    private String formatSpeed(long speed) {
        NumberFormat fomatter = NumberFormat.getNumberInstance();
        fomatter.setMaximumFractionDigits(1);
        String sizeString;

        if (speed > MB_SIZE) {
            sizeString = fomatter.format((double) speed / (double) MB_SIZE);
            return getResources().getString(R.string.zm_ft_speed_mb, sizeString);
        } else if (speed > KB_SIZE) {
            sizeString = fomatter.format((double) speed / (double) KB_SIZE);
            return getResources().getString(R.string.zm_ft_speed_kb, sizeString);
        }

        sizeString = fomatter.format((double) speed);
        return getResources().getString(R.string.zm_ft_speed_bytes, sizeString);
    }

    @NonNull
    private String getFailureText(int status) {
        String fileSize = getFileSize();
        if (status == 2) {
            return getContext().getString(R.string.zm_ft_error_fail_to_send_70707, fileSize);
        }
        if (status == 11) {
            return getContext().getString(R.string.zm_ft_error_fail_to_download_70707, fileSize);
        }
        if (smsItem.isFromMe()) {
            return getContext().getString(R.string.zm_ft_error_fail_to_send_70707, fileSize);
        }
        return getContext().getString(R.string.zm_ft_error_fail_to_download_70707, fileSize);
    }

    /**
     * Maps codes 20 to 25 to specific messages; any other code keeps the unknown-error text.
     */
    private String getErrorText(int errorCode) {
        String tip = getResources().getString(R.string.zm_ft_error_unknown);
        switch (errorCode) {
            case 20:
                tip = getResources().getString(R.string.zm_ft_error_invalid_file);
                break;
            case 21:
                tip = getResources().getString(R.string.zm_ft_error_file_too_big);
                break;
            case 22:
                tip = getResources().getString(R.string.zm_ft_error_no_disk_space);
                break;
            case 23:
                tip = getResources().getString(R.string.zm_ft_error_disk_io_error);
                break;
            case 24:
                tip = getResources().getString(R.string.zm_ft_error_url_timeout);
                break;
            case 25:
                tip = getResources().getString(R.string.zm_ft_error_network_disconnected);
                break;
        }
        return tip;
    }

    /**
     * Reapplies the background hook without rebinding the item.
     */
    private void refreshBackground() {
        messagePanel.setBackground(getMesageBackgroudDrawable());
    }
}
