/*
 * Integer error codes shared as interface constants, grouped into numeric blocks: general codes
 * from 0, file-transfer codes from 20, end-to-end codes from 30, limit and invite codes from 40,
 * and a block offset from a base of 300. Every constant here has a distinct value, which any new
 * code has to keep.
 */
package com.belrozo.videobox.ptapp;

public interface XmppError
{
	/**
	 * XmppError_OK is the zero value, and all other codes are nonzero.
	 */
	int XmppError_OK				                            = 0;
	int XmppError_Unkown			                            = 1;  // something failed for unknown
	int XmppError_NoImplementation	                            = 2;
	int XmppError_NullPointer	                                = 3;
	int XmppError_NotAuthed		                                = 4;
	int XmppError_WrongParam		                            = 5;
	int XmppError_Timeout			                            = 6;
	int XmppError_IQFailed			                            = 7;
	int XmppError_TooManyGroupMember                            = 8;
    
	int XmppError_NoPrivilege                                   = 9;
	int XmppError_NetworkDisconnect                             = 10;
	int XmppError_ItemNotFound                                  = 11;
	int XmppError_NotAcceptable                                 = 12;
	/**
	 * After 13 the general block stops; 14 to 17 are unused, and 19 sits free between the
	 * traffic-limit code and the file-transfer block.
	 */
	int XmppError_WrongCharsets                                 = 13;

    //MUC traffic limit
	int XmppError_MUC_TrafficLimit                              = 18;

	/**
	 * File-transfer codes occupy 20 to 26, leaving 27 to 29 free before the end-to-end block at
	 * 30.
	 */
	int XmppError_FT_InvalidFile                                = 20;
	int XmppError_FT_FileTooBig                                 = 21;
	int XmppError_FT_NoDiskSpace	                            = 22;
	int XmppError_FT_DiskIOError	                            = 23;
	int XmppError_FT_URLTimeOut                                 = 24;
	int XmppError_FT_NetworkDisconnected                        = 25;
	int XmppError_FT_FileTypeBlocked                            = 26;

	/**
	 * End-to-end codes run 30 to 39, with the E2Ev2 names at 38 and 39 continuing the same
	 * sequence.
	 */
	int XmppError_E2E_NotReady				                    = 30;
	int XmppError_E2E_SessionStateIncorrect	                    = 31;
	int XmppError_E2E_KeyExchangeFailure	                    = 32;
	int XmppError_E2E_CryptoErorr			                    = 33;
	int XmppError_E2E_PolicyViolation		                    = 34;
	int XmppError_E2E_Cancelled			                        = 35;
	int XmppError_E2E_CertVerifyFail		                    = 36;
	int XmppError_E2E_WaittingKey 			                    = 37;
	int XmppError_E2Ev2_MissingKey                              = 38;
	int XmppError_E2Ev2_WrongMessageState                       = 39;
	//reaching member limitation
	int XmppError_ReachMemberLimitation                         = 40;
	int XmppError_ReachGroupLimitation							= 41;
	/**
	 * 43 is skipped, so the next code after 42 is 44.
	 */
	int XmppError_InvaildGroupID								= 42;
	//invalid email format
	int XmppError_InvalidEmailFormat                            = 44;

	int XMPPError_JidNotFound = 45;
	int XMPPError_ReachInviteLimitation=46;
	//kms
	int XmppError_E2EKms_WaittingKmsKey=47;
	/**
	 * The kms codes 47 to 49 follow 46 directly, and 50 closes the low range.
	 */
	int XmppError_E2EKms_SendForbid =48;
	int XmppError_E2EKms_SvcDegradation=49;
	int XmppError_NoPermissionInviteBuddyToGroup=50;

	/**
	 * Each code below is the base plus an offset, so changing the base moves them all together:
	 * XmppError_BadRequest is 300 + 1 = 301 and XmppError_Undefined is 300 + 18 = 318.
	 */
	int XmppError_Standard_Base=300;
	int XmppError_BadRequest=XmppError_Standard_Base+1;
	int XmppError_Conflict=XmppError_Standard_Base+2;
	int XmppError_Forbidden=XmppError_Standard_Base+3;
	int XmppError_Gone=XmppError_Standard_Base+4;
	int XmppError_InternalServerError=XmppError_Standard_Base+5;
	int XmppError_JidMalformed=XmppError_Standard_Base+6;
	int XmppError_NotModified=XmppError_Standard_Base+7;
	int XmppError_PaymentRequired=XmppError_Standard_Base+8;
	int XmppError_RecipientUnavailable=XmppError_Standard_Base+9;
	int XmppError_Redirect=XmppError_Standard_Base+10;
	int XmppError_RegistrationRequired=XmppError_Standard_Base+11;
	int XmppError_RemoteServerNotFound=XmppError_Standard_Base+12;
	int XmppError_RemoteServerTimeout=XmppError_Standard_Base+13;
	int XmppError_SubscribtionRequired=XmppError_Standard_Base+14;
	int XmppError_UndefinedCondition=XmppError_Standard_Base+15;
	int XmppError_UnexpectedRequest=XmppError_Standard_Base+16;
	int XmppError_UnknownSender=XmppError_Standard_Base+17;
	int XmppError_Undefined=XmppError_Standard_Base+18;

	/**
	 * A literal, not built from XmppError_Standard_Base; 406 lies above the 301 to 318 block and
	 * stays put if the base changes.
	 */
	int XmppError_RetryTimeExceed = 406;
}
