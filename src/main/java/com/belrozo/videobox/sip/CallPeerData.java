/*
 * Mutable holder for the other party of a call: URI, name, country code, number type, push action
 * type and extra flags. Each field has a plain getter and setter with no checks, so the ints read
 * 0 and the strings null until they are set.
 */
package com.belrozo.videobox.sip;

import androidx.annotation.NonNull;

public final class CallPeerData {
    private String peerUri;

    private int countryCode;

    private int numberType;

    private String peerName;

    private int pushCallActionType;

    private int extraFlags;

    public String getPeerUri() {
        return peerUri;
    }

    public void setPeerUri(String peerUri) {
        this.peerUri = peerUri;
    }

    public int getNumberType() {
        return numberType;
    }

    public void setNumberType(int numberType) {
        this.numberType = numberType;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public int getPushCallActionType() {
        return pushCallActionType;
    }

    public void setPushCallActionType(int pushCallActionType) {
        this.pushCallActionType = pushCallActionType;
    }

    public int getExtraFlags() {
        return extraFlags;
    }

    public void setExtraFlags(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    @NonNull
    @Override
    public String toString() {
        // The printed label is CmmCallPeerDataBean rather than the class name, and an unset
        // peerUri or peerName prints as 'null' inside the quotes.
        final StringBuilder sb = new StringBuilder("CmmCallPeerDataBean{");
        sb.append("peerUri='").append(peerUri).append('\'');
        sb.append(", countryCode=").append(countryCode);
        sb.append(", numberType=").append(numberType);
        sb.append(", peerName='").append(peerName).append('\'');
        sb.append(", pushCallActionType=").append(pushCallActionType);
        sb.append('}');
        return sb.toString();
    }
}
