/*
 * Holds a display snapshot of one SMS session, filled either from an IPBXMessageSession through
 * fromSession or from the message data API through forSessionId. Each load path copies contact,
 * type, timestamp and latest-message data into fields and, once fully loaded, calls
 * buildSessionTitle to turn the contacts into a readable title. The API path stops early when the
 * session status is 0 or no message exists, which leaves most fields at their defaults and loaded
 * false. Equality and the hash code depend only on the session id.
 */
package com.belrozo.videobox.view.sip.sms;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.sip.PhoneSearchHelper;
import com.belrozo.videobox.sip.server.IPBXMessage;
import com.belrozo.videobox.sip.server.IPBXMessageDataAPI;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.SipMessageManager;
import com.belrozo.videobox.view.PhoneNumberFormatter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.videomeetings.R;

public final class SmsSessionItem {

  private String sessionId;
  private int sessionType;
  private String displayName;
  private int unreadCount;
  private long timestamp;
  private String lastMessage;
  private int status;
  /**
   * Appended after the contacts in the title whenever there is more than one contact.
   */
  private PTAppProtos.PBXMessageContact peerContact;
  private List<PTAppProtos.PBXMessageContact> contacts;

  private String sessionTitle;

  // set when the item was filled from the data API instead of a session
  private boolean loaded;

  /**
   * Returns null when the data API is unavailable or the manager does not contain this id;
   * otherwise it loads through loadFromApi, which can still leave the item mostly empty.
   */
  @Nullable
  public static SmsSessionItem forSessionId(@NonNull String sessionId) {
    IPBXMessageDataAPI pbxMessageDataAPI = SipMessageManager.getInstance().getMessageDataApi();
    if (pbxMessageDataAPI == null) {
      return null;
    }
    if (!SipMessageManager.getInstance().containsSession(sessionId)) {
      return null;
    }
    SmsSessionItem item = new SmsSessionItem();
    item.loadFromApi(sessionId, pbxMessageDataAPI);
    return item;
  }

  @NonNull
  public static SmsSessionItem fromSession(@NonNull IPBXMessageSession session) {
    SmsSessionItem item = new SmsSessionItem();
    item.loadFromSession(session);
    return item;
  }

  /**
   * Copies each field from the session, and messageCount changes only when a latest message
   * exists, so reloading an item without one keeps its previous count. The title is rebuilt last
   * because it reads contacts and peerContact set above.
   */
  public void loadFromSession(@NonNull IPBXMessageSession session) {
    this.sessionId = session.getID();
    this.peerContact = session.getPeerContact();
    this.contacts = session.getContacts();
    this.sessionType = session.getSessionType();
    this.unreadCount = session.getUnreadCount();
    this.displayName = session.getDisplayName();
    this.timestamp = session.getTimestamp();
    this.lastMessage = session.getLastMessage();
    this.status = session.getStatus();

    IPBXMessage message = session.getLatestMessage();
    if (message != null) {
      this.message = SessionEvent.fromMessage(message);
      this.messageCount = message.getMessageCount();
    } else {
      this.message = null;
    }

    this.unread = session.getUnread();
    this.members = session.getMembers();
    buildSessionTitle();
  }

  /**
   * Fills the item from the first message of the session. A null API leaves only sessionId set,
   * and a status of 0 or a missing first message clears message and returns before loaded or the
   * title is set.
   */
  public void loadFromApi(@NonNull String sessionId, @Nullable IPBXMessageDataAPI pbxMessageDataAPI) {
    this.sessionId = sessionId;
    if (pbxMessageDataAPI == null) {
      return;
    }
    status = pbxMessageDataAPI.getSessionStatus(sessionId);
    if (status == 0) {
      this.message = null;
      return;
    }
    IPBXMessage message = pbxMessageDataAPI.getMessageAt(sessionId, 0);
    if (message == null) {
      this.message = null;
      return;
    }
    this.message = SessionEvent.fromMessage(message);
    this.messageCount = message.getMessageCount();
    this.peerContact = message.getPeerContact();
    this.contacts = message.getContacts();
    // This path always sets session type 1, whatever the session itself holds.
    this.sessionType = 1;
    this.timestamp = message.getTimestamp();
    loaded = true;
    buildSessionTitle();
  }

  public String getSessionId() {
    return this.sessionId;
  }

  private void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  private int getSessionType() {
    return this.sessionType;
  }

  private void resetSessionType() {
    this.sessionType = 1;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  private void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public int getUnreadCount() {
    return this.unreadCount;
  }

  private void setUnreadCount(int unreadCount) {
    this.unreadCount = unreadCount;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  private void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  private String getLastMessage() {
    return this.lastMessage;
  }

  private void setLastMessage(String lastMessage) {
    this.lastMessage = lastMessage;
  }

  private int getStatus() {
    return this.status;
  }

  private void setStatus(int status) {
    this.status = status;
  }

  public String getSessionTitle() {
    return this.sessionTitle;
  }

  private void setSessionTitle(String sessionTitle) {
    this.sessionTitle = sessionTitle;
  }

  public PTAppProtos.PBXMessageContact getPeerContact() {
    return this.peerContact;
  }

  private void setPeerContact(PTAppProtos.PBXMessageContact peerContact) {
    this.peerContact = peerContact;
  }

  public List<PTAppProtos.PBXMessageContact> getContacts() {
    return this.contacts;
  }

  private void setContacts(List<PTAppProtos.PBXMessageContact> contacts) {
    this.contacts = contacts;
  }

  public boolean isLoaded() {
    return this.loaded;
  }

  private void setLoaded(boolean isLoaded) {
    this.loaded = isLoaded;
  }

  /**
   * Leaves the previous title untouched when contacts is null or empty. Entries that are null or
   * have neither a display name nor a phone number are skipped.
   */
  public void buildSessionTitle() {
    if (ZmCollectionsUtils.isListEmpty(contacts)) {
      return;
    }
    // Works on a copy so that appending the peer leaves contacts unchanged; the peer is added only
    // for two or more contacts, and a null peer is skipped later.
    List<PTAppProtos.PBXMessageContact> targetList = new ArrayList<>(this.contacts);
    if (targetList.size() > 1) {
      targetList.add(peerContact);
    }

    StringBuilder sb = new StringBuilder();
    int size = targetList.size();
    for (int i = 0; i < size; i++) {
      PTAppProtos.PBXMessageContact contact = targetList.get(i);
      if (contact == null || (TextUtils.isEmpty(contact.getDisplayName()) && TextUtils.isEmpty(contact.getPhoneNumber()))) {
        continue;
      }
      // Separators go by index: " & " before the last entry or index 2, and ", " otherwise. Two
      // contacts A and B plus peer P give size 3 and "A, B & P".
      if (i > 0) {
        if (i == size - 1 || i == 2) {
          sb.append(" & ");
        } else {
          sb.append(", ");
        }
      }

      // With more than three entries, the third slot becomes the localized "other" string and the
      // loop ends, so four contacts plus the peer give "A, B & " followed by that string.
      if (size > 3 && i == 2) {
        sb.append(
            VideoBoxApplication.getNonNullInstance().getString(R.string.zm_sip_sms_session_name_other_136896));
        break;
      }

      // Name preference is the cached lookup by phone number, then the contact's display name,
      // then the raw number, and the chosen text goes through the phone number formatter.
      String displayName = PhoneSearchHelper.getInstance().getDisplayNameWithCache(contact.getPhoneNumber(), false);
      if (TextUtils.isEmpty(displayName)) {
        displayName = contact.getDisplayName();
      }
      if (TextUtils.isEmpty(displayName)) {
        displayName = contact.getPhoneNumber();
      }
      displayName = PhoneNumberFormatter.formatPhoneNumber(displayName);
      sb.append(displayName);
    }
    this.sessionTitle = sb.toString();
  }

  /**
   * Items are equal when their session ids match, two null ids included; hashCode agrees by using
   * 0 for a null id.
   */
  @Override
  public boolean equals(@Nullable Object obj) {
    return obj instanceof SmsSessionItem &&
        TextUtils.equals(sessionId, ((SmsSessionItem) obj).sessionId);
  }

  @Override
  public int hashCode() {
    return sessionId == null ? 0 : sessionId.hashCode();
  }

  /**
   * Taken from the latest message; it stays 0 on a new item until a load finds a message.
   */
  private int messageCount = 0;

  public int getMessageCount() {
    return this.messageCount;
  }

  private void setMessageCount(int messageCount) {
    this.messageCount = messageCount;
  }

  private int unread;

  public int getUnread() {
    return this.unread;

  }

  private void setUnread(int unread) {
    this.unread = unread;
  }

  private List<String> members;

  /**
   * Event built from the latest message; null when the last load found none.
   */
  private SessionEvent message;

  private List<String> getMembers() {
    return members;
  }

  private void setMembers(List<String> members) {
    this.members = members;
  }

  @Nullable
  public SessionEvent getMessage() {
    return message;
  }

  private void setMessage(SessionEvent message) {
    this.message = message;
  }
}
