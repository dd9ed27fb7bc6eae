/*
 * Serializable holder for one picker entry: its jid, item id, screen name, email and checked flag.
 * The fields are public and read back through plain getters. Only the checked state has a setter.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

import java.io.Serializable;

/** A pickable entry of a contacts picker: a person or a channel, checked or not. */
public class MMBuddyItem implements Serializable {
    /**
     * A fixed serialVersionUID means deserialisation does not depend on a class hash computed from
     * the members.
     */
    private static final long serialVersionUID = 1L;

    @Nullable
    public String buddyJid;
    @Nullable
    public String itemId;
    @Nullable
    public String screenName;
    @Nullable
    public String email;
    protected boolean isChecked;

    @Nullable
    public String getBuddyJid() {
        return buddyJid;
    }

    @Nullable
    public String getItemId() {
        return itemId;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }
}
