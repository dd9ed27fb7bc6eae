/*
 * Nonverbal feedback codes written in hex: 0x00 for none and 0x01 to 0x0B for the feedback kinds,
 * twelve values in a row.
 */
package com.belrozo.videobox.confapp;

public interface CMM_NONVERBAL_FEEDBACK {
  public static final int CMM_FEEDBACK_NONE = 0x00;
  public static final int CMM_FEEDBACK_HAND = 0x01;
  public static final int CMM_FEEDBACK_YES = 0x02;
  public static final int CMM_FEEDBACK_NO = 0x03;
  public static final int CMM_FEEDBACK_FAST = 0x04;
  public static final int CMM_FEEDBACK_SLOW = 0x05;
  public static final int CMM_FEEDBACK_BAD = 0x06;
  public static final int CMM_FEEDBACK_GOOD = 0x07;
  public static final int CMM_FEEDBACK_CLAP = 0x08;
  public static final int CMM_FEEDBACK_COFFEE = 0x09;
  /**
   * 0x0A and 0x0B are decimal 10 and 11; hex only changes how they are written.
   */
  public static final int CMM_FEEDBACK_CLOCK = 0x0A;
  public static final int CMM_FEEDBACK_EMOJI = 0x0B;
}
