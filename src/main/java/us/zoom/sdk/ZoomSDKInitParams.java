/*
 * Holds the app's settings for initialization as public mutable fields with no checks. Strings
 * left unset stay null.
 */
package us.zoom.sdk;

/** What the host hands to {@link ZoomSDK#initialize}: its credentials, domain, log and raw-data settings. */
public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String jwtToken;
    public String domain;
    public boolean autoRetryVerifyApp;
    public boolean enableLog;
    /**
     * Defaults to 5 unless the app sets it; the class does not check the range.
     */
    public int logSize = 5;
    public boolean enableGenerateDump;
    /**
     * Null unless the app sets it.
     */
    public ZoomAppLocal appLocal;
    /**
     * All three raw-data modes default to stack memory.
     */
    public ZoomSDKRawDataMemoryMode videoRawDataMemoryMode = ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeStack;
    public ZoomSDKRawDataMemoryMode audioRawDataMemoryMode = ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeStack;
    public ZoomSDKRawDataMemoryMode shareRawDataMemoryMode = ZoomSDKRawDataMemoryMode.ZoomSDKRawDataMemoryModeStack;
}
