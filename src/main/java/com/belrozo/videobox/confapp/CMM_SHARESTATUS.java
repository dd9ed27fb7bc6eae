/*
 * Share status codes, 0 to 3: none, connecting, then sending or receiving while sharing.
 */
package com.belrozo.videobox.confapp;

public interface CMM_SHARESTATUS {
  public static final int CMM_SHARESTATUS_NONE = 0;
  public static final int CMM_SHARESTATUS_CONNECTING = 1;
  public static final int CMM_SHARESTATUS_INSHARING_SEND = 2;
  public static final int CMM_SHARESTATUS_INSHARING_RECEIVE = 3;
}
