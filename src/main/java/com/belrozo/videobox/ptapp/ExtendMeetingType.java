/*
 * Gives three meeting kinds the consecutive int codes 0, 1 and 2.
 */
package com.belrozo.videobox.ptapp;

public interface ExtendMeetingType {

  public static final int ExtendMeetingType_Normal	= 0;

  public static final int ExtendMeetingType_PMI		= 1;

  public static final int ExtendMeetingType_WEBINAR	= 2;
}
