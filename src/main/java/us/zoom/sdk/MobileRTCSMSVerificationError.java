package us.zoom.sdk;

/** Verification result codes by ordinal: 0 is success; every other code reads as unknown. */
public enum MobileRTCSMSVerificationError {
    /**
     * Keep the order: codes map by ordinal, so Success must stay at 0.
     */
    SMSVerificationCodeErr_Success,
    SMSVerificationCodeErr_Unknown
}
