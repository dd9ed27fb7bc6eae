/*
 * Holds one parked call, copied field by field from a PhoneProtos.CmmCallParkParam message
 * together with the call id it belongs to. A null message gives empty strings and zeros. The id is
 * the location number, and the start time is kept in milliseconds. The two display-name getters
 * look names up once through PhoneSearchHelper by number, fall back to the raw name, and keep the
 * result in a field so later calls skip the lookup.
 */
package com.belrozo.videobox.view.sip;

import android.text.TextUtils;

import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.sip.PhoneSearchHelper;

import java.io.Serializable;

/**
 * 呼叫驻留的pbx分机号数据类
 */
public class CmmCallParkParamBean implements Serializable {
    private String locNum;
    private String peerName;
    private String peerNumber;
    /**
     * Milliseconds, converted from the message's value in the constructor.
     */
    private long beginTime;
    private int timeout;
    private int callParkEvent;
    private String callId;
    /**
     * Set from locNum in the constructor and never changed afterwards.
     */
    private String id;
    // 本地存储的显示名，获取显示名时避免每次都查询
    private String displayPeerName;
    private String pickupNumber;
    private String pickupName;
    /**
     * Cached like displayPeerName, but for the party that picked the parked call up.
     */
    private String displayPickupName;

    public CmmCallParkParamBean(String callID, PhoneProtos.CmmCallParkParam callParkParam) {
        // Each field checks for a null message on its own; with null, every string becomes "" and
        // every number becomes 0.
        this.locNum = callParkParam != null ? callParkParam.getLocNum() : "";
        this.peerName = callParkParam != null ? callParkParam.getPeerName() : "";
        this.peerNumber = callParkParam != null ? callParkParam.getPeerNumber() : "";
        this.pickupName = callParkParam != null ? callParkParam.getPickupName() : "";
        this.pickupNumber = callParkParam != null ? callParkParam.getPickupNumber() : "";
        // The message value is multiplied by 1000, so 90 becomes 90000; the long literal makes the
        // product long arithmetic.
        this.beginTime = callParkParam != null ? 1000L * callParkParam.getBeginTime() : 0;
        this.timeout = callParkParam != null ? callParkParam.getTimeOut() : 0;
        this.callParkEvent = callParkParam != null ? callParkParam.getEvent() : 0;
        this.callId = callID;
        this.id = locNum;
    }

    public String getLocNum() {
        return locNum;
    }

    public String getPeerName() {
        return peerName;
    }

    public String getPeerNumber() {
        return peerNumber;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getCallParkEvent() {
        return callParkEvent;
    }

    public void setCallParkEvent(int callParkEvent) {
        this.callParkEvent = callParkEvent;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getId() {
        return id;
    }

    public String getPickupName() {
        return pickupName;
    }
    //获取联系人显示名
    public String getDisplayPeerName() {
        // The lookup runs only while the cache is empty, so a name found once is reused on every
        // later call.
        if (TextUtils.isEmpty(displayPeerName)) {
            PhoneSearchHelper fragment = PhoneSearchHelper.getInstance();
            displayPeerName = fragment.getDisplayNameByNumber(peerNumber);

        }
        // If the lookup finds nothing, the raw peer name is cached instead; when that is also
        // empty the cache stays empty, and the next call looks the number up again.
        if (TextUtils.isEmpty(displayPeerName)) {
            displayPeerName = peerName;
        }
        return displayPeerName;
    }
    //获取他人拾回的联系人信息
    public String getDisplayPickupName() {
        // Same lazy lookup as getDisplayPeerName, keyed by the pickup number.
        if (TextUtils.isEmpty(displayPickupName)) {
            PhoneSearchHelper fragment = PhoneSearchHelper.getInstance();
            displayPickupName = fragment.getDisplayNameByNumber(pickupNumber);
        }
        // Falls back to the pickup name the message supplied, or to the value set later through
        // setPickupName.
        if (TextUtils.isEmpty(displayPickupName)) {
            displayPickupName = pickupName;
        }
        return displayPickupName;
    }

    public void setPickupName(String pickupName) {
        this.pickupName = pickupName;
    }

    public String getPickupNumber() {
        return pickupNumber;
    }

    public void setPickupNumber(String pickupNumber) {
        this.pickupNumber = pickupNumber;
    }
}
