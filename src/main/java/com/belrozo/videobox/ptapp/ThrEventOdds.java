/*
 * Integer codes rating a thread event as unsure, positive or negative.
 */
package com.belrozo.videobox.ptapp;

public interface ThrEventOdds {
  int THR_EVENT_NOT_SURE = 0;
  int THR_EVENT_POSITIVE = 1;
  int THR_EVENT_NEGATIVE = 2;
}
