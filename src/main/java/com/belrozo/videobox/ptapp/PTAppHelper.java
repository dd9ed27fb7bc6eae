/*
 * Opens a URL with the application instance as context, returning ZmUIUtils' result.
 */
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.utils.ZmUIUtils;

public class PTAppHelper {
	public static boolean openURL(String url){
		return ZmUIUtils.openURL(VideoBoxApplication.getInstance(), url);
	}
}
