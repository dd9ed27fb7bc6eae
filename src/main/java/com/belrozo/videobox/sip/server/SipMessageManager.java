package com.belrozo.videobox.sip.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;

import java.util.Collections;
import java.util.List;

/**
 * The app's access to the phone engine's SMS side: the message APIs of the SIP call API, sessions
 * by id, file-transfer listeners and resending a message to each member on their own.
 */
public class SipMessageManager {

    @Nullable
    private static SipMessageManager instance;

    @NonNull
    public static synchronized SipMessageManager getInstance() {
        if (instance == null) {
            instance = new SipMessageManager();
        }
        return instance;
    }

    @Nullable
    private static ISIPCallAPI callApi() {
        // Null when the SIP call API is not available. Every accessor below passes that null on to
        // its caller.
        return PTApp.getInstance().getSipCallAPI();
    }

    @Nullable
    public IPBXMessageAPI getMessageApi() {
        ISIPCallAPI api = callApi();
        return api == null ? null : api.getMessageAPI();
    }

    @Nullable
    public IPBXMessageDataAPI getMessageDataApi() {
        ISIPCallAPI api = callApi();
        return api == null ? null : api.getMessageDataAPI();
    }

    @Nullable
    public IPBXMessageSession getSession(@Nullable String sessionId) {
        IPBXMessageDataAPI dataApi = getMessageDataApi();
        // An empty session id gives null without asking the engine.
        return dataApi == null || TextUtils.isEmpty(sessionId) ? null : dataApi.getSessionById(sessionId);
    }

    @Nullable
    public IPBXMessageSession getChatSession(@Nullable String sessionId) {
        return getSession(sessionId);
    }

    public boolean containsSession(@Nullable String sessionId) {
        return getSession(sessionId) != null;
    }

    public void addListener4(@Nullable IPBXMessageEventSinkUI.IPBXMessageEventSinkUIListener listener) {
        IPBXMessageEventSinkUI.getInstance().addListener(listener);
    }

    public void removeListener3(@Nullable IPBXMessageEventSinkUI.IPBXMessageEventSinkUIListener listener) {
        IPBXMessageEventSinkUI.getInstance().removeListener(listener);
    }

    /**
     * Sends the text of a group message again to each member in a session of their own and deletes
     * it from the group; returns the id of the last message sent, null when nothing was sent.
     */
    @Nullable
    public String sendMessageToDifferentUsers(@Nullable String sessionId, @Nullable String messageId) {
        IPBXMessageAPI api = getMessageApi();
        IPBXMessageSession session = getSession(sessionId);
        // The message is looked up only in the given session, so an id from another session gives
        // null.
        IPBXMessage message = session == null ? null : session.getMessageById(messageId);
        if (api == null || message == null) {
            return null;
        }
        String text = message.getText();
        String lastId = null;
        // With no contacts, nothing is sent, null is returned and the message stays.
        List<PTAppProtos.PBXMessageContact> contacts = session.getContacts();
        for (PTAppProtos.PBXMessageContact contact : contacts) {
            // Each contact gets the text on its own, addressed to that single number.
            String id = api.sendMessage(Collections.singletonList(contact.getPhoneNumber()), text);
            // A null id means that send failed. lastId keeps the last success, so a failure for
            // the last contact still returns an earlier id.
            if (id != null) {
                lastId = id;
            }
        }
        // The group message is deleted when at least one send succeeded, even if others failed.
        if (lastId != null) {
            api.deleteMessage(sessionId, messageId);
        }
        return lastId;
    }
}
