package com.belrozo.videobox.ptapp;

/**
 * Sort type codes for threads; the existing block comment already lists what each value means.
 */
public interface ThreadSortType 
{
	//-----------------------------------
	//  
	// The comment for each value
	//
	// 0 SORT_THREAD_BY_VISIBLE_TIME, sort the thread by the visible time.
	//
	// 1 SORT_THREAD_BY_TIME_STAMP, sort the thread by the time stamp.
	// 
	// 2 SORT_THREAD_NOT_SET, the sort type is not set.
	// 
	//-----------------------------------
	
	
	int SORT_THREAD_BY_VISIBLE_TIME	= 0; 
	int SORT_THREAD_BY_TIME_STAMP		= 1;
	int SORT_THREAD_NOT_SET			= 2;
}
