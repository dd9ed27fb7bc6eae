/*
 * Integer code for sorting rules; only the default, zero, exists.
 */
package com.belrozo.videobox.ptapp;

public interface SortingRule {
  int SortingRule_Default = 0;
}
