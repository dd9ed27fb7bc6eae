/*
 * Integer codes for search direction; zero means no direction chosen.
 */
package com.belrozo.videobox.ptapp;

public interface SearchType {
  int NOT_SET = 0;
  int MIDDLE_OUT = 1;
  int FORWARD = 2;
  int BACKWARD = 3;
}
