package com.belrozo.videobox.confapp;

/**
 * Carries the parties of a far-end camera control talk-right event; reason takes
 * SSB_MC_FECC_ACTION_REASON values.
 */
public class SSB_MC_DATA_BLOCK_FECC_TALK_RIGHT_INFO {
    public int reason;

    /* user who commands */
    public long commander;

    /* user who receives the command */
    public long receiver;

    /* user who executes the operation */
    public long executive;

    /**
     * Held as long, although the other device indexes here are small integers.
     */
    public long camera_index;
}
