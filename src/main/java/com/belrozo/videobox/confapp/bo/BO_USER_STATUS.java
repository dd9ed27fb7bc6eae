/*
 * Three int user status codes, 1 through 3; none uses 0.
 */
package com.belrozo.videobox.confapp.bo;

public interface BO_USER_STATUS {
    public static final int BO_USER_STATUS_IN_MASTER = 1;
    public static final int BO_USER_STATUS_IN_BO = 2;
    public static final int BO_USER_STATUS_LEAVE = 3;
}
