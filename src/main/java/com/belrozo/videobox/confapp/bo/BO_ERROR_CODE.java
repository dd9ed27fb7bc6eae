package com.belrozo.videobox.confapp.bo;

/**
 * Zero means success; every failure is a positive code from 1 to 14.
 */
public interface BO_ERROR_CODE {
    public static final int BO_ERROR_NO_ERROR = 0;//success
    public static final int BO_ERROR_NULL_POINTER = 1;//null pointer
    public static final int BO_ERROR_TOKEN_NOT_READY = 2;
    public static final int BO_ERROR_UPLOAD_FAIL = 3;
    public static final int BO_ERROR_CANNOT_EDIT = 4;
    public static final int BO_ERROR_CANNOT_FIND = 5;//fail to locate bo
    public static final int BO_ERROR_WRONG_CURRENT_STATUS = 6;
    public static final int BO_ERROR_NO_PRIVILEGE = 7;
    public static final int BO_ERROR_OUT_OF_MAX_COUNT = 8;//max count
    /**
     * Existing comments on these codes are kept; only the numbering rule is added here.
     */
    public static final int BO_ERROR_USER_ALREADY_ASSIGNED = 9;//the user already has a bo
    public static final int BO_ERROR_IN_SAME_BO = 10;//u r already here
    public static final int BO_ERROR_IN_MULTI_BO = 11;
    public static final int BO_ERROR_CLIENT_NOT_SUPPORT = 12;
    public static final int BO_ERROR_CANT_SWITCH_YOURSELF = 13;
    public static final int BO_ERROR_INVALID_PARAM = 14;
}
