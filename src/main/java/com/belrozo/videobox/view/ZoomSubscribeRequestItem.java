/*
 * Holds a Serializable snapshot of a ZoomSubscribeRequest. fromSubcribeRequest copies the request
 * fields and resolves the contact through ZoomMessenger and ZMBuddySyncInstance. getView binds the
 * item to a reused or new ZoomSubscribeRequestItemView for list rows. Equality and hashing rest on
 * requestId together with requestIndex.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomSubscribeRequest;

import java.io.Serializable;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZoomSubscribeRequestItem implements Serializable {

    private String requestId;
    private long requestTimeStamp;
    private int requestIndex;
    private int requestType;
    private int requestStatus;
    private String requestMsg;
    private String jid;
    private String email;
    private IMAddrBookItem mIMAddrBookItem;
    private boolean isMyBuddy;

    public ZoomSubscribeRequestItem() {

    }

    @Nullable
    public static ZoomSubscribeRequestItem fromSubcribeRequest(@Nullable ZoomSubscribeRequest request, @NonNull ZoomMessenger zoomMessenger) {
        // A missing request or ID yields null, so every item built here has a non-null requestId.
        if (request == null || request.getRequestID() == null) {
            return null;
        }
        ZoomSubscribeRequestItem item = new ZoomSubscribeRequestItem();
        item.requestId = request.getRequestID();
        item.requestTimeStamp = request.getRequestTimeStamp();
        item.requestIndex = request.getRequestIndex();
        item.requestMsg = request.getRequestMsg();
        item.requestStatus = request.getRequestStatus();
        item.requestType = request.getRequestType();
        item.jid = request.getJid();
        item.email = request.getEmail();
        // With no jid but an email, a local pending entry is built from the email and isMyBuddy
        // stays false.
        if (ZmStringUtils.isEmptyOrNull(item.jid) && !ZmStringUtils.isEmptyOrNull(item.email)) {
            item.mIMAddrBookItem = IMAddrBookItem.initLocalPendingItemFromEmail(item.email);
        } else {
            // This branch also takes an empty jid with an empty email; the buddy lookup then falls
            // back to requestId as the key.
            item.isMyBuddy = zoomMessenger.isMyContact(item.jid);
            item.mIMAddrBookItem = ZMBuddySyncInstance.getInsatance()
                    .getBuddyByJid(TextUtils.isEmpty(item.jid) ? item.requestId : item.jid, true);
        }
        return item;
    }

    public IMAddrBookItem getIMAddrBookItem() {
        return mIMAddrBookItem;
    }

    public boolean isMyBuddy() {
        return isMyBuddy;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public int getRequestIndex() {
        return requestIndex;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getJid() {
        return jid;
    }

    public String getEmail() {
        return email;
    }

    @Nullable
    public ZoomSubscribeRequestItemView getView(Context context, View convertView) {
        ZoomSubscribeRequestItemView zoomSubscribeRequestItemView = null;
        // A recycled row is reused only when it is already the right view type; anything else,
        // null included, gets a new view.
        if (convertView instanceof ZoomSubscribeRequestItemView) {
            zoomSubscribeRequestItemView = (ZoomSubscribeRequestItemView) convertView;
        } else {
            zoomSubscribeRequestItemView = new ZoomSubscribeRequestItemView(context);
        }

        zoomSubscribeRequestItemView.setSubscribeRequestItem(this);
        return zoomSubscribeRequestItemView;
    }

    @Override
    public boolean equals(Object o) {
        // The same ID with different indexes counts as different items.
        if (o instanceof ZoomSubscribeRequestItem) {
            ZoomSubscribeRequestItem temp = (ZoomSubscribeRequestItem) o;
            return ZmStringUtils.isSameString(this.getRequestId(), temp.getRequestId())
            && temp.getRequestIndex() == this.getRequestIndex();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds the index to the ID hash, matching the two fields equals compares; without an ID it
        // falls back to the identity hash plus index.
        if (this.getRequestId() != null) {
            return this.getRequestId().hashCode() + this.getRequestIndex();
        }
        return super.hashCode() + this.getRequestIndex();
    }
}
