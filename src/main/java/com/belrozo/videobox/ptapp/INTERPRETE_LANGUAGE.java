/*
 * Integer language codes: -1 for none, 0 to 8 for named languages, and 11 to 15 for five custom
 * slots.
 */
package com.belrozo.videobox.ptapp;

public interface INTERPRETE_LANGUAGE {
	int LANGUAGE_NONE = -1;
	int LANGUAGE_US = 0;
	int LANGUAGE_CN = 1;
	int LANGUAGE_JP = 2;
	int LANGUAGE_DE = 3;
	int LANGUAGE_FR = 4;
	int LANGUAGE_RU = 5;
	int LANGUAGE_PT = 6;
	int LANGUAGE_ES = 7;
	int LANGUAGE_KR = 8;
	int CUSTOM_LAN_1 = 11;
	int CUSTOM_LAN_2 = 12;
	int CUSTOM_LAN_3 = 13;
	int CUSTOM_LAN_4 = 14;
	int CUSTOM_LAN_5 = 15;
	int LANGUAGE_NUM = 16;
}
