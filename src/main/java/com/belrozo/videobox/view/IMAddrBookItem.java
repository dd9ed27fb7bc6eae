package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ICloudSIPCallNumber;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.io.Serializable;

/**
 * One entry of the address book: a chat contact, a room device, a phone contact or a person invited
 * by e-mail who has not answered yet.
 */
public class IMAddrBookItem implements Serializable {
    /**
     * Fixed, so serialized entries stay readable while the field set does not change.
     */
    private static final long serialVersionUID = 1L;

    @Nullable
    private String jid;
    @Nullable
    private String screenName;
    @Nullable
    private String sortKey;
    @Nullable
    private String email;
    @Nullable
    private String phoneNumber;
    @Nullable
    private String sipPhoneNumber;
    @Nullable
    private String signature;
    @Nullable
    private String avatarPath;
    private boolean isBuddy;
    private boolean desktopOnline;
    private boolean mobileOnline;
    private boolean zoomRoom;
    private boolean roomDevice;
    private boolean robot;
    @Nullable
    private String robotCmdPrefix;
    /** A bot's slash commands. */
    @NonNull
    private final java.util.List<com.belrozo.videobox.ptapp.IMProtos.RobotCommand> robotCommands = new java.util.ArrayList<>();
    private boolean pending;
    private boolean pendingEmail;
    private boolean externalUser;
    private boolean propertyInit;
    private int accountStatus;
    /**
     * -1: not from the phone's address book; otherwise the address-book contact id.
     */
    private int contactId = -1;

    public IMAddrBookItem() {
    }

    /** A room device as the engine lists it (AllBuddyInfo). */
    public IMAddrBookItem(@Nullable String jid, @Nullable String screenName, @Nullable String phoneNumber, boolean isBuddy,
                          boolean desktopOnline, boolean mobileOnline, @Nullable String email, boolean isZoomRoom,
                          @Nullable String sipPhoneNumber, boolean pzrOnline) {
        this.jid = jid;
        this.screenName = screenName;
        // The sort key starts as the screen name.
        this.sortKey = screenName;
        this.phoneNumber = phoneNumber;
        this.isBuddy = isBuddy;
        // pzrOnline also counts as desktop online.
        this.desktopOnline = desktopOnline || pzrOnline;
        this.mobileOnline = mobileOnline;
        this.email = email;
        this.zoomRoom = isZoomRoom;
        // Here both flags come from one argument; fromZoomBuddy reads them separately.
        this.roomDevice = isZoomRoom;
        this.sipPhoneNumber = sipPhoneNumber;
        this.propertyInit = true;
    }

    /** The contact as the chat engine knows it; null for no buddy. */
    @Nullable
    public static IMAddrBookItem fromZoomBuddy(@Nullable ZoomBuddy buddy) {
        if (buddy == null) {
            return null;
        }
        IMAddrBookItem item = new IMAddrBookItem();
        item.jid = buddy.getJid();
        item.screenName = buddy.getScreenName();
        item.sortKey = buddy.getScreenName();
        item.email = buddy.getEmail();
        item.phoneNumber = buddy.getPhoneNumber();
        item.avatarPath = buddy.getLocalPicturePath();
        item.desktopOnline = buddy.isDesktopOnline();
        item.mobileOnline = buddy.isMobileOnline();
        item.zoomRoom = buddy.isZoomRoom();
        item.roomDevice = buddy.getIsRoomDevice();
        item.robot = buddy.isRobot();
        item.robotCommands.addAll(buddy.getRobotCommands());
        item.robotCmdPrefix = buddy.getRobotCmdPrefix();
        item.accountStatus = buddy.getAccountStatus();
        ICloudSIPCallNumber sipNumber = buddy.getCloudSIPCallNumber();
        if (sipNumber != null) {
            item.sipPhoneNumber = sipNumber.getExtension();
        }
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // False whenever no messenger is available.
        item.isBuddy = messenger != null && messenger.isMyContact(buddy.getJid());
        // Every factory sets propertyInit; only the bare constructor leaves it false.
        item.propertyInit = true;
        return item;
    }

    /** Someone asked to be a contact by e-mail only: no jid yet, waiting for them. */
    @NonNull
    public static IMAddrBookItem initLocalPendingItemFromEmail(@Nullable String email) {
        // No jid, so equals and hashCode fall back to the e-mail.
        IMAddrBookItem item = new IMAddrBookItem();
        item.email = email;
        item.screenName = email;
        item.sortKey = email;
        item.pending = true;
        item.pendingEmail = true;
        item.propertyInit = true;
        return item;
    }

    @Nullable
    public String getJid() {
        return jid;
    }

    public void setJid(@Nullable String jid) {
        this.jid = jid;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    @Nullable
    public String getSortKey() {
        // A null sort key falls back to the screen name.
        return sortKey == null ? screenName : sortKey;
    }

    public void setSortKey(@Nullable String sortKey) {
        this.sortKey = sortKey;
    }

    @Nullable
    public String getAccountEmail() {
        return email;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getBuddyPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public String getSipPhoneNumber() {
        return sipPhoneNumber;
    }

    @Nullable
    public String getSignature() {
        return signature;
    }

    public void setSignature(@Nullable String signature) {
        this.signature = signature;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public boolean getIsRoomDevice() {
        return roomDevice;
    }

    public boolean isZoomRoomContact() {
        return zoomRoom;
    }

    public boolean isRobot() {
        return robot;
    }

    public boolean isBuddy() {
        return isBuddy;
    }

    public boolean isDesktopOnline() {
        return desktopOnline;
    }

    public boolean isMobileOnline() {
        return mobileOnline;
    }

    /** A contact request sent to them that they have not answered. */
    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPendingEmailBuddy() {
        return pendingEmail;
    }

    /** Typed in by e-mail (an alternative host who is no contact), not picked from the contacts. */
    public boolean isManualInput() {
        // Reads the same flag as isPendingEmailBuddy.
        return pendingEmail;
    }

    /** The person's personal meeting ID; the address book does not know it (0). */
    public long getPmi() {
        return 0;
    }

    public boolean isExternalUser() {
        return externalUser;
    }

    public void setIsExternalUser(boolean externalUser) {
        this.externalUser = externalUser;
    }

    /** Blocked from chatting by an information barrier: none are set here. */
    public boolean isIMBlockedByIB() {
        return false;
    }

    public boolean isSharedGlobalDirectory() {
        return false;
    }

    public boolean isPropertyInit() {
        return propertyInit;
    }

    /** The signed-in user's own entry ("My Notes"). */
    public boolean isMyNote() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // False when this entry has no jid or no messenger is available.
        return jid != null && messenger != null && jid.equals(messenger.getMyJid());
    }

    public boolean isFromPhoneContacts() {
        // Only entries built by fromContact, or given an id with setContactId, count.
        return contactId >= 0;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    /** The address-book person this entry came from, if any. */
    @Nullable
    public ABContactsCache.Contact getContact() {
        // Looked up in the cache on every call.
        return contactId < 0 ? null : ABContactsCache.getInstance().getContactById(contactId);
    }

    /** The contact's number in the cloud phone system: extension or direct number; none here. */
    @Nullable
    public String getCloudDefaultPhoneNo(boolean directNumber) {
        return sipPhoneNumber;
    }

    /** The contact's numbers reachable from outside (direct numbers); empty when none. */
    @NonNull
    public java.util.List<String> getExternalCloudNumbers() {
        java.util.List<String> numbers = new java.util.ArrayList<>();
        // A null or empty number gives an empty list; there is never more than one number.
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            numbers.add(phoneNumber);
        }
        return numbers;
    }

    /** The bot's slash commands; the engine lists none for the contacts it holds. */
    @NonNull
    public java.util.List<com.belrozo.videobox.ptapp.IMProtos.RobotCommand> getRobotCommands() {
        // A copy, so callers cannot change the stored commands.
        return new java.util.ArrayList<>(robotCommands);
    }

    /** The text a bot's commands start with ("/" when the bot sets none). */
    @Nullable
    public String getRobotCmdPrefix() {
        // Null for anything but a bot.
        return robot ? (robotCmdPrefix == null ? "/" : robotCmdPrefix) : null;
    }

    /** An entry for an address-book person. */
    @NonNull
    public static IMAddrBookItem fromContact(@NonNull ABContactsCache.Contact contact) {
        IMAddrBookItem item = new IMAddrBookItem();
        item.contactId = contact.contactId;
        item.screenName = contact.displayName;
        item.sortKey = contact.displayName;
        item.phoneNumber = contact.getDisplayPhoneNumber();
        item.propertyInit = true;
        return item;
    }

    @NonNull
    public AvatarView.AvatarParams getAvatarParamsBuilder() {
        return new AvatarView.AvatarParams().setName(screenName, jid).setPath(avatarPath);
    }

    /** A contact row for this entry, reusing the old row when it is one. */
    @NonNull
    public IMAddrBookItemView getView(@NonNull Context context, @Nullable View convertView, boolean isSync, boolean isZoomRoom) {
        // Only an IMAddrBookItemView is reused; any other convertView is replaced.
        IMAddrBookItemView view = convertView instanceof IMAddrBookItemView
                ? (IMAddrBookItemView) convertView : new IMAddrBookItemView(context);
        view.bind(this, isSync, isZoomRoom);
        return view;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IMAddrBookItem)) {
            return false;
        }
        IMAddrBookItem other = (IMAddrBookItem) o;
        // With a jid, equal jids decide. Without one, both must lack a jid and share a non-null
        // e-mail, so two entries without jid or e-mail are equal only to themselves.
        return jid == null ? other.jid == null && email != null && email.equals(other.email) : jid.equals(other.jid);
    }

    @Override
    public int hashCode() {
        // Follows equals: the jid, else the e-mail, else 0, so equal entries always share a hash.
        return jid != null ? jid.hashCode() : (email != null ? email.hashCode() : 0);
    }
}
