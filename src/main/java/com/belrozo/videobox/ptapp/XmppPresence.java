/*
 * Presence states as integer constants numbered 0 to 6, in order with no gaps.
 */
package com.belrozo.videobox.ptapp;

public interface XmppPresence
{
	/* presence */
	int XmppPresence_Available		= 0;
	int XmppPresence_Chat			= 1;
	int XmppPresence_Away			= 2;
	int XmppPresence_Dnd			= 3;
	int XmppPresence_Xa				= 4;
	int XmppPresence_Unavailable	= 5;
	int XmppPresence_Unknown		= 6;
}
