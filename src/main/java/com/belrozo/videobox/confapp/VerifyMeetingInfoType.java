package com.belrozo.videobox.confapp;

/**
 * Types for verifying user identity
 */
public interface VerifyMeetingInfoType {
	/**
	 * The only type here starts at 1, so a value of zero is not a defined type.
	 */
	public final static int VMIT_RealNameAuth = 1;  // real name auth
}
