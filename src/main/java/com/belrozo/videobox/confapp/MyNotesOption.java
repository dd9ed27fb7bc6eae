/*
 * Int codes for the notes option, where 0 means not known.
 */
package com.belrozo.videobox.confapp;

public interface MyNotesOption {
	int MyNotesOption_Unkown = 0;
	int MyNotesOption_Enabled = 1;
	int MyNotesOption_Disable = 2;
}
