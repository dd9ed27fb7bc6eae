/*
 * Integer codes choosing prefix, suffix, both or no search cut.
 */
package com.belrozo.videobox.ptapp;

public interface SearchCutType {
  int SearchCutType_Prefix = 1;
  int SearchCutType_Suffix = 2;
  int SearchCutType_Both = 3;
  int SearchCutType_None = 4;
}
