/*
 * Int codes for a proxy lookup result: none, found, or needs waiting.
 */
package com.belrozo.videobox.confapp;

public interface ProxyResult {
	int ProxyResult_NoProxy = 0;
	int ProxyResult_HasProxy = 1;
	int ProxyResult_NeedWait = 2;
}
