package com.belrozo.videobox.confapp.bo;

/**
 * Values start at 0; JOIN_BO therefore equals an uninitialised int field.
 */
public interface BO_USER_ACTION_TYPE {
    public static final int BO_USER_ACTION_TYPE_JOIN_BO = 0;// from master to bo
    public static final int BO_USER_ACTION_TYPE_BACK_CONF = 1;//from bo to master
    public static final int BO_USER_ACTION_TYPE_LEAVE_CONF = 2;
    public static final int BO_USER_ACTION_TYPE_SWITCH_BO = 3;//from bo to bo
}
