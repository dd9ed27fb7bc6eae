/*
 * Extends the video scene with a single watermark image unit that is hidden until a subclass
 * enables it. createWaterMarkImage builds the image over the scene's current rectangle and
 * registers it as a unit. updateWaterMark shows or hides it and rebuilds the bitmap only when the
 * view size or, on a forced call, the watermark text has changed. The last drawn size and text are
 * cached between calls, and destroyUnits clears that cache.
 */
package com.belrozo.videobox.view.video;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.GLImage;
import com.belrozo.videobox.confapp.RendererUnitInfo;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public abstract class AbsWaterMarkVideoScene extends AbsVideoScene {
    private static final String TAG = "AbsWaterMarkVideoScene";

    @Nullable
    private GLImage waterMarkImage;
    private String waterMarkText = null;
    /**
     * Size of the last bitmap drawn; 0 means none, so the next enabled update always draws.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;

    public AbsWaterMarkVideoScene(@NonNull VideoRenderInfo host) {
        super(host);
    }

    @Nullable
    public final GLImage getWaterMarkImage() {
        return waterMarkImage;
    }

    protected void createWaterMark() {
        createWaterMarkImage(null);
    }

    /**
     * The image starts hidden and is added to the unit list before onCreate, so the base scene
     * destroys it with the other units. When a bitmap is given, it is drawn at full alpha, or at
     * 20 when high text contrast is on.
     */
    protected final void createWaterMarkImage(@Nullable Bitmap bitmap) {
        VideoSessionMgr mgr = ConfMgr.getInstance().getVideoObj();
        if (mgr == null) {
            ZMLog.e(TAG, "createGLImageWaterMark: cannot get video manager.", new Object[0]);
            return;
        }

        // The image takes the scene's current offset and size, so this should run after the view
        // size is known.
        waterMarkImage = mgr.createGLImage(buildUnitInfo());
        if (waterMarkImage != null) {
            waterMarkImage.setVisible(false);
            waterMarkImage.setUnitName("mGLImageWaterMark");
            waterMarkImage.setVideoScene(this);
            addUnit(waterMarkImage);
            waterMarkImage.onCreate();

            if (bitmap != null) {
                int alpha = 255;
                if (ZmAccessibilityUtils.isHighTextContrastEnabled(VideoBoxApplication.getNonNullInstance())) {
                    alpha = 20;
                }
                waterMarkImage.setBackground(bitmap, alpha);
            }
        }
    }

    private RendererUnitInfo buildUnitInfo() {
        return new RendererUnitInfo(
                getOffsetX(),
                getOffsetY(),
                getViewWidth(),
                getViewHeight()
        );
    }

    @Override
    public final void onRefreshSize() {
        // Forced, so a changed watermark text causes a redraw even when the size is the same;
        // before creation nothing happens.
        if (isCreated()) {
            updateWaterMark(true);
        }
    }

    /**
     * Returns false here, so the watermark stays hidden unless a subclass overrides this.
     */
    protected boolean isWaterMarkEnabled() {
        return false;
    }

    /**
     * Not forced, so only a change in view size causes a new bitmap; a changed text alone is
     * ignored.
     */
    protected final void refreshWaterMark() {
        updateWaterMark(false);
    }

    /**
     * For example, with the size unchanged and force true, a new text draws a new bitmap, while
     * the same text returns early. A size change always draws a new bitmap.
     */
    protected void updateWaterMark(boolean force) {
        if (waterMarkImage == null) {
            return;
        }

        RendererUnitInfo unitInfo = buildUnitInfo();
        boolean enableWM = isWaterMarkEnabled();
        if (enableWM) {
            waterMarkImage.updateUnitInfo(unitInfo);
            waterMarkImage.setVisible(true);
            // Redraw only on a forced text change or when the view size changed.
            if ((!force || ZmStringUtils.isSameString(waterMarkText, MeetingUtils.getWatermarkText()))
                    && lastWidth == getViewWidth() && lastHeight == getViewHeight()) {
                return;
            }

            Bitmap bitmap = MeetingUtils.createWatermarkBitmap(getViewWidth(), getViewHeight(), R.color.zm_share_text);
            waterMarkText = MeetingUtils.getWatermarkText();
            // When no bitmap is produced, the cached size is reset so that the next update tries
            // again instead of returning early.
            if (bitmap != null) {
                waterMarkImage.setVisible(true);
                int alpha = 255;
                if (ZmAccessibilityUtils.isHighTextContrastEnabled(VideoBoxApplication.getNonNullInstance())) {
                    alpha = 20;
                }
                waterMarkImage.setBackground(bitmap, alpha);
                lastWidth = getViewWidth();
                lastHeight = getViewHeight();
            } else {
                waterMarkImage.setVisible(false);
                lastWidth = 0;
                lastHeight = 0;
            }
        } else {
            // Clearing the cached text and size makes a later enable draw a new bitmap even if
            // nothing else has changed.
            waterMarkImage.setVisible(false);
            waterMarkText = null;
            lastWidth = 0;
            lastHeight = 0;
        }
    }

    @Override
    protected void destroyUnits() {
        waterMarkImage = null;
        waterMarkText = null;
        lastWidth = 0;
        lastHeight = 0;
    }
}
