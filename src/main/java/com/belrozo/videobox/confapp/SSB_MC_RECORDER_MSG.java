package com.belrozo.videobox.confapp;

/**
 * Message type.
 */
public interface SSB_MC_RECORDER_MSG {
	/// @brief Message that recorder starts transcoding process.
	int SSB_MC_RECORDER_MSG_TRANSCODING_ONGOING 			= 0;

	/// @brief Message that recorder starts transcoding process. Mention about output disk
	int SSB_MC_RECORDER_MSG_TRANSCODING_DISC_OVERWRITE 	= 1;

	/// @brief Message that recorder starts transcoding process. Mention about output folder
	int SSB_MC_RECORDER_MSG_TRANSCODING_FILE_OVERWRITE 	= 2;

	/// @brief Message that failed to verify output files during transcoding
	int SSB_MC_RECORDER_MSG_TRANSCODING_VERIFY_FAILED 	= 3;

	/// @brief Message that recorder starts recording process.
	int SSB_MC_RECORDER_MSG_RECORDING_ONGOING 			= 4;

	/// @brief Message for recorder during recording process. Mention about output disk
	int SSB_MC_RECORDER_MSG_RECORDING_DISC_OVERWRITE 		= 5;

	/// @brief Message for recorder during recording process. Mention about output folder
	int SSB_MC_RECORDER_MSG_RECORDING_FILE_OVERWRITE 		= 6;

	/// @brief Message for recorder to notify that a recording restart is needed.
	int SSB_MC_RECORDER_MSG_RECORDING_RESTART_NEEDED 		= 7;

	/// @brief Message for recorder to notify that audio is unavailable.
	int SSB_MC_RECORDER_MSG_RECORDING_AUDIO_UNAVAILABLE 	= 8;

	/// @brief Message for recorder to notify that video is unavailable.
	int SSB_MC_RECORDER_MSG_RECORDING_VIDEO_UNAVAILABLE 	= 9;

	/// @brief Message for recorder to notify that share is unavailable.
	int SSB_MC_RECORDER_MSG_RECORDING_SHARE_UNAVAILABLE 	= 10;

	/// @brief Message for recorder to notify that CMR storage is full.
	int SSB_MC_RECORDER_MSG_RECORDING_CMR_STORAGE_FULL 	= 11;

	/// @brief Message for recorder to notify that CMR kms key is not ready.
	int SSB_MC_RECORDER_MSG_RECORDING_CMR_KMS_KEY_NOT_READY = 12;
}
