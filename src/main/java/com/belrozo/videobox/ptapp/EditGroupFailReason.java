/*
 * Numbers the edit-failure codes 0 through 4, with EditGroupFailReason_None at 0 and four named
 * causes after it.
 */
package com.belrozo.videobox.ptapp;

public interface EditGroupFailReason {

  public static final int EditGroupFailReason_None				= 0;

  public static final int EditGroupFailReason_NoNeedToEdit		= 1;

  public static final int EditGroupFailReason_NetworkError		= 2;

  public static final int EditGroupFailReason_BuddyCountLimit	= 3;

  public static final int EditGroupFailReason_InviteLimit		= 4;
}
