/*
 * Integer codes for search scope: none, recent, or past results.
 */
package com.belrozo.videobox.ptapp;

public interface SearchScope {
  int SearchScope_None = 0;
  int SearchScope_Recent = 1;
  int SearchScope_Past = 2;
}
