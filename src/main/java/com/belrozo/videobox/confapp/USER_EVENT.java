/*
 * Defines three int codes for user events, join 0, left 1 and update 2, as implicitly public
 * compile-time constants.
 */
package com.belrozo.videobox.confapp;

public interface USER_EVENT {
	/* *********************************************************************
	 * USER EVENT TYPE
	 * **********************************************************************/

	final static int USER_EVENT_JOIN	= 0;
	final static int USER_EVENT_LEFT	= 1;
	final static int USER_EVENT_UPDATE	= 2;

}
