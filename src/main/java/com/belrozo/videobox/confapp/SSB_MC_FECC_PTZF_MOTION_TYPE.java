package com.belrozo.videobox.confapp;

/**
 * Motion codes occupy separate bit groups: pan in bits 6-7, tilt in bits 4-5, zoom in bits 2-3,
 * focus in bits 0-1.
 */
public interface SSB_MC_FECC_PTZF_MOTION_TYPE {
	/**
	 * Motion control type.
	 * Far end camera control a camera device.
	 */
	/// @brief Pan to left side.
	int SSB_MC_FECC_PTZF_MOTION_PAN_L  = 0x80;
	/// @brief Pan to right side.
	int SSB_MC_FECC_PTZF_MOTION_PAN_R  = 0xC0;
	/// @brief Tilt up.
	int SSB_MC_FECC_PTZF_MOTION_TITL_U = 0x30;
	/// @brief Tilt down.
	int SSB_MC_FECC_PTZF_MOTION_TITL_D = 0x20;
	/// @brief Zoom in.
	int SSB_MC_FECC_PTZF_MOTION_ZOOM_IN     = 0x3 << 2;
	/// @brief Zoom out.
	int SSB_MC_FECC_PTZF_MOTION_ZOOM_OUT    = 0x2 << 2;
	/// @brief Focus in.
	int SSB_MC_FECC_PTZF_MOTION_FOCUS_IN    = 0x3;
	/// @brief Focus out.
	int SSB_MC_FECC_PTZF_MOTION_FOCUS_OUT   = 0x2;
}
