package com.belrozo.videobox.confapp;

/**
 * Reason code attached to a received far-end camera control action; only 0 is not a decline.
 */
public interface SSB_MC_FECC_ACTION_REASON {
	/**
	 * Received fecc action reason.
	 */
	/// @brief default
	int SSB_MC_FECC_ACTION_REASON_NONE         = 0;
	/// @brief camera switched or changed
	int SSB_MC_FECC_DECLINE_REASON_CAMERA_CHANGE    = 1;
	/// @brief not sending video, nothing to control
	int SSB_MC_FECC_DECLINE_REASON_NOT_SENDING      = 2;
	/// @brief approved control request for another
	int SSB_MC_FECC_DECLINE_REASON_APPROVE_ANOTHER  = 3;
}
