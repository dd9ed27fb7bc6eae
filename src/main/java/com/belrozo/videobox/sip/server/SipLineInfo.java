/*
 * Copies one PTAppProtos.CmmSIPLine message into plain fields: ids, owner, country and area data,
 * a permission value and capability flags. Nothing is derived or formatted, and there are no
 * setters, so the object is a fixed snapshot of the message. Only canPickUpCall is public; the
 * other getters are private.
 */
package com.belrozo.videobox.sip.server;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTAppProtos;

public final class SipLineInfo {
    private String id;
    private String userId;
    private String ownerName;
    private String ownerNumber;
    private String countryCode;
    private String countryName;
    private String areaCode;
    /**
     * Kept as the raw long from the message with no decoding.
     */
    private long permission;
    private boolean shared;
    private boolean canPickUpCallAlt;
    private boolean canPlaceCall;
    private boolean canPickUpCall;

    public SipLineInfo(PTAppProtos.CmmSIPLine line) {
        this.id = line.getID();
        this.userId = line.getUserID();
        this.ownerName = line.getOwnerName();
        this.ownerNumber = line.getOwnerNumber();
        this.countryCode = line.getCountryCode();
        this.countryName = line.getCountryName();
        this.areaCode = line.getAreaCode();
        this.permission = line.getPermission();
        this.shared = line.getIsShared();
        // Both pick-up fields read getCanPickUpCall, so the two always hold the same value.
        this.canPickUpCall = line.getCanPickUpCall();
        this.canPickUpCallAlt = line.getCanPickUpCall();
        this.canPlaceCall = line.getCanPlaceCall();
    }

    @Nullable
    private String getId() {
        return this.id;
    }

    @Nullable
    private String getUserId() {
        return this.userId;
    }

    @Nullable
    private String getOwnerName() {
        return this.ownerName;
    }

    @Nullable
    private String getOwnerNumber() {
        return this.ownerNumber;
    }

    @Nullable
    private String getCountryCode() {
        return this.countryCode;
    }

    @Nullable
    private String getCountryName() {
        return this.countryName;
    }

    @Nullable
    private String getAreaCode() {
        return this.areaCode;
    }

    private long getPermission() {
        return this.permission;
    }

    private boolean isShared() {
        return this.shared;
    }

    private boolean isPickUpCallAlt() {
        return this.canPickUpCallAlt;
    }

    private boolean canPlaceCall() {
        return this.canPlaceCall;
    }

    /**
     * The only public accessor; it returns the pick-up capability captured at construction.
     */
    public final boolean canPickUpCall() {
        return this.canPickUpCall;
    }
}
