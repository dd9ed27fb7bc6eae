/*
 * Lists twelve share option kinds as enum constants, covering images, links, local files, cloud
 * drives, screens and whiteboards.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

public enum ShareOptionType {
    SHARE_IMAGE,
    SHARE_URL,
    SHARE_BOOKMARK,
    SHARE_DROPBOX,
    SHARE_NATIVE_FILE,
    SHARE_SCREEN,
    SHARE_ONE_DRIVE,
    SHARE_ONE_DRIVE_BUSINESS,
    SHARE_BOX,
    SHARE_GOOGLE_DRIVE,
    SHARE_WHITEBOARD,
    SHARE_CUSTOM_SCREEN
}
