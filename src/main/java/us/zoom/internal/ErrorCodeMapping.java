package us.zoom.internal;

import us.zoom.sdk.MobileRTCRawDataError;

/** Turns the engine's raw-data result codes into the SDK's raw-data errors: 0 is success. */
public final class ErrorCodeMapping {
    private ErrorCodeMapping() {
    }

    public static MobileRTCRawDataError mapping(int code) {
        switch (code) {
            case 0:
                return MobileRTCRawDataError.MobileRTCRawData_Success;
            case 1:
                return MobileRTCRawDataError.MobileRTCRawData_Uninitialized;
            // Every code other than 0 and 1, negatives included, maps to wrong usage.
            default:
                return MobileRTCRawDataError.MobileRTCRawData_Wrongusage;
        }
    }
}
