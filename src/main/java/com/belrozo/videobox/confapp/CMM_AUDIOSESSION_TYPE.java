/*
 * Int codes for the audio session type: VoIP 0, telephony 1, none 2.
 */
package com.belrozo.videobox.confapp;

public interface CMM_AUDIOSESSION_TYPE {
  public static final int CMM_AUDIOSESSION_VOIP = 0;
  public static final int CMM_AUDIOSESSION_TELEPHONY = 1;
  public static final int CMM_AUDIOSESSION_NONE = 2;
}
