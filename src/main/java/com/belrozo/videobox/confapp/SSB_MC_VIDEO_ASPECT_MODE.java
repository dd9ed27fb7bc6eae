/*
 * Declares five distinct int codes for the video aspect mode, numbered 0 through 4 without gaps,
 * as compile-time constants that referencing classes read directly.
 */
package com.belrozo.videobox.confapp;

/**
 * Defined values of video aspect mode
 */
public interface SSB_MC_VIDEO_ASPECT_MODE {

    public final static int SSB_MC_VIDEO_ASPECT_ORIGINAL = 0;

    public final static int SSB_MC_VIDEO_ASPECT_FULL_FILLED = 1;

    public final static int SSB_MC_VIDEO_ASPECT_LETTER_BOX = 2;

    public final static int SSB_MC_VIDEO_ASPECT_PAN_AND_SCAN = 3;

    public final static int SSB_MC_VIDEO_ASPECT_TRUSTEE = 4;
}
