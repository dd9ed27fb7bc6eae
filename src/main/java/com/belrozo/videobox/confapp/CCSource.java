/*
 * Three int codes, 0 to 2, naming the source of CC data.
 */
package com.belrozo.videobox.confapp;

public interface CCSource {
  public static final int CCSource_ZoomClient = 0;
  public static final int CCSource_ThirdPartity = 1;
  public static final int CCSource_LiveTranscription = 2;
}
