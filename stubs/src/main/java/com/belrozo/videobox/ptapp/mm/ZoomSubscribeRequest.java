// Stand-in for the native chat engine's contact request record, as standin.ChatServer holds it.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;

import standin.ChatServer;

public class ZoomSubscribeRequest {
    @NonNull
    private final ChatServer.Request request;

    ZoomSubscribeRequest(@NonNull ChatServer.Request request) {
        this.request = request;
    }

    @NonNull
    public String getRequestID() {
        return request.id;
    }

    /** The request's own number, which deleteSubscribeRequest takes. */
    public int getRequestIndex() {
        return request.index;
    }

    /** The other side: who asked (received) or who was asked (sent). */
    @NonNull
    public String getJid() {
        return request.fromJid;
    }

    @NonNull
    public String getEmail() {
        return request.email;
    }

    @NonNull
    public String getRequestMsg() {
        return request.message;
    }

    /** ChatServer.REQUEST_*. */
    public int getRequestStatus() {
        return request.status;
    }

    /** 0 received, 1 sent. */
    public int getRequestType() {
        return request.type;
    }

    public long getRequestTimeStamp() {
        return request.time;
    }
}
