/*
 * Holds a mutable rectangle given by its left and top edges and its width and height, and prints
 * it as four bracketed numbers, such as [0, 0, 640, 360].
 */
package com.belrozo.videobox.confapp;

import androidx.annotation.NonNull;

public class RendererUnitInfo {
    public int left;
    public int top;
    public int width;
    public int height;

    public RendererUnitInfo(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format("[%d, %d, %d, %d]", left, top, width, height);
    }
}
