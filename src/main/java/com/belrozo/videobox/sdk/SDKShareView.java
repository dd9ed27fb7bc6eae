/*
 * Hosts shared content (an image, a bitmap, a whiteboard, a web page or a PDF) in a frame, with a
 * transparent annotation view layered above it, and renders both into one cached bitmap whenever
 * the share server asks for a frame. start sets this view as annotation controller and
 * share-server callback, then starts the server. A content setter must run before start, because
 * the auto-capture flag it sets is read there. Listeners registered while attached toggle
 * visibility and start presenter annotation. Viewer callbacks resize and place this view over the
 * remote share's rendered area, and annotation commands go to the annotation data singleton
 * followed by a refresh.
 */
package com.belrozo.videobox.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.annotate.AnnoDataMgr;
import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.AnnotateDrawingView;
import com.belrozo.annotate.AnnotateView;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.ZoomShareUI;
import com.belrozo.videobox.share.AnnotateToolListener;
import com.belrozo.videobox.share.ShareBaseView;
import com.belrozo.videobox.share.ShareException;
import com.belrozo.videobox.share.ShareImageView;
import com.belrozo.videobox.share.ShareServer;
import com.belrozo.videobox.share.ShareServerImpl;
import com.belrozo.videobox.share.SharePDFView;
import com.belrozo.videobox.share.ShareViewCallback;
import com.belrozo.videobox.share.ShareWebView;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class SDKShareView extends FrameLayout
        implements AnnotationController, ShareListener, ShareViewCallback,
        AnnotateToolListener {

    private static final String TAG = SDKShareView.class.getSimpleName();

    private View mView;
    private Context mContext;
    private FrameLayout mShareContainer;

    /**
     * The canvas draws into this bitmap; checkCacheBitmap creates the two together and
     * destroyCachedBitmap clears them together.
     */
    private Bitmap mCachedBitmap;
    private Canvas mCachedCanvas;

    private AnnotateView mAnnotateView;

    private Handler mHandler;

    private ShareServer mShareServer;
    /**
     * Last measured content size. Zero in either dimension means no frame can be produced, and
     * release resets both to zero.
     */
    private int mCacheW = 0;
    private int mCacheH = 0;
    private boolean mbAnnoationEnable = false;
    /**
     * Set to true only by setUrl and to false by every other content setter and by stop; start
     * passes it to the share server.
     */
    private boolean mAutoCapture = false;

    /**
     * While true, getCacheDrawingView returns null instead of rendering.
     */
    private boolean mStopped = false;

    /**
     * Starts true, so until a pause event arrives, visibility depends only on the annotation flag
     * and the view-only check.
     */
    private boolean mbSharing = true;

    private View mContentView;
    private boolean mbEditStatus = false;
    private boolean mbAnnotateStart = false;
    private boolean mbPresenter = false;

    /**
     * Renderer handle from the most recent geometry change in onUpdateUnitShare, passed to the
     * annotation data manager by startAnnotation; it stays 0 until such a change arrives.
     */
    private long mViewHandle = 0;
    /**
     * Viewer-side geometry: the margins, the size of the rendered share area, the offsets and the
     * source height feed refreshAnnotateWndSize.
     */
    private int mTop = 0;
    private int mLeft = 0;
    private float mLocalShareHeight = 0;
    private float mLocalShareWidth = 0;
    private long mShareUserId;
    private float mOffsetX = 0;
    private float mOffsetY = 0;
    private int mShareSourceHeight = 0;
    private float mScale = 1;

    public SDKShareView(Context context) {
        super(context);
        init(context);
    }

    public SDKShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // new Handler() binds to the looper of the constructing thread, and that handler is then
        // handed to the share server.
        mHandler = new Handler();

        // In layout-editor preview, the share server and the annotation view are not created, so
        // both fields stay null there.
        if (!isInEditMode()) {
            mShareServer = new ShareServerImpl(mHandler);
        }

        // Inflated with no root and not attached, then added explicitly as the single child of
        // this frame.
        mView = LayoutInflater.from(context).inflate(R.layout.zm_sharinglayout_sdk, null, false);
        mShareContainer = (FrameLayout) mView.findViewById(R.id.shareContainer);
        addView(mView);
        if (!isInEditMode()) {
            mAnnotateView = new AnnotateView(mContext);
            // Alpha 00 makes the annotation layer fully transparent, so the content beneath shows
            // through.
            mAnnotateView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            // -1 is MATCH_PARENT for both width and height.
            LayoutParams lp = new LayoutParams(-1, -1);
            mAnnotateView.setLayoutParams(lp);
        }

        // Listeners are registered while attached to a window and removed on detach.
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass asks the share server to refresh, so the next captured frame reflects
        // the new sizes.
        onRepaint();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ZoomShareUI.getInstance().addListener(mZoomShareUIListener);
        ConfUI.getInstance().addListener(mConfUIListener);
        if (null != mAnnotateView) {
            mAnnotateView.registerUpdateListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ZoomShareUI.getInstance().removeListener(mZoomShareUIListener);
        ConfUI.getInstance().removeListener(mConfUIListener);
        if (null != mAnnotateView) {
            mAnnotateView.unRegisterUpdateListener(this);
        }
    }

    /**
     * The controller, the presenter flag and the callback are all set before the server starts, so
     * the server can pull frames through getCacheDrawingView from the first refresh.
     */
    public void start(boolean isPresenter) {
        AnnotationManager.getInstance().setController(this);
        setPresenter(isPresenter);
        mShareServer.setCallback(SDKShareView.this);
        try {
            // A ShareException is logged, and when start fails presenter annotation does not
            // start.
            mShareServer.start(mAutoCapture);
            if (isPresenter) {
                showAnnotateOnMyShareStart();
            }
        } catch (ShareException e) {
            ZMLog.e(TAG, "start share server failed: %s", e.getMessage());
        }
    }

    /**
     * Marks this view as the presenter or a viewer and resets the annotation defaults.
     */
    private void setPresenter(boolean bPresen) {
        mbPresenter = bPresen;
        if (null != mAnnotateView) {
            // Tool defaults reset to a pen of width 2, but only when the annotation view exists.
            AnnoDataMgr.getInstance().setTool(AnnoToolType.ANNO_TOOL_TYPE_PEN);
            AnnoDataMgr.getInstance().setLineWidth(2);
        }
        // Margins go back to the origin and the scale to 1.
        mTop = 0;
        mLeft = 0;
        mScale = 1;
    }

    /**
     * Teardown order: remove the annotation layer, stop the server, end annotation only if it was
     * started, then release the content and the cached bitmap.
     */
    public void stop() {
        mAutoCapture = false;
        removeAnnotateView();
        mShareServer.stop();

        if (mbAnnotateStart) {
            if (null != mAnnotateView) {
                mAnnotateView.stopAnnotation();
                AnnoDataMgr.getInstance().stopAnnotation();
            }
            mbAnnotateStart = false;
        }

        release();
    }

    /**
     * Stops ShareBaseView content and zeroes the cached size, so checkCacheBitmap fails until new
     * content is measured. It also recycles the bitmap, leaves edit mode and empties the
     * container.
     */
    private void release() {
        if (null != mContentView) {
            if (mContentView instanceof ShareBaseView) {
                ((ShareBaseView) mContentView).stop();
            }
        }
        mContentView = null;
        mCacheW = 0;
        mCacheH = 0;
        destroyCachedBitmap();
        setEidtModel(false);
        mShareContainer.removeAllViews();
    }

    public void setAnnotationEnable(boolean bEnable) {
        ZMLog.w(TAG, "setAnnotationEnable enable:%b", bEnable);
        mbAnnoationEnable = bEnable;
        setShareViewVisible();
    }

    public void setSharePauseStatuChanged(boolean bPause) {
        ZMLog.w(TAG, "setSharePauseStatuChanged mbSharing:%b", !bPause);
        mbSharing = !bPause;
        setShareViewVisible();
    }

    private void setShareViewVisible() {
        // All three conditions must hold: for example, after a pause event mbSharing is false and
        // the view is GONE even with annotation enabled.
        setVisibility(mbSharing && mbAnnoationEnable && !ConfMgr.getInstance().isViewOnlyMeeting()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Reacts only to events for the tracked sharer, mShareUserId.
     */
    private ZoomShareUI.IZoomShareUIListener mZoomShareUIListener = new ZoomShareUI.SimpleZoomShareUIListener() {

        @Override
        public final void OnShareSourceAnnotationSupportPropertyChanged(
                long userId, boolean bSupportAnnotation) {
            ZMLog.i(TAG, "OnShareSourceAnnotationSupportPropertyChanged bSupportAnnotation: %b", bSupportAnnotation);
            ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
            if (mgr == null) {
                return;
            }
            CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
            if (status == null) {
                return;
            }
            final int shareStatus = mgr.getShareStatus();
            // A viewer (mbPresenter false) always applies the support flag. A presenter applies it
            // only when the share status is neither 1 nor 2.
            if (status.isSameUser(userId, mShareUserId) &&
                    (!(shareStatus == 2 || shareStatus == 1) ||
                    !mbPresenter)) {
                setAnnotationEnable(bSupportAnnotation);
            }
        }

        @Override
        public final void OnShareSourceSendStatusChanged(long userId, boolean bPaused) {
            ZMLog.i(TAG, "OnShareSourceSendStatusChanged bPaused: %b", bPaused);
            CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
            if (status == null) {
                return;
            }
            // The pause state from the source is mirrored into mbSharing, which hides this view
            // while paused.
            if (status.isSameUser(userId, mShareUserId)) {
                setSharePauseStatuChanged(bPaused);
            }

        }
    };

    private ConfUI.IConfUIListener mConfUIListener = new ConfUI.SimpleConfUIListener() {
        @Override
        public final boolean onUserStatusChanged(int status, long userId, int value) {
            // Only status code 52 is handled; true is returned for every status.
            switch (status) {
                case 52:
                    onShareActiveUser(userId);
                    break;
            }
            return true;
        }
    };

    private void onShareActiveUser(long userId) {
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
        if (mgr == null) {
            return;
        }
        final int shareStatus = mgr.getShareStatus();
        CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
        if (status == null) {
            return;
        }
        // A share status of 0 resets the annotation manager singleton. A status of 2 for the local
        // user starts presenter annotation.
        if (shareStatus == 0) {
            AnnotationManager.resetInstance();
        }
        boolean isMyself = status.isMyself(userId);
        if (shareStatus == 2 && isMyself) {
            showAnnotateOnMyShareStart();
        }
    }

    private void showAnnotateOnMyShareStart() {
        if (null != mShareContainer && null != mAnnotateView && mbPresenter) {
            ZMLog.w(TAG, "showAnnotateViewOnMyShareStart startAnnotation");
            AnnotationManager.getInstance().setController(this);
            // Removing before showAnnotateView re-adds the layer as the last child, so it is drawn
            // above the content.
            mShareContainer.removeView(mAnnotateView);
            showAnnotateView();
            mAnnotateView.setVisibility(View.VISIBLE);
            // The canvas is square, sized to the larger display side: a 1080x2340 display gives
            // 2340x2340, so it covers both orientations.
            int max = Math.max(ZmUIUtils.getDisplayWidth(
                    getContext()), ZmUIUtils.getDisplayHeight(getContext()));
            mAnnotateView.startAnnotation();

            // Unlike startAnnotation, this path passes 0 rather than mViewHandle as the handle.
            AnnoDataMgr.getInstance().startAnnotaion(mbPresenter, false, 0);

            mAnnotateView.initBackgroundCanvasSize(max, max);

            mbAnnotateStart = true;
        }
    }

    @Override
    public void onRepaint() {
        mShareServer.refresh();
    }

    @Override
    public void onBitmapChanged(Canvas canvas) {
        mShareServer.refresh();
    }

    @Override
    public void onLongPressed(boolean shouldStart) {
    }

    @Override
    public void onBeginEditing(int x, int y) {
    }

    @Override
    public void onEndEditing() {
    }

    public boolean setImageUri(Uri path) {
        ShareImageView siv = new ShareImageView(mContext);
        siv.setLayoutParams(new LayoutParams(-1, -1));
        // On a load failure, false is returned and neither the container nor mContentView changes.
        if (!siv.loadImageUri(path)) {
            return false;
        }
        mContentView = siv;
        // The new view is added without removing existing children; release is what empties the
        // container.
        mShareContainer.addView(siv);
        mAutoCapture = false;
        return true;
    }


    public boolean setImageBitmap(Bitmap bitmap) {
        ShareImageView siv = new ShareImageView(mContext);
        siv.setLayoutParams(new LayoutParams(-1, -1));
        if (!siv.loadImageBitmap(bitmap)) {
            return false;
        }
        mContentView = siv;
        mShareContainer.addView(siv);
        mAutoCapture = false;
        return true;
    }

    /**
     * Always returns true, because loadWhiteboard reports no failure.
     */
    public boolean setWhiteboardBackground() {
        ShareImageView siv = new ShareImageView(mContext);
        siv.setLayoutParams(new LayoutParams(-1, -1));
        siv.loadWhiteboard();
        mContentView = siv;
        mShareContainer.addView(siv);
        mAutoCapture = false;
        return true;
    }

    public boolean setUrl(String url) {
        return setUrl(url, true, true);
    }

    public boolean setUrl(String url, boolean bBookMarkBtnVisible, boolean jsEnable) {
        ShareWebView sbv = new ShareWebView(mContext);
        sbv.setBookmarkBtnVisibility(bBookMarkBtnVisible);

        sbv.setLayoutParams(new LayoutParams(-1, -1));
        if (!sbv.openUrl(url, jsEnable)) {
            return false;
        }
        mContentView = sbv;
        mShareContainer.addView(sbv);
        // Web content is the only kind shared with auto capture enabled.
        mAutoCapture = true;
        return true;
    }

    public boolean setPdf(String file, String url) {
        // PDF sharing needs a FragmentActivity context; any other context returns false before a
        // view is created.
        if (!(mContext instanceof FragmentActivity)) {
            return false;
        }
        SharePDFView sbv = new SharePDFView(mContext);
        sbv.setLayoutParams(new LayoutParams(-1, -1));
        if (!sbv.openPdf(file, url)) {
            return false;
        }
        mContentView = sbv;
        mShareContainer.addView(sbv);
        mAutoCapture = false;
        return true;
    }

    private void setEidtModel(boolean model) {
        mbEditStatus = model;
        if (null != mAnnotateView) {
            mAnnotateView.setEditModel(mbEditStatus);
        }
    }

    private void showAnnotateView() {
        // The guard stops the same view from being added twice; addView throws
        // IllegalStateException for a child that already has a parent.
        if (!isAnnotateViewVisible()) {
            mShareContainer.addView(mAnnotateView);
        }
    }

    private void removeAnnotateView() {
        mShareContainer.removeView(mAnnotateView);
    }

    /**
     * Tests membership in the container, not the View visibility flag.
     */
    private boolean isAnnotateViewVisible() {
        int count = mShareContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mShareContainer.getChildAt(i) == mAnnotateView) {
                return true;
            }
        }
        return false;
    }

    private boolean isContentViewVisible() {
        if (null == mContentView) {
            return false;
        }
        int count = mShareContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (mShareContainer.getChildAt(i) == mContentView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the previous size untouched when there is no content or the container is empty.
     */
    private void checkCachedSize() {
        if (null == mShareContainer ||
                null == mContentView ||
                mShareContainer.getChildCount() <= 0) {
            //empty share content
            return;
        }
        // ShareBaseView reports its own content size, which can differ from its laid-out size. Any
        // other view uses its layout size, which is 0 before its first layout.
        if (mContentView instanceof ShareBaseView) {
            mCacheW = ((ShareBaseView) mContentView).getShareContentWidth();
            mCacheH = ((ShareBaseView) mContentView).getShareContentHeight();
        } else {
            mCacheW = mContentView.getWidth();
            mCacheH = mContentView.getHeight();
        }
    }

    private void destroyCachedBitmap() {
        if (null != mCachedBitmap) {
            mCachedBitmap.recycle();
            mCachedBitmap = null;
        }
        mCachedCanvas = null;
    }

    private boolean checkCacheBitmap() {
        checkCachedSize();

        if (!(mCacheW > 0 && mCacheH > 0)) {
            //illegal bitmap size
            return false;
        }

        // The bitmap is reused only when its size matches and the content is a ShareBaseView; for
        // any other content it is rebuilt on every call.
        if (null != mCachedBitmap) {
            if (mCachedBitmap.getWidth() != mCacheW
                    || mCachedBitmap.getHeight() != mCacheH
                    || !(mContentView instanceof ShareBaseView)) {
                //cur bitmap need be changed
                destroyCachedBitmap();
            }
        }

        if (null == mCachedBitmap) {
            try {
                // ARGB_8888 uses 4 bytes per pixel, so 1920x1080 needs about 8.3 MB; an
                // OutOfMemoryError yields false and no frame.
                mCachedBitmap = Bitmap.createBitmap(mCacheW, mCacheH, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                return false;
            }

            if (null == mCachedBitmap) {
                return false;
            }

            mCachedCanvas = new Canvas(mCachedBitmap);
        }
        return true;
    }

    @Override
    public Bitmap getCacheDrawingView() {
        if (mStopped) {
            return null;
        }

        if (!checkCacheBitmap()) {
            return null;
        }

        // Content is drawn first and the annotation layer second, so strokes sit on top of the
        // content in the captured frame.
        if (isContentViewVisible() && null != mCachedCanvas) {
            if (mContentView instanceof ShareBaseView) {
                ((ShareBaseView) mContentView).drawShareContent(mCachedCanvas);
            } else {
                mContentView.draw(mCachedCanvas);
            }
        }

        if (isAnnotateViewVisible()) {
            mAnnotateView.drawShareContent(mCachedCanvas);
        }

        // The same bitmap instance is returned on every call and is overwritten by the next
        // capture.
        return mCachedBitmap;
    }

    @Override
    public void startAnnotation() {
        // One-time setup, guarded by mbAnnotateStart. Edit mode and SDK drawing mode are still
        // switched on at every call.
        if (!mbAnnotateStart && null != mAnnotateView) {
            showAnnotateView();
            int max = Math.max(ZmUIUtils.getDisplayWidth(
                    getContext()), ZmUIUtils.getDisplayHeight(getContext()));
            mAnnotateView.startAnnotation();

            AnnoDataMgr.getInstance().startAnnotaion(mbPresenter, false, mViewHandle);

            mAnnotateView.initBackgroundCanvasSize(max, max);

            mbAnnotateStart = true;
        }

        setEidtModel(true);
        if (mContentView != null && mContentView instanceof ShareBaseView) {
            ((ShareBaseView) mContentView).setDrawingModeForSDK(true);
        }
    }

    @Override
    public void stopAnnotation() {
        // Only leaves edit mode and drawing mode; the annotation session and the layer stay in
        // place until stop().
        setEidtModel(false);
        if (mContentView != null && mContentView instanceof ShareBaseView) {
            ((ShareBaseView) mContentView).setDrawingModeForSDK(false);
        }
    }

    @Override
    public void setToolWidth(int width, boolean bTip) {
        // Only the data manager is updated, with no repaint, unlike the tool, undo and redo
        // commands.
        AnnoDataMgr.getInstance().setLineWidth(width);
    }

    @Override
    public void setCurAnnoTool(AnnoToolType toolType) {
        AnnoDataMgr.getInstance().setTool(toolType);
        onRepaint();
    }

    @Override
    public void setToolColor(int iColor) {
        AnnoDataMgr.getInstance().setColor(iColor);
    }

    @Override
    public void redo() {
        AnnoDataMgr.getInstance().redo();
        onRepaint();
    }

    @Override
    public void undo() {
        AnnoDataMgr.getInstance().undo();
        onRepaint();
    }

    @Override
    public void eraseAll() {
        // The choice follows the data manager's presenter flag, not mbPresenter: a presenter
        // clears all strokes, anyone else clears only their own.
        if (AnnoDataMgr.getInstance().isPresenter()) {
            AnnoDataMgr.getInstance().eraser(AnnotateDrawingView.AnnoClearType.ANNO_CLEAR_ALL.ordinal());
        } else {
            AnnoDataMgr.getInstance().eraser(AnnotateDrawingView.AnnoClearType.ANNO_CLEAR_MY.ordinal());
        }
        onRepaint();
    }


    @Override
    public boolean isPresenter() {
        return mbPresenter;
    }

    @Override
    public void onClearClicked(AnnotateDrawingView.AnnoClearType type) {

    }

    @Override
    public void onShowAnnoTip(AnnotateDrawingView.AnnoTipType type, int strID) {

    }

    @Override
    public void onDismissAllTip() {

    }

    @Override
    public void onShapeRecognitionChecked(boolean isChecked) {

    }

    @Override
    public void onNewPageClicked() {

    }

    @Override
    public void onPageManagementClicked() {

    }

    @Override
    public void onSaveWbClicked() {

    }

    @Override
    public void onAnnoWidthChanged(int width) {

    }

    /**
     * Viewer only. It records the sharer, resets the tool and geometry defaults, and takes the
     * annotation flag from the sender's support setting.
     */
    @Override
    public void onShareUnitCreated(long userId) {
        if (mbPresenter) {
            return;
        }
        AnnotationManager.getInstance().setController(this);
        ShareSessionMgr mgr = ConfMgr.getInstance().getShareObj();
        if (mgr == null) {
            return;
        }
        mShareUserId = userId;
        setPresenter(false);
        mbAnnoationEnable = mgr.senderSupportAnnotation(userId);
        setShareViewVisible();
    }

    @Override
    public void onShareUnitDestoryed() {
        if (mbPresenter) {
            return;
        }
        stopAnnotation();
        // With -1 stored, later listener events for the old sharer fail the same-user check.
        mShareUserId = -1;
        setVisibility(View.GONE);
    }

    @Override
    public void onShareUserReceivingStatus(long userId) {
        // Any receiving status un-pauses the view, whatever the userId.
        setSharePauseStatuChanged(false);
    }

    @Override
    public void onShareSourceDataSizeChanged(int width, int height) {
        if (mbPresenter) {
            return;
        }
        // Only a height change triggers a resize, because mScale is derived from the source height
        // alone.
        if (mShareSourceHeight != height) {
            mShareSourceHeight = height;
            refreshAnnotateWndSize();
        }
    }

    @Override
    public void onDestAreaChangedChanged(float offx, float offy, float destAreaW, float destAreaH) {
        if (mbPresenter) {
            return;
        }

        if (mOffsetX != offx ||
                mOffsetY != offy ||
                mLocalShareWidth != destAreaW ||
                mLocalShareHeight != destAreaH) {
            // Absolute values are stored, so a negative offset is kept as its magnitude.
            mOffsetX = Math.abs(offx);
            mOffsetY = Math.abs(offy);
            mLocalShareHeight = destAreaH;
            mLocalShareWidth = destAreaW;
            refreshAnnotateWndSize();
        }
    }

    @Override
    public void onUpdateUnitShare(RendererUnitInfo info, long vh) {
        if (mbPresenter) {
            return;
        }
        if (info.height != mLocalShareHeight
                || info.width != mLocalShareWidth
                || info.left != mLeft
                || info.top != mTop) {
            mLeft = info.left;
            mTop = info.top;
            mLocalShareHeight = info.height;
            mLocalShareWidth = info.width;
            // The renderer handle is updated only when the geometry changes, and the data manager
            // gets the new gallery size before the view is resized.
            mViewHandle = vh;
            AnnoDataMgr.getInstance().updateVideoGallerySize(vh, info.width, info.height);
            refreshAnnotateWndSize();
        }
    }

    @Override
    public void onSavePageSnapshot(int index) {

    }

    @Override
    public void setAnnoWindow(int left, int top, float annoW, float annoH, float borderRatio) {

    }

    private void refreshAnnotateWndSize() {
        // The cast requires the parent to be a RelativeLayout; this view is sized and offset to
        // cover the rendered share area.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.height = (int) mLocalShareHeight;
        lp.width = (int) mLocalShareWidth;
        lp.setMargins(mLeft, mTop, 0, 0);
        setLayoutParams(lp);
        // The ratio of source pixels to local pixels: a 1080-pixel source shown at 540 gives a
        // scale of 2.
        mScale = (float) mShareSourceHeight / mLocalShareHeight;
    }

}
