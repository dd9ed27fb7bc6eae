/*
 * Result codes of raw-data calls: success, not initialized, or wrong usage.
 */
package us.zoom.sdk;

public enum MobileRTCRawDataError {
    MobileRTCRawData_Success,
    MobileRTCRawData_Uninitialized,
    MobileRTCRawData_Wrongusage
}
