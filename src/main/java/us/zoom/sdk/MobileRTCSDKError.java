package us.zoom.sdk;

/**
 * SDK calls return these as status values; callers compare against SDKERR_SUCCESS, and the raw
 * data codes follow the general ones, so new entries should go at the end to keep existing
 * ordinals.
 */
public enum MobileRTCSDKError {
    /**
     * API successfully called.
     */
    SDKERR_SUCCESS,
    /**
     * The usage is wrong. Please check whether the method matches the context.
     */
    SDKERR_WRONG_USEAGE,
    /**
     * The parameter is invalid.
     */
    SDKERR_INVALID_PARAMETER,
    /**
     * The module is not initialized.
     */
    SDKERR_UNINITIALIZE,
    /**
     * The user is not authenticated.
     */
    SDKERR_UNAUTHENTICATION,
    /**
     * The authentication or parameter doesn't offer the required permission.
     */
    SDKERR_NO_PERMISSION,
    /**
     * It's failed to call the third-party API.
     */
    SDKERR_SERVICE_FAILED,
    /**
     * Calling the API failed because of too many calls.
     */
    SDKERR_TOO_FREQUENT_CALL,
    /**
     * Other errors.
     */
    SDKERR_OTHER_ERROR,
    // SDK RawData Error Code
    /**
     *  Initializing SDK failed, because SDK doesn't get the permission to control the raw data.
     */
    SDKRawDataError_UNINITIALIZED,
    /**
     *  It is failed to malloc memory.
     */
    SDKRawDataError_MALLOC_FAILED,
    /**
     *  The usage is wrong.
     */
    SDKRawDataError_WRONGUSAGE,
    /**
     * The parameter is invalid.
     */
    SDKRawDataError_INVALID_PARAM,
    /**
     * The user is not in the meeting.
     */
    SDKRawDataError_NOT_IN_MEETING,
    /**
     * It is not allowed to get raw data without permission.
     */
    SDKRawDataError_NO_LICENSE,
    /**
     * The video module is not ready because the meeting has not been started.
     */
    SDKRawDataError_VIDEO_MODULE_NOT_READY,
    /**
     * There is an error in video module, while getting the raw data failed.
     */
    SDKRawDataError_VIDEO_MODULE_ERROR,
    /**
     * There is an error with the camera, while getting the raw data failed.
     */
    SDKRawDataError_VIDEO_DEVICE_ERROR,
    /**
     * The video module didn't request the raw data.
     */
    SDKRawDataError_NO_VIDEO_DATA,
    /**
     * The sharing module is not ready because the meeting has not been started.
     */
    SDKRawDataError_SHARE_MODULE_NOT_READY,
    /**
     * It is failed to start the sharing module, while getting the raw data failed.
     */
    SDKRawDataError_SHARE_MODULE_ERROR,
    /**
     * The sharing module didn't request the raw data.
     */
    SDKRawDataError_NO_SHARE_DATA,
    /**
     * The audio module is not ready because the meeting has not been started.
     */
    SDKRawDataError_AUDIO_MODULE_NOT_READY,
    /**
     * It is failed to start the audio module, because the audio module encountered error.
     */
    SDKRawDataError_AUDIO_MODULE_ERROR,
    /**
     * The audio module didn't send the raw data.
     */
    SDKRawDataError_NO_AUDIO_DATA,
    /**
     * It is failed to preprocess the raw data, because the preprocess module has encountered error.
     */
    SDKRawDataError_PREPROCESS_RAWDATA_ERROR,
    /**
     * There is no running camera.
     */
    SDKRawDataError_NO_DEVICE_RUNNING,
    /**
     * Initializing PRECOPROCESS module is failed, because the parameter is invalid or other objects are occupied.
     */
    SDKRawDataError_INIT_DEVICE,
    /**
     * Only virtual device path cannot get preview.
     */
    SDKRawDataError_VIRTUAL_DEVICE
}
