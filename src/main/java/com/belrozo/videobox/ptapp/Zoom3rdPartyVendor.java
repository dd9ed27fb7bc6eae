/*
 * Integer codes for third-party vendor variants, with 100 for an unknown one.
 */
package com.belrozo.videobox.ptapp;

public interface Zoom3rdPartyVendor {
    int Zoom3rdPartyVendor_Def = 0;
    int Zoom3rdPartyVendor_CN = 1;
    int Zoom3rdPartyVendor_GOV = 2;
    int Zoom3rdPartyVendor_Unknown = 100;
}
