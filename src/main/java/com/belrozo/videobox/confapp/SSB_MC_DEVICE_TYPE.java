package com.belrozo.videobox.confapp;

/**
 * Integer device kinds; the ring device is separate from the normal audio renderer.
 */
public interface SSB_MC_DEVICE_TYPE {
    /**
     * Device type.
     */
    /// @brief Audio renderer, also known as speaker.
    int SSB_MC_DEVICE_TYPE_AUDIO_RENDERER = 0;
    /// @brief Audio capture, also known as microphone.
    int SSB_MC_DEVICE_TYPE_AUDIO_CAPTURE = 1;
    /// @brief Camera.
    int SSB_MC_DEVICE_TYPE_CAMERA = 2;
    /// @brief Audio ring device.
    int SSB_MC_DEVICE_TYPE_AUDIO_RING = 3;
}
