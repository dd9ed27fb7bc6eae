/*
 * Integer codes 0 to 6 for conference kinds, covering audio, video, share, group and WB share
 * variants.
 */
package com.belrozo.videobox.ptapp;

public interface ZoomConfType {
    int ZoomCallType_AudioCall = 0;
    int ZoomCallType_VideoCall = 1;
    int ZoomCallType_ShareCall = 2;
    int ZoomCallType_GroupVideo = 3;
    int ZoomCallType_GroupShare = 4;
    int ZoomCallType_WBShare = 5;
    int ZoomCallType_GroupAudio = 6;
}
