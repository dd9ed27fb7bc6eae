/*
 * Thread cache states; every value after zero is its own bit (1, 2, 4, 8, 16), so 2|8 = 10 keeps
 * both flags.
 */
package com.belrozo.videobox.ptapp;

public interface ThreadCacheState {
  int THREAD_CACHE_STATE_NOT_SET = 0;
  int THREAD_CACHE_STATE_READY = 1;
  int THREAD_CACHE_STATE_DIRTY_PAGE = 2;
  int THREAD_CACHE_STATE_LOADING_DB = 4;
  int THREAD_CACHE_STATE_SYNCING = 8;
  int THREAD_CACHE_STATE_SYNC_ERROR = 16;
}
