package com.belrozo.videobox.ptapp;

/**
 * Values run 0 to 4; each invitation has a matching hang-up code.
 */
public interface IM_MESSAGE_TYPE {
	int IM_MESSAGE_TYPE_NORMAL = 0; // normal message
	int IM_MESSAGE_TYPE_CALLINVITATION = 1; // call invitation
	int IM_MESSAGE_TYPE_CALLHANGUP = 2; // call hang up
	int IM_MESSAGE_TYPE_SHAREINVITATION = 3; // share session invitation
	int IM_MESSAGE_TYPE_SHAREHANGUP = 4; // share session quit or end
}
