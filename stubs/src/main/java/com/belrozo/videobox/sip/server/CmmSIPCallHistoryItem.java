// Stand-in for the phone engine's call-history and voicemail records: a read-only view of one
// standin.PhoneServer.HistoryEntry, as CmmSIPCallManager lists them.
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;

import standin.PhoneServer;

public class CmmSIPCallHistoryItem {

    @NonNull
    private final PhoneServer.HistoryEntry entry;

    CmmSIPCallHistoryItem(@NonNull PhoneServer.HistoryEntry entry) {
        this.entry = entry;
    }

    @NonNull
    public String getId() {
        return entry.id;
    }

    public String getPeerName() {
        return entry.peerName;
    }

    public String getPeerNumber() {
        return entry.peerNumber;
    }

    public boolean isInbound() {
        return entry.inbound;
    }

    public boolean isMissed() {
        return entry.missed;
    }

    public boolean isRecorded() {
        return entry.recorded;
    }

    public long getCreateTime() {
        return entry.time;
    }

    public int getDurationSeconds() {
        return entry.durationSeconds;
    }
}
