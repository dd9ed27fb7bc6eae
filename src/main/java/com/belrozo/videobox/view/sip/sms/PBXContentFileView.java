/*
 * Renders one shared-file row of an SMS session: an icon or image thumbnail, the file name, a
 * sender-and-time line and, while the file is downloading, a progress bar with transfer sizes in
 * place of the sender line. setMMZoomFile does all the binding from a PbxFileModel. It looks up
 * the message through SipMessageManager by the model's session and message ids to learn the
 * sender. formatTime turns the model's timestamp into the displayed time text. The child views are
 * found once in the constructors after the layout is inflated into this LinearLayout, so binding
 * can run again and again on a recycled view.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.IPBXMessage;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.SipMessageManager;
import com.belrozo.videobox.util.FileOpenHelper;
import com.belrozo.videobox.util.FileThumbnailDrawable;
import com.belrozo.videobox.util.PtMeetingUtils;
import com.belrozo.videobox.view.ZMGifView;

import java.text.SimpleDateFormat;
import java.util.Date;

import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class PBXContentFileView extends LinearLayout {
    private ZMGifView gifView;
    private TextView fileNameView;
    private TextView fileOwnerView;
    private TextView translateSpeedView;
    private View cancelButton;
    private View translatePanel;
    private ProgressBar progressBar;

    public PBXContentFileView(Context context) {
        super(context);
        initViews();
    }

    public PBXContentFileView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PBXContentFileView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor routes here. Inflation must come before the findViewById calls, since the
     * children only exist once the layout is attached to this view.
     */
    private void initViews() {
        inflateLayout();

        gifView = findViewById(R.id.imgFileLogo);
        fileNameView = findViewById(R.id.txtFileName);
        fileOwnerView = findViewById(R.id.txtFileOwner);
        translateSpeedView = findViewById(R.id.txtTranslateSpeed);
        cancelButton = findViewById(R.id.btnCancel);
        translatePanel = findViewById(R.id.panelTranslate);
        progressBar = findViewById(R.id.progressBarPending);

        // Rounds the icon's corners with an 8 dp radius, converted to pixels for the current
        // screen density.
        gifView.setRadius(ZmUIUtils.dip2px(getContext(), 8));
    }

    private void inflateLayout() {
        View.inflate(getContext(), R.layout.zm_pbx_content_file_item, this);
    }

    public void setMMZoomFile(@Nullable PbxFileModel pbxFileModel) {
        // A null model returns at once and leaves the previous content in place, so a recycled
        // view keeps its old binding.
        if (pbxFileModel == null) {
            return;
        }

        Context context = getContext();


        // getFileType feeds the vendor check, and getPicturePreviewPath and getLocalPath are tried
        // as image paths in that order.
        if (PtMeetingUtils.resolveVendorFromUrl(pbxFileModel.getFileType())) {
            // The preview path wins over the local path. If neither is an image file, or the
            // vendor check fails, the generic icon for the file name's type is shown instead.
            if (FileOpenHelper.isImageFile(pbxFileModel.getPicturePreviewPath())) {
                FileThumbnailDrawable drawable = new FileThumbnailDrawable(pbxFileModel.getPicturePreviewPath());
                // Before layout the view's width is 0, so 40 dp is used in its place. The square
                // of the width is the area handed to the drawable; for example, a 120 px view
                // gives 14400.
                int width = gifView.getWidth();
                if (width == 0) {
                    width = ZmUIUtils.dip2px(getContext(), 40);
                }
                drawable.setMaxArea(width * width);
                gifView.setImageDrawable(drawable);
            } else if (FileOpenHelper.isImageFile(pbxFileModel.getLocalPath())) {
                FileThumbnailDrawable drawable = new FileThumbnailDrawable(pbxFileModel.getLocalPath());
                int width = gifView.getWidth();
                if (width == 0) {
                    width = ZmUIUtils.dip2px(getContext(), 40);
                }
                drawable.setMaxArea(width * width);
                gifView.setImageDrawable(drawable);
            } else {
                gifView.setImageResource(ZmMimeTypeUtils.getIconForFile(pbxFileModel.getName()));
            }
        } else {
            gifView.setImageResource(ZmMimeTypeUtils.getIconForFile(pbxFileModel.getName()));
        }

        fileNameView.setText(pbxFileModel.getName());

        // These defaults stand when the session or the message can't be found, and the owner line
        // then reads as shared by an empty name.
        String shareByName = "";
        boolean isSentByMe = false;
        long timeStamp = pbxFileModel.getTimestamp();
        SipMessageManager sipMessageManager = SipMessageManager.getInstance();
        IPBXMessageSession session = sipMessageManager.getSession(pbxFileModel.getSessionId());
        if (session != null) {
            IPBXMessage pbxMessage = session.getMessageById(pbxFileModel.getMessageId());
            if (pbxMessage != null) {
                SmsMessageItem messageItem = SmsMessageItem.fromMessage(pbxMessage);
                shareByName = messageItem.getSenderName();
                isSentByMe = messageItem.isSentByMe();
            }
        }

        String timeBody = formatTime(timeStamp);
        if (isSentByMe) {
            fileOwnerView.setText(context.getString(R.string.zm_lbl_content_share_by_me, context.getString(R.string.zm_sip_sms_you_136896), timeBody));
        } else {
            // Long sender names are cut to 100 dp of text with a trailing ellipsis. The cut is
            // measured with the owner view's own paint, so it matches what is drawn.
            CharSequence ellipsizedName = ZmStringUtils.isEmptyOrNull(shareByName) ? "" : TextUtils.ellipsize(shareByName, fileOwnerView.getPaint(), ZmUIUtils.dip2px(getContext(), 100), TextUtils.TruncateAt.END);
            fileOwnerView.setText(context.getString(R.string.zm_lbl_content_share_by, ellipsizedName, timeBody));
        }

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnCancel) {
                    // cancel takes no action
                }
            }
        };
        cancelButton.setOnClickListener(listener);

        // Downloading swaps the owner line for the progress bar, cancel button and transfer panel,
        // and the else branch does the reverse. Every bind sets all four visibilities so a
        // recycled row never keeps a stale state.
        if (pbxFileModel.isDownloading()) {
            progressBar.setVisibility(View.VISIBLE);
            // The percentage is computed from the byte counts in float math and then truncated to
            // int; for example, 512 of 2048 bytes gives 51200 / 2048.0 = 25.
            progressBar.setProgress((int) (100 * pbxFileModel.getBytesTransferred() / (pbxFileModel.getTotalBytes() * 1.0f)));
            cancelButton.setVisibility(View.VISIBLE);
            translatePanel.setVisibility(View.VISIBLE);
            fileOwnerView.setVisibility(View.GONE);

            String hasReceived = ZmFileUtils.toFileSizeString(context, pbxFileModel.getBytesTransferred());

            String totalSize = ZmFileUtils.toFileSizeString(context, pbxFileModel.getTotalBytes());
            String speedSize = ZmFileUtils.toFileSizeString(context, 0L);
            translateSpeedView.setText(context.getString(R.string.zm_lbl_translate_speed, hasReceived, totalSize, speedSize));
        } else {
            progressBar.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            translatePanel.setVisibility(View.GONE);
            fileOwnerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A timestamp on the same calendar day (dateDiff 0) uses the today format with only the h:mm a
     * time. Any other day adds a MMM d date before the time. Both patterns use the app's default
     * locale for month names and AM/PM.
     */
    private String formatTime(long timeStamp) {
        int diffNum = ZmTimeUtils.dateDiff(timeStamp, System.currentTimeMillis());

        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", ZmLocaleUtils.getLocalDefault());
        Date date = new Date(timeStamp);
        String timeString = timeFormat.format(date);
        if (diffNum == 0) {
            return getContext().getString(R.string.zm_lbl_content_time_today_format, timeString);
        } else {
            SimpleDateFormat sdfDate = new SimpleDateFormat("MMM d", ZmLocaleUtils.getLocalDefault());
            String dateStr = sdfDate.format(date);
            return getContext().getString(R.string.zm_lbl_content_time_other_day_format, dateStr, timeString);
        }
    }
}
