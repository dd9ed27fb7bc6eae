package us.zoom.sdk;

/** Where a video unit goes in a MobileRTCVideoView, in percent of the view (0..100). */
public class MobileRTCRenderInfo {
    /**
     * Public and unchecked; x 50, y 0, width 50 and height 50 place the unit in the top-right
     * quarter.
     */
    public int xPercent;
    public int yPercent;
    public int widthPercent;
    public int heightPercent;

    public MobileRTCRenderInfo(int xPercent, int yPercent, int widthPercent, int heightPercent) {
        this.xPercent = xPercent;
        this.yPercent = yPercent;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }
}
