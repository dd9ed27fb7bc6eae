/*
 * Shows a large preview of one sticker in a full-screen popup, just above the tapped view. It uses
 * the sticker's local file when valid. Otherwise it starts a one-time download through
 * StickerManager's local-path map and shows the picture preview path in the meantime. The preview
 * is placed horizontally so it stays within a 10dp margin of the screen edges, and its arrow is
 * moved to point at the anchor's centre. The popup closes on any tap.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.MMPrivateStickerMgr;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.util.FileOpenHelper;
import com.belrozo.videobox.util.FileThumbnailDrawable;
import com.belrozo.videobox.view.ZMGifView;
import com.belrozo.videobox.view.mm.StickerFileHelper;

import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMPopupWindow;
import us.zoom.videomeetings.R;

public final class StickerPreviewPopup {
    private Context context;
    private ZMPopupWindow popupWindow;

    /**
     * Id of the sticker last shown, set only after a popup is actually displayed.
     */
    private String reqId;

    public StickerPreviewPopup(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public String getReqId() {
        return reqId;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * previewReqId is used as the web file id. Nothing is shown if the context, anchor or id is
     * missing, if the file is unknown, or if neither a local file nor a preview path exists. Any
     * previous popup is dismissed first.
     */
    public void showPreview(@Nullable View anchor, @Nullable String previewReqId) {
        if (context == null || anchor == null || ZmStringUtils.isEmptyOrNull(previewReqId)) {
            return;
        }

        MMFileContentMgr fileContentMgr = PTApp.getInstance().getZoomFileContentMgr();
        if (fileContentMgr == null) {
            return;
        }

        ZoomFile file = fileContentMgr.getFileWithWebFileID(previewReqId);
        if (file == null) {
            return;
        }

        dismiss();


        String previewPath = null;

        String stickerPath = file.getLocalPath();
        // The downloaded file is preferred when it exists and is valid locally.
        if (!ZmStringUtils.isEmptyOrNull(stickerPath) && FileOpenHelper.isLocalFileValid(stickerPath)) {
            previewPath = stickerPath;
        } else {
            // 只下载一次
            if (!StickerManager.hasLocalPathReqId(previewReqId)) {
                MMPrivateStickerMgr stickerMgr = PTApp.getInstance().getZoomPrivateStickerMgr();
                if (stickerMgr != null) {
                    final String path = StickerFileHelper.getFilePath(previewReqId, file.getFileName());
                    String localPathReqId = stickerMgr.downloadSticker(previewReqId, path);
                    // An empty request id from downloadSticker is not stored, so a later preview
                    // will try again.
                    StickerManager.putLocalPathReqId(previewReqId, localPathReqId);
                }
            }
            String picturePreviewPath = file.getPicturePreviewPath();
            if (!ZmStringUtils.isEmptyOrNull(picturePreviewPath)) {
                previewPath = picturePreviewPath;
            }
        }

        // 释放 file
        fileContentMgr.destroyFileObject(file);

        if (ZmStringUtils.isEmptyOrNull(previewPath)) {
            return;
        }

        // The transparent parent fills the screen, so a tap anywhere, including on the preview,
        // dismisses the popup.
        final RelativeLayout parent = new RelativeLayout(context);
        popupWindow = new ZMPopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setDismissOnTouchOutside(true);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 得到 view 位置
        final Rect anchorRect = new Rect();
        anchor.getGlobalVisibleRect(anchorRect);
        boolean isFullScreen = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isFullScreen = ZmUIUtils.isFullScreen(activity);
        }
        final int anchorCenterX = (anchorRect.left + anchorRect.right) / 2;

        final StickerPreviewView previewView = new StickerPreviewView(context);
        previewView.setPreviewPath(previewPath);
        // Measured unconstrained to get its natural size for the placement maths below.
        previewView.measure(0, 0);
        final int previewWidth = previewView.getMeasuredWidth();
        final RelativeLayout.LayoutParams previewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the preview's bottom edge at the anchor's top. The status bar height is
        // subtracted unless the activity is full screen, because the popup's coordinates start
        // below it. Example: anchor top 900, status bar 60, preview height 300 gives a top margin
        // of 540.
        previewLp.topMargin = anchorRect.top - (isFullScreen ? 0 : ZmStatusBarUtils.getStatusBarHeight(context)) - previewView.getMeasuredHeight();

        final int screenWidth = ZmUIUtils.getDisplayWidth(context);
        final int padding = ZmUIUtils.dip2px(context, 10);
        // Clamps the horizontal position. Example: screen 1080, padding 30, width 300, anchor
        // centre 1000. Since 1000 + 150 exceeds 1050, the left margin becomes 1080 - 300 - 30 =
        // 750.
        if (anchorCenterX + previewWidth / 2 > screenWidth - padding) {
            // 在右边
            previewLp.leftMargin = screenWidth - previewWidth - padding;
        } else if (anchorCenterX - previewWidth / 2 < padding) {
            // 在左边
            previewLp.leftMargin = padding;
        } else {
            previewLp.leftMargin = (anchorRect.left + anchorRect.right) / 2 - previewWidth / 2;
        }

        // The arrow offset is the anchor centre measured from the preview's left edge, so after
        // clamping it still points at the anchor (1000 - 750 = 250 in the example above).
        previewView.setArrowOffset((anchorRect.left + anchorRect.right) / 2 - previewLp.leftMargin);

        parent.addView(previewView, previewLp);

        popupWindow.showAtLocation(anchor.getRootView(), Gravity.TOP, 0, 0);

        this.reqId = previewReqId;
    }

    /**
     * Bubble view made of a background image, an image or GIF drawn inside it, and an arrow along
     * its bottom edge.
     */
    final static class StickerPreviewView extends RelativeLayout {
        private ImageView arrowView;
        private ZMGifView gifView;

        public StickerPreviewView(Context context) {
            super(context);

            initViews();
        }

        public void setPreviewPath(@NonNull String previewPath) {
            // GIF files are animated; anything else is drawn as a file thumbnail.
            if ("image/gif".equals(FileOpenHelper.getMimeType(previewPath))) {
                gifView.setGifResourse(previewPath);
            } else {
                FileThumbnailDrawable thumbnailDrawable = new FileThumbnailDrawable(previewPath);
                gifView.setImageDrawable(thumbnailDrawable);
            }
        }

        /**
         * Centres the arrow on offset by subtracting half the arrow drawable's intrinsic width. It
         * only edits the layout params, so it takes effect on the next layout pass.
         */
        public void setArrowOffset(int offset) {
            RelativeLayout.LayoutParams lp = (LayoutParams) arrowView.getLayoutParams();
            final int width = ContextCompat.getDrawable(getContext(), R.drawable.zm_mm_sticker_preview_arrow).getIntrinsicWidth();
            lp.leftMargin = offset - width / 2;
        }

        private void initViews() {
            RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView bgView = new ImageView(getContext());
            bgView.setImageResource(R.drawable.zm_mm_sticker_preview_bg);
            addView(bgView, bgLp);
            // The background needs an id so the GIF and arrow rules below can align to it; it sets
            // the bubble's size.
            bgView.setId(R.id.stickerPreviewContent);

            gifView = new ZMGifView(getContext());
            RelativeLayout.LayoutParams gifLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            gifLp.addRule(RelativeLayout.ALIGN_LEFT, bgView.getId());
            gifLp.addRule(RelativeLayout.ALIGN_RIGHT, bgView.getId());
            gifLp.addRule(RelativeLayout.ALIGN_TOP, bgView.getId());
            gifLp.addRule(RelativeLayout.ALIGN_BOTTOM, bgView.getId());
            // The uneven insets (10dp top, 20dp bottom, 3dp sides) keep the image inside the
            // bubble background.
            gifLp.topMargin = ZmUIUtils.dip2px(getContext(), 10);
            gifLp.bottomMargin = ZmUIUtils.dip2px(getContext(), 20);
            gifLp.leftMargin = ZmUIUtils.dip2px(getContext(), 3);
            gifLp.rightMargin = ZmUIUtils.dip2px(getContext(), 3);
            addView(gifView, gifLp);

            RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            arrowView = new ImageView(getContext());
            arrowView.setImageResource(R.drawable.zm_mm_sticker_preview_arrow);
            arrowLp.addRule(RelativeLayout.ALIGN_BOTTOM, bgView.getId());
            arrowView.setLayoutParams(arrowLp);
            addView(arrowView, arrowLp);
        }
    }
}
