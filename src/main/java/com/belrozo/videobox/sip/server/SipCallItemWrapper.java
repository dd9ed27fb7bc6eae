/*
 * Adapts one CallPeerData to the CmmSIPCallItem type, so a peer can be passed where a call item is
 * expected. The peer URI and peer name come from the held item, and the status, type, flags,
 * timing and visibility getters return fixed values. The call id is a label built once in the
 * constructor. The superclass is built with 0L, and every override below answers from this
 * object's own fields or constants.
 */
package com.belrozo.videobox.sip.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.CallPeerData;

public final class SipCallItemWrapper extends CmmSIPCallItem {

    private CallPeerData sipItem;
    private String label;

    /**
     * The label is fixed here from the peer URI: a URI of sip:100@host gives the call id
     * @[sip:100@host]@. The peer-number getters instead ask the held item each time they are
     * called.
     */
    public SipCallItemWrapper(@NonNull CallPeerData item) {
        super(0L);
        this.label = "@[" + item.getPeerUri() + "]@";
        this.sipItem = item;
    }

    @Override
    public final String getCallId() {
        return this.label;
    }

    @Override
    public final int getCallType() {
        return 1;
    }

    @Override
    public final boolean isRemoteCall() {
        return false;
    }

    @Override
    public final String getPeerNumber() {
        return sipItem.getPeerUri();
    }

    @Override
    public final String getPeerDisplayNumber() {
        return sipItem.getPeerUri();
    }

    @Override
    public final String getPeerFormattedNumber() {
        return sipItem.getPeerUri();
    }

    @Override
    public final String getPeerName() {
        return sipItem.getPeerName();
    }

    @Override
    public final int getCallOrigin() {
        return Integer.MIN_VALUE;
    }

    private static int getDefaultCallType() {
        return 1;
    }

    @Override
    public final int getCallStatus() {
        return 20;
    }

    @Override
    public final int getPreviousCallStatus() {
        return 0;
    }

    @Override
    public final int getCallFlags() {
        return 8;
    }

    @Override
    public final boolean isCallVisible() {
        return true;
    }

    @Override
    public final boolean isCallReady() {
        return true;
    }

    @Override
    public final long getCallStartTime() {
        return 0;
    }

    @Override
    public final long getCallElapsedTime() {
        return 0;
    }

    @Override
    public final int getCallRecordStatus() {
        return 0;
    }

    @Override
    @Nullable
    public final String getRelatedCallId() {
        return null;
    }

    /**
     * Returns the held instance itself, the same object the peer getters read.
     */
    public final CallPeerData getSipItem() {
        return this.sipItem;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private void setSipName(String name) {
        this.sipItem.setPeerUri(name);
    }

    private void setSipNumber(String number) {
        this.sipItem.setPeerName(number);
    }
}
