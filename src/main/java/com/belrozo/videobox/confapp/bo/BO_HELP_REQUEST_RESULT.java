/*
 * Four int help request results, numbered from 0, so ACCEPT is the zero value.
 */
package com.belrozo.videobox.confapp.bo;

public interface BO_HELP_REQUEST_RESULT {
    public static final int BO_HELP_REQUEST_RESULT_ACCEPT = 0;
    public static final int BO_HELP_REQUEST_RESULT_BUSY = 1;
    public static final int BO_HELP_REQUEST_RESULT_IGNORE = 2;
    public static final int BO_HELP_REQUEST_RESULT_NO_SEND = 3;
}
