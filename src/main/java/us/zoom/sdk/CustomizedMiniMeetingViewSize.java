package us.zoom.sdk;

/** The host's size and place (dp from the top and the right edge) for the mini meeting window. */
public class CustomizedMiniMeetingViewSize {
    private final int topMargin;
    private final int rightMargin;
    private final int width;
    private final int height;

    /**
     * Arguments go top margin, right margin, width, height; nothing checks them, so zero or
     * negative values are kept as given.
     */
    public CustomizedMiniMeetingViewSize(int topMargin, int rightMargin, int width, int height) {
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.width = width;
        this.height = height;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
