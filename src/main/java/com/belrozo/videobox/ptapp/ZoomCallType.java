/*
 * Integer codes for call outcomes: unknown (0), then missed, declined, join success and join
 * failure.
 */
package com.belrozo.videobox.ptapp;

public interface ZoomCallType {
    int ZoomCallType_Unknown = 0;
    int ZoomCallType_Missed = 1;
    int ZoomCallType_Declined = 2;
    int ZoomCallType_JoinSuccess = 3;
    int ZoomCallType_JoinFail = 4;
}
