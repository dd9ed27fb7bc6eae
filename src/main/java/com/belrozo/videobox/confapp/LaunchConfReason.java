/*
 * Integer codes 0 to 13 for why a conference is launched. They are plain int constants, so any int
 * type-checks and callers must compare against these values.
 */
package com.belrozo.videobox.confapp;

public interface LaunchConfReason {
	/**
	 * Zero is Unknown, so an int left at its default value reads as an unknown launch reason.
	 */
	int LaunchConfReason_Unknown = 0;
	int LaunchConfReason_Start = 1;
	int LaunchConfReason_Join = 2;
	int LaunchConfReason_AcceptCall = 3;
	int LaunchConfReason_JoinByNo = 4;
	int LaunchConfReason_Reconnect = 5;
	int LaunchConfReason_Recovery = 6;
	int LaunchConfReason_Promote = 7;
	int LaunchConfReason_DePromote = 8;
	int LaunchConfReason_SendNotification = 9;
	int LaunchConfReason_JoinBO = 10;
	int LaunchConfReason_LeaveBO = 11;
	int LaunchConfReason_LeaveWaitingRoom = 12;
	int LaunchConfReason_Preload = 13;
}
