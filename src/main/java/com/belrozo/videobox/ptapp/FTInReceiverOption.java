/*
 * Encodes one option as 0, 1 or 2, with FTInReceiverOption_Unkown at 0.
 */
package com.belrozo.videobox.ptapp;

public interface FTInReceiverOption {

  public static final int FTInReceiverOption_Unkown		= 0;

  public static final int FTInReceiverOption_Enabled	= 1;

  public static final int FTInReceiverOption_Disabled	= 2;
}
