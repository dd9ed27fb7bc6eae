/*
 * Int codes for whether copying a message is enabled, disabled or unknown.
 */
package com.belrozo.videobox.ptapp.mm;

public interface MsgCopyOption {
    public static final int MsgCopyOption_Disable = 2;
    public static final int MsgCopyOption_Enabled = 1;
    public static final int MsgCopyOption_Unkown = 0;
}
