// Stand-in for the maker's video library (com.belrozo.nydus): a video frame's width and height.
package com.belrozo.nydus;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
