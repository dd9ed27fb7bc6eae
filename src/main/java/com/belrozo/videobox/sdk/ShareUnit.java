/*
 * Marks a video unit used for sharing and carries UnitInfo, a package-private holder of a handle
 * with a pixel width and height.
 */
package com.belrozo.videobox.sdk;

import com.belrozo.videobox.confapp.IVideoUnit;

public interface ShareUnit extends IVideoUnit{

    final class UnitInfo {
        long handle = 0;
        int  widthPx = 0;
        int  heightPx = 0;

        UnitInfo(long handle, int widthPx, int heightPx) {
            this.handle = handle;
            this.widthPx  = widthPx;
            this.heightPx = heightPx;
        }
    }
}
