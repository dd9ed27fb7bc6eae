package com.belrozo.videobox.confapp;

/**
 * Defined values of user action type
 */
public interface USER_ACTION {
	/* *****************************************************************
	 *
	 * USER ACTION TYPE
	 *
	 * ******************************************************************/

	final static int NO_ACTION	= 0; // no action
	/**
	 * Action codes are plain ints with no range check; zero means no action, and each later code
	 * is one higher.
	 */
	final static int NEW_USER = 1; // new user
	final static int EXISTED_USER = 2; // user existed,
	                                   // need not to take action
	final static int LEFT_USER = 3; // left user
	final static int UPDATE_USER = 4; // user updated
	/**
	 * Codes 5 and 7 concern a single user, while 6 and 8 are the same actions applied to a whole
	 * group by mute all or unmute all.
	 */
	final static int MUTED_BY_HOST = 5; // user was mute by host
	final static int MUTED_BY_HOST_MUTEALL = 6; // user was mute by host
	                                            // mute all in a group
	final static int UNMUTED_BY_HOST = 7; // user can unmute herself
	                                      // after be muted
	final static int UNMUTED_BY_HOST_UNMUTEALL = 8; // user can unmute herself
	                                                // after be muted
}
