package com.belrozo.videobox.confapp.component;

/**
 * What the in-meeting screen shows: the joining screen, the meeting, the waiting-for-host view or
 * the waiting room (silent mode).
 */
public enum ZMConfEnumViewMode {
    PRELOAD_VIEW,
    CONF_VIEW,
    WAITING_JOIN_VIEW,
    SILENT_VIEW
}
