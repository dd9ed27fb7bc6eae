/*
 * Names six poll command codes as interface constants, numbered 0 to 5, so one int selects one
 * command.
 */
package com.belrozo.videobox.confapp.poll;

public interface POLL_CMD {
    public final static int POLL_CMD_FETCH = 0;
    public final static int POLL_CMD_START = 1;
    public final static int POLL_CMD_CLOSE = 2;
    public final static int POLL_CMD_SUBMIT = 3;
    public final static int POLL_CMD_SHARE = 4;
    public final static int POLL_CMD_STOPSHARE = 5;
}
