/*
 * Gives five cancel reasons the int codes 0 through 4, with FS_CancelReason_None at 0.
 */
package com.belrozo.videobox.ptapp;

public interface FS_CancelReason {

  public static final int FS_CancelReason_None		= 0;

  public static final int FS_CancelReason_Default	= 1;

  public static final int FS_CancelReason_Pause		= 2;

  public static final int FS_CancelReason_Signoff	= 3;

  public static final int FS_CancelReason_ReqOverTime = 4;
}
