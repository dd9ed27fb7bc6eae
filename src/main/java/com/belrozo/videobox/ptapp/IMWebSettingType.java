/*
 * Names four integer web setting type codes, numbered 0 through 3.
 */
package com.belrozo.videobox.ptapp;

public interface IMWebSettingType {
    int IMWebSettingType_E2E = 0;
    int IMWebSettingType_ClientInactivity = 1;
    int IMWebSettingType_SSOEnforceLogout = 2;
    int IMWebSettingType_IB = 3;
}
