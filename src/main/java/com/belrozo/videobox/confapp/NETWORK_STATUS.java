/*
 * Network quality codes rising from bad at 0 to good at 2, with -1 for unknown.
 */
package com.belrozo.videobox.confapp;

public interface NETWORK_STATUS {
	public static int Network_Unknow = -1;
	public static int Network_Bad = 0;
	public static int Network_Normal = 1;
	public static int Network_Good = 2;
}
