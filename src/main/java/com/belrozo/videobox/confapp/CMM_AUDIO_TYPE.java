/*
 * Audio type codes, with the same values as the audio session codes: VoIP 0, telephony 1, none 2.
 */
package com.belrozo.videobox.confapp;

public interface CMM_AUDIO_TYPE {
  public static final int CMM_AUDIO_VOIP = 0;
  public static final int CMM_AUDIO_TELEPHONY = 1;
  public static final int CMM_AUDIO_NONE = 2;
}
