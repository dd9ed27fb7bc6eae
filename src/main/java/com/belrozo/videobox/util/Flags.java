/*
 * Holds one static switch, shared by all code in the process.
 */
package com.belrozo.videobox.util;

public final class Flags {

	public static boolean enabled;
}
