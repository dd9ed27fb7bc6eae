package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.util.AvatarMemCache;
import com.belrozo.videobox.view.IMAddrBookItem;

/**
 * A person in a contacts picker, backed by the address-book entry. A "fake" item stands only for
 * a chip (a whole group, or a summary of several people) and has no entry.
 */
public class MMSelectContactsListItem extends MMBuddyItem {
    private static final long serialVersionUID = 1L;

    @Nullable
    private IMAddrBookItem addrBookItem;
    private boolean disabled;
    /**
     * Defaults to true so a new item is selectable until told otherwise.
     */
    private boolean includeExternal = true;
    private boolean fakeContactsListItem;

    public MMSelectContactsListItem() {
    }

    public MMSelectContactsListItem(@Nullable IMAddrBookItem item) {
        addrBookItem = item;
        // With a null entry the identity fields keep their defaults; otherwise both the buddy jid
        // and the item id are the entry's jid.
        if (item != null) {
            buddyJid = item.getJid();
            itemId = item.getJid();
            screenName = item.getScreenName();
            email = item.getEmail();
        }
    }

    @Nullable
    public IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    public void setBuddyJid(@Nullable String jid) {
        buddyJid = jid;
    }

    public void setItemId(@Nullable String id) {
        itemId = id;
    }

    public void setScreenName(@Nullable String name) {
        screenName = name;
    }

    /** A disabled row is shown checked and greyed: it was picked before and may not be changed. */
    public void setIsDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /** False when the rules on external users keep this person from being added. */
    public void setIncludeExternal(boolean includeExternal) {
        this.includeExternal = includeExternal;
    }

    public boolean isIncludeExternal() {
        return includeExternal;
    }

    public void setFakeContactsListItem(boolean fake) {
        fakeContactsListItem = fake;
    }

    public boolean isFakeContactsListItem() {
        return fakeContactsListItem;
    }

    /**
     * The row for this person, reusing convertView when it is one. The check box shows in both
     * choice modes; the e-mail replaces the presence line when asked for.
     */
    @NonNull
    public View getView(@Nullable Context context, @Nullable View convertView, boolean singleChoice,
                        boolean multipleChoice, @Nullable AvatarMemCache<String, Bitmap> avatarCache,
                        boolean lazyLoadAvatarDisabled, boolean showEmail, boolean alterHost) {
        // A convertView of another type, or null, is not reused; a new row is built.
        MMSelectContactsListItemView view = convertView instanceof MMSelectContactsListItemView
                ? (MMSelectContactsListItemView) convertView : new MMSelectContactsListItemView(context);
        view.setCheckVisible(singleChoice || multipleChoice);
        // This has to come before bindItem, which reads the flag to decide whether presence shows.
        view.setHidePresencePanel(showEmail);
        view.bindItem(this, alterHost);
        // Check and enabled state are set on every call so a reused row drops the state of the
        // person it showed before.
        view.setChecked(isChecked);
        // The row is enabled only when it is neither disabled nor kept out by the external-user
        // rules.
        view.setEnabled(!disabled && includeExternal);
        return view;
    }
}
