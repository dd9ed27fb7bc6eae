/*
 * Integer codes for URL actions, shared as interface constants; values 4, 5, 7 and 9 have no name
 * here.
 */
package com.belrozo.videobox.ptapp;

public interface UrlAction
{
    //url Action
    int UrlAction_Launch = 0;
    int UrlAction_Start = 1;
    int UrlAction_Join = 2;
    int UrlAction_Schedule = 3;
    
    int UrlAction_Profile = 6;
    int UrlAction_GoogleAuth = 8;
    int UrlAction_FacebookAuth = 10;
    int UrlAction_SSOAuth = 11;
    int UrlAction_OAuth = 12;
    int UrlAction_UniqueJoin = 13;   
}
