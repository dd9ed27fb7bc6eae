/*
 * Named integer constants 0 through 3; RenderUnitManager passes the literals 0 and 1 to
 * setRenderType.
 */
package com.belrozo.videobox.sdk;

public interface SdkRenderTypes {
    public static final int RENDER_TYPE_0 = 0;
    public static final int RENDER_TYPE_1 = 1;
    public static final int RENDER_TYPE_2 = 2;
    public static final int RENDER_TYPE_3 = 3;
}
