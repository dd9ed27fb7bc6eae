/*
 * Gives four int codes for the video rotation action, numbered 0 to 3, which as interface fields
 * are implicitly public, static and final.
 */
package com.belrozo.videobox.confapp;

/**
 * Defined values of video rotation action
 */
public interface SSB_MC_VIDEO_ROTATION_ACTION {
	/* ******************************************************************
	 *
	 * Rotation Direction
	 *
	 * *******************************************************************/

    public final static int SSB_MC_VIDEO_ROTATION_ACTION_0 = 0;
    public final static int SSB_MC_VIDEO_ROTATION_ACTION_CLOCK90 = 1;
    public final static int SSB_MC_VIDEO_ROTATION_ACTION_CLOCK180 = 2;
    /**
     * Across these four codes, the value times 90 equals the clockwise angle named: 1 gives 90, 2
     * gives 180, and 3 gives 270, the same turn as 90 anticlockwise.
     */
    public final static int SSB_MC_VIDEO_ROTATION_ACTION_ANTI_CLOCK90 = 3;
}
