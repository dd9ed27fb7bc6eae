/*
 * Five int conf status codes, numbered 1 through 5 from NO_TOKEN to ENDED; none uses 0.
 */
package com.belrozo.videobox.confapp.bo;

public interface BO_CONF_STATUS {
    public static final int BO_CONF_STATUS_NO_TOKEN = 1;
    public static final int BO_CONF_STATUS_GOT_TOKEN = 2;
    public static final int BO_CONF_STATUS_STARTED = 3;
    public static final int BO_CONF_STATUS_STOPPING = 4;
    public static final int BO_CONF_STATUS_ENDED = 5;
}
