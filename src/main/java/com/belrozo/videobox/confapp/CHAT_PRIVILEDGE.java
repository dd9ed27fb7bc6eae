/*
 * Chat privilege levels as int constants, numbered 1 through 6 in a row, with no code for 0.
 */
package com.belrozo.videobox.confapp;

public interface CHAT_PRIVILEDGE {
  public static final int CHAT_PRIVILEDGE_ALL = 1;
  public static final int CHAT_PRIVILEDGE_ALL_PANELIST = 2;
  public static final int CHAT_PRIVILEDGE_HOST = 3;
  public static final int CHAT_PRIVILEDGE_DISABLE_ATTENDEE_CHAT = 4;
  public static final int CHAT_PRIVILEDGE_HOST_PUBLIC = 5;
  public static final int CHAT_PRIVILEDGE_END = 6;
}
