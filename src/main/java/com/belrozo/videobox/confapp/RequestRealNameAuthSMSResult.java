/*
 * Integer result codes numbered 0 through 6 for a request to send a verification SMS. Zero means
 * success and the other codes cover the outcomes their names give.
 */
package com.belrozo.videobox.confapp;

public interface RequestRealNameAuthSMSResult {
    int RequestRealNameAuthSMSResult_Succ = 0;
    int RequestRealNameAuthSMSResult_SendSMSFailed = 1;
    int RequestRealNameAuthSMSResult_RequestFailed = 2;
    int RequestRealNameAuthSMSResult_InvalidPhoneNum = 3;
    int RequestRealNameAuthSMSResult_PhoneNumAlreadyBound = 4;
    int RequestRealNameAuthSMSResult_PhoneNumSendTooFrequent = 5;
    int RequestRealNameAuthSMSResult_BypassVerify = 6;
}
