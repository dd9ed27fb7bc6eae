/*
 * Builds a read-only snapshot of one line call from a PTAppProtos.CmmSIPLineCallItem message. The
 * constructor copies the ids, names, numbers, statuses and merge markers. It derives display forms
 * of the peer and owner names and numbers through PbxTextFormatter.formatDisplayText, and it turns
 * the reported duration into an absolute start time. There are no setters, so each value reflects
 * the message at the moment of construction. Public getters expose the fields callers read, and
 * the rest stay private.
 */
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.utils.pbx.PbxTextFormatter;

public final class SipLineCallInfo {
    private String lineCallId;
    private String lineId;
    private String userId;
    private String peerName;
    private String peerNumber;
    private String peerNumberDisplay;
    private String peerNameDisplay;
    private String ownerName;
    private String ownerNumber;
    private String ownerNumberDisplay;
    private String ownerNameDisplay;
    private String relatedLocalCallId;
    private String anotherMergedItemId;
    private long startTime;
    private int status;
    private int previousStatus;
    private boolean belongsToMe;
    private boolean mergedMember;
    private boolean mergedHost;

    public SipLineCallInfo(PTAppProtos.CmmSIPLineCallItem item) {
        this.lineCallId = item.getLineCallID();
        this.lineId = item.getLineID();
        this.userId = item.getUserID();
        this.peerName = item.getPeerName();
        this.peerNumber = item.getPeerNumber();
        // Display forms are computed once here from the raw values above. They do not follow any
        // later change to the raw strings, which cannot change anyway because there are no
        // setters.
        this.peerNameDisplay = PbxTextFormatter.formatDisplayText(this.peerName);
        this.peerNumberDisplay = PbxTextFormatter.formatDisplayText(this.peerNumber);
        this.ownerName = item.getOwnerName();
        this.ownerNumber = item.getOwnerNumber();
        this.ownerNameDisplay = PbxTextFormatter.formatDisplayText(this.ownerName);
        this.ownerNumberDisplay = PbxTextFormatter.formatDisplayText(this.ownerNumber);
        // Status and previous status are kept as the raw integers from the message, with no
        // mapping applied.
        this.status = item.getStatus();
        this.previousStatus = item.getPreviousStatus();
        this.belongsToMe = item.getIsItBelongToMe();
        this.relatedLocalCallId = item.getRelatedLocalCallID();
        this.mergedMember = item.getIsMergedLineCallMember();
        this.mergedHost = item.getIsMergedLineCallHost();
        this.anotherMergedItemId = item.getAnotherMergedLineCallItemID();
        // Duration is taken as seconds and converted to milliseconds before it is subtracted from
        // the current clock. A duration of 90 read at 1,000,000 ms gives a start time of 910,000
        // ms. The 1000L keeps the product in long arithmetic.
        this.startTime = System.currentTimeMillis() - (item.getDurationTime() * 1000L);
    }

    @Nullable
    public final String getLineCallId() {
        return this.lineCallId;
    }

    @Nullable
    public final String getLineId() {
        return this.lineId;
    }

    @Nullable
    public final String getUserId() {
        return this.userId;
    }

    @Nullable
    private String getPeerName() {
        return this.peerName;
    }

    @Nullable
    public final String getPeerNumber() {
        return this.peerNumber;
    }

    @Nullable
    public final String getPeerNameDisplay() {
        return this.peerNameDisplay;
    }

    @Nullable
    public final String getPeerNumberDisplay() {
        return this.peerNumberDisplay;
    }

    @Nullable
    public final String getOwnerName() {
        return this.ownerName;
    }

    @Nullable
    public final String getOwnerNumber() {
        return this.ownerNumber;
    }

    @Nullable
    public final String getOwnerNameDisplay() {
        return this.ownerNameDisplay;
    }

    @Nullable
    public final String getOwnerNumberDisplay() {
        return this.ownerNumberDisplay;
    }

    /**
     * Raw status integer copied from the message; its meaning is defined by whatever produced the
     * message.
     */
    public final int getStatus() {
        return this.status;
    }

    private int getPreviousStatus() {
        return this.previousStatus;
    }

    public final boolean isBelongToMe() {
        return this.belongsToMe;
    }

    @Nullable
    public final String getRelatedLocalCallId() {
        return this.relatedLocalCallId;
    }

    public final boolean isMergedMember() {
        return this.mergedMember;
    }

    private boolean isMergedHost() {
        return this.mergedHost;
    }

    @Nullable
    private String getAnotherMergedItemId() {
        return this.anotherMergedItemId;
    }

    /**
     * Wall-clock milliseconds derived at construction, so elapsed time is now minus this value.
     */
    public final long getStartTime() {
        return this.startTime;
    }
}
