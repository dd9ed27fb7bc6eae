/*
 * Carries one subscription record: a jid, a buddy SN and an integer subscription type. All three
 * are set once by the constructor and only read afterwards. Two records are equal only when all
 * three values match.
 */
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.ZmStringUtils;

public class IMSubscription {
    // Jid
    private String jid;
    // SN of the buddy
    private String buddySN;
    // Subscription type
    private int subscriptionType;

    public IMSubscription(String jid, String buddySN, int subscriptionType) {
        this.jid = jid;
        this.buddySN = buddySN;
        this.subscriptionType = subscriptionType;
    }

    public String getJid() {
        return jid;
    }

    public String getBuddySN() {
        return buddySN;
    }

    public int getSubscriptionType() {
        return subscriptionType;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof IMSubscription)) {
            return false;
        }
        IMSubscription item = (IMSubscription) obj;

        if ((item.jid == null && this.jid != null) || (item.buddySN == null && this.buddySN != null)) {
            return false;
        }

        return ZmStringUtils.isSameString(item.jid, this.jid) && ZmStringUtils.isSameString(item.buddySN, this.buddySN) && item.subscriptionType == this.subscriptionType;
    }

    @Override
    public int hashCode() {
        // Hashing on the type alone keeps equal records' hashes equal, since equals also requires
        // matching types. Records sharing a type share one hash, so in a hash set they all land in
        // one bucket.
        return this.subscriptionType;
    }
}
