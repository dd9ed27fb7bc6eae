/*
 * Lists the status codes reported to event callbacks: 0 for success, contiguous failure reasons 1
 * through 18, and a separate block from 6000 to 6006 for rejected or restricted sign-in requests.
 * The numbers overlap with the web-service error table in this package, where 1, 2 and 3 mean
 * other things, so a code is only meaningful against the table it came from.
 */
package com.belrozo.videobox.ptapp;

/**
 * The error code of event callback.
 *
 */
public interface SSBPTERROR {
    /**
     * Zero is shared with the web-service success code, so success reads the same in either table.
     */
    public static final int SSBPT_ERROR_SUCCESS                                     = 0;
    public static final int SSBPT_ERROR_FAILED_NULLPOINTER                          = 1;
    public static final int SSBPT_ERROR_FAILED_LOADCONFAPP                          = 2;
    public static final int SSBPT_ERROR_FAILED_STARTMEETING                         = 3;
    public static final int SSBPT_ERROR_FAILED_GETLOCALTOKEN                        = 4;
    public static final int SSBPT_ERROR_FAILED_NULLCREDENTIAL                       = 5;
    public static final int SSBPT_ERROR_FAILED_WRONGPARAMETERS                      = 6;
    public static final int SSBPT_ERROR_FAILED_SYSTEMAPI                            = 7;
    public static final int SSBPT_ERROR_FAILED_CLIENT_INCOMPATIBLE                  = 8;
    public static final int SSBPT_ERROR_FAILED_NOTAUTHED                            = 9;
    public static final int SSBPT_ERROR_FAILED_NOIMPLEMENTATION                     = 10;
    /**
     * The generic failure code sits at 11, in the middle of the specific reasons, not at the end
     * of the range.
     */
    public static final int SSBPT_ERROR_FAILED                                      = 11;
    public static final int SSBPT_ERROR_FAILED_NOMEMORY                             = 12;
    public static final int SSBPT_ERROR_FAILED_DATABASE                             = 13;
    public static final int SSBPT_ERROR_PRELOADING_FREEZE                           = 14;
    public static final int SSBPT_ERROR_WELLSFARGO_DENIED                           = 15;
    public static final int SSBPT_ERROR_FAILED_ALREADY_IN_OTHER_MEETING             = 16;
    public static final int SSBPT_ERROR_FAILED_ALREADY_IN_SAME_MEETING              = 17;
    public static final int SSBPT_ERROR_FAILED_MEETING_NOT_SUPPORT_INVITE           = 18;

    /**
     * The sign-in block starts at 6000, well clear of 1 to 18, and names one restricted login type
     * per sign-in method from 6002 to 6005.
     */
    public static final int SSBPT_ERROR_GOOGLE_AUTH_WRONG_REQUEST                   = 6000;
    public static final int SSBPT_ERROR_RESTRICTED_LOGIN_DOMAIN                     = 6001;
    public static final int SSBPT_ERROR_RESTRICTED_LOGIN_TYPE_GG                    = 6002;
    public static final int SSBPT_ERROR_RESTRICTED_LOGIN_TYPE_FB                    = 6003;
    public static final int SSBPT_ERROR_RESTRICTED_LOGIN_TYPE_SSO                   = 6004;
    public static final int SSBPT_ERROR_RESTRICTED_LOGIN_TYPE_WORKEMAIL             = 6005;
    public static final int SSBPT_ERROR_OAUTH_WRONG_REQUEST                         = 6006;
}
