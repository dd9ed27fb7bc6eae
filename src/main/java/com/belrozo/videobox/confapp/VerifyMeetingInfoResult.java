package com.belrozo.videobox.confapp;

/**
 * Result for verifying user identity
 */
public interface VerifyMeetingInfoResult {
	/**
	 * Only zero means success; every code from 1 to 4 is some outcome of real name authentication.
	 */
	public final static int VMIR_Succ = 0;
	public final static int VMIR_RealNameAuthErroIdentifyCode = 1;  // wrong identifyCode
	public final static int VMIR_RealNameAuthIdentifyCodeExpired = 2;  // expired identifyCode
	/**
	 * Bypass (3) is neither success nor a code error, so checks that test only VMIR_Succ will see
	 * it as not succeeded.
	 */
	public final static int VMIR_RealNameAuthBypassVerify = 3;  // bypass verify
	public final static int VMIR_RealNameAuthUnknownError = 4;  // unknown error
}
