/*
 * Codes three FavBuddyState values as ints 0, 1 and 2, with Normal at 0.
 */
package com.belrozo.videobox.ptapp;

public interface FavBuddyState {

  public static final int FavBuddyState_Normal	= 0;

  public static final int FavBuddyState_Adding	= 1;

  public static final int FavBuddyState_Deleting = 2;
}
