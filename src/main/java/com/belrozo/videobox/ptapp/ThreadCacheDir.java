/*
 * Integer codes telling whether a thread cache holds historic or recent data.
 */
package com.belrozo.videobox.ptapp;

public interface ThreadCacheDir {
  int THREAD_CACHE_DIR_NOT_SET = 0;
  int THREAD_CACHE_DIR_HISTORIC = 1;
  int THREAD_CACHE_DIR_RECENT = 2;
}
