/*
 * Four int control status codes, 1 through 4, beginning at EDIT rather than a token state.
 */
package com.belrozo.videobox.confapp.bo;

public interface BO_CONTROL_STATUS {
    public static final int BO_CONTROL_STATUS_EDIT = 1;
    public static final int BO_CONTROL_STATUS_STARTED = 2;
    public static final int BO_CONTROL_STATUS_STOPPING = 3;
    public static final int BO_CONTROL_STATUS_ENDED = 4;
}
