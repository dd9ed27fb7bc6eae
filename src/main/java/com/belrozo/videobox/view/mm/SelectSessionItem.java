/*
 * Represents one row of a session picker list, either a group chat or a one-to-one chat, and draws
 * it into a list item view that may be reused. Setters fill the row's fields. The two contains
 * methods then ask the messenger from PTApp whether the session involves a given contact. getView
 * inflates or reuses the row layout and binds the avatar, title and presence to it. For one-to-one
 * rows groupId holds the peer's JID, which both lookups compare against, and the address book
 * item's account status decides the dimmed look and the title suffix through isAccountActive.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

public final class SelectSessionItem {
    @NonNull
    private Handler handler = new Handler();
    /**
     * For a group session this is the group's id. For a one-to-one session the contains methods
     * compare it with a buddy's JID, so it must hold that JID.
     */
    private String groupId;
    private String title;
    private String subtitle;
    /**
     * Chooses the branch that every lookup and render step takes, so set it before calling the
     * contains methods or getView.
     */
    private boolean group;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private long timestamp;
    /**
     * Source of the avatar, account status and presence for one-to-one rows. It may be null, in
     * which case the row counts as active and no presence is bound.
     */
    private IMAddrBookItem addrBookItem;
    public SelectSessionItem()
    {
    }
    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    private String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private boolean isGroup() {
        return group;
    }

    public final void setGroup(boolean group)
    {
        this.group = group;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private IMAddrBookItem getAddrBookItem() {
        return addrBookItem;
    }

    public final void setAddrBookItem(IMAddrBookItem addrBookItem) {
        this.addrBookItem = addrBookItem;
    }

    /**
     * Returns true when this session involves the given phone number: for a group, when any
     * member's number matches; for a one-to-one session, when the buddy the messenger finds with
     * that number is this session's buddy. Null input, a missing messenger or an unknown group all give false.
     */
    public final boolean containsPhoneNumber(@Nullable String phoneNumber)
    {
        if (phoneNumber == null)
        {
            return false;
        }
        else
        {
            // Without a messenger there is nothing to look up, so the answer is false. The
            // variable is then reused to hold the group or buddy, hence the casts below.
            Object lookup = PTApp.getInstance().getZoomMessenger();
            if (lookup == null)
            {
                return false;
            }
            else
            {
                boolean groupSession = group;
                if (groupSession)
                {
                    lookup = ((ZoomMessenger)lookup).getGroupById(groupId);
                    if (lookup == null)
                    {
                        return false;
                    }
                    else
                    {
                        int buddyCount = ((ZoomGroup)lookup).getBuddyCount();
                        // The linear scan skips null members and stops at the first member whose
                        // number matches. With three members and a match at index 1, index 2 is
                        // never read.
                        for (int i = 0; i < buddyCount; i += 1)
                        {
                            ZoomBuddy buddy = ((ZoomGroup)lookup).getBuddyAt(i);
                            if (buddy != null)
                            {
                                boolean matches = ZmStringUtils.isSameString(phoneNumber, buddy.getPhoneNumber());
                                if (matches)
                                {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                }
                else
                {
                    // The messenger resolves the number to one buddy or null. The session matches
                    // only if that buddy's JID equals groupId, which for one-to-one rows is the
                    // peer's JID.
                    lookup = ((ZoomMessenger)lookup).getBuddyWithPhoneNumber(phoneNumber);
                    if (lookup == null) {
                        return false;
                    } else {
                        return ZmStringUtils.isSameString(groupId, ((ZoomBuddy)lookup).getJid());
                    }
                }
            }
        }
    }

    /**
     * Follows containsPhoneNumber but is keyed on JID. A group matches when any member's JID
     * equals jid, and a one-to-one session matches when the buddy found for jid has a JID equal to
     * groupId. A null jid, a missing messenger or an unknown group give false.
     */
    public final boolean containsJid(@Nullable String jid)
    {
        if (jid == null)
        {
            return false;
        }
        else
        {
            Object lookup = PTApp.getInstance().getZoomMessenger();
            if (lookup == null)
            {
                return false;
            }
            else
            {
                boolean groupSession = group;
                if (groupSession)
                {
                    lookup = ((ZoomMessenger)lookup).getGroupById(groupId);
                    if (lookup == null)
                    {
                        return false;
                    }
                    else
                    {
                        int buddyCount = ((ZoomGroup)lookup).getBuddyCount();
                        for (int i = 0; i < buddyCount; i += 1)
                        {
                            ZoomBuddy buddy;
                            buddy = ((ZoomGroup)lookup).getBuddyAt(i);
                            if (buddy != null)
                            {
                                boolean matches = ZmStringUtils.isSameString(jid, buddy.getJid());
                                if (matches)
                                {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                }
                else
                {
                    // Because the buddy is looked up first, a jid the messenger does not know
                    // gives false even if it equals groupId.
                    lookup = ((ZoomMessenger)lookup).getBuddyWithJID(jid);
                    if (lookup == null) {
                        return false;
                    } else {
                        return ZmStringUtils.isSameString(groupId, ((ZoomBuddy)lookup).getJid());
                    }
                }
            }
        }
    }

    /**
     * Builds or reuses the list row. It returns null only when context is null or no inflater is
     * obtained. When the messenger is missing, the inflated or recycled view is returned as it is,
     * with no data bound.
     */
    @Nullable
    public final View getView(@Nullable Context context, @Nullable View convertView, ViewGroup parent)
    {
        if (context == null) {
            return null;
        } else {
            // The tag marks views inflated here, so a convertView from another row type lacks it
            // and is replaced rather than reused.
            if (convertView == null || !"MMSelectSessionListItem".equals(convertView.getTag()))
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                if (inflater == null) {
                    return null;
                }
                convertView = inflater.inflate(R.layout.zm_mm_select_session_list_item, parent, false);
                convertView.setTag("MMSelectSessionListItem");
            }
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return convertView;
            } else {
                // Computed once so that the avatar alpha and the title style agree.
                boolean active = isAccountActive();
                AvatarView avatarView;
                avatarView = convertView.findViewById(R.id.avatarView);
                ZMEllipsisTextView titleView = convertView.findViewById(R.id.txtTitle);
                PresenceStateView presenceView = convertView.findViewById(R.id.imgPresence);
                if (avatarView != null) {
                    float f;
                    // Inactive accounts get their avatar at half opacity.
                    if (active) {
                        f = 1.0F;
                    } else {
                        f = 0.5F;
                    }
                    avatarView.setAlpha(f);
                    // One-to-one rows take avatar params from the address book item, and groups
                    // use the fixed group icon. A one-to-one row with no item leaves the reused
                    // view's avatar untouched.
                    if (!group && (addrBookItem != null)) {
                        AvatarView.AvatarParams params = addrBookItem.getAvatarParamsBuilder();
                        avatarView.setAvatar(params);
                    } else if (group) {
                        AvatarView.AvatarParams params = new AvatarView.AvatarParams();
                        AvatarView.AvatarParams groupParams = params.setResource(R.drawable.zm_ic_avatar_group, null);
                        avatarView.setAvatar(groupParams);
                    }
                }
                // When title is null this whole block is skipped, and the view keeps its earlier
                // text and style.
                if ((titleView != null) && (title != null))
                {
                    int i;
                    if (!group && (addrBookItem != null)) {
                        i = 0;
                        IMAddrBookItem item = addrBookItem;
                        // Status 1 adds the deactivated label and status 2 the terminated label. A
                        // resource id of 0 means no suffix, which is also what groups get.
                        int status = item.getAccountStatus();
                        if (status == 1)
                            i = R.string.zm_lbl_deactivated_62074;
                        else if (item.getAccountStatus() == 2)
                            i = R.string.zm_lbl_terminated_62074;
                    } else {
                        i = 0;
                    }
                    titleView.setEllipsisText(title, i);
                    int j;
                    // The style follows the same rule as the avatar alpha: normal when there is no
                    // item or the status is 0, deactivated otherwise.
                    if (active)
                        j = R.style.UIKitTextView_BuddyName_Normal;
                    else
                        j = R.style.UIKitTextView_BuddyName_Deactivate;
                    titleView.setTextAppearance(context, j);
                }
                // Presence is bound only for one-to-one rows whose peer the messenger knows. If
                // the item or the buddy is missing, the method returns early and presenceView
                // keeps the visibility it had.
                if (!group)
                {
                    IMAddrBookItem item = addrBookItem;
                    if (item == null) {
                        return convertView;
                    } else {
                        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(item.getJid());
                        if (buddy == null) {
                            return convertView;
                        } else {
                            zoomMessenger.isMyContact(item.getJid());
                        }
                        // 0 and 8 are the values of View.VISIBLE and View.GONE.
                        presenceView.setVisibility(0);
                        // The presence view gets a fresh item built from the live buddy, not the
                        // stored addrBookItem, so it shows the buddy's current presence.
                        IMAddrBookItem buddyItem = IMAddrBookItem.fromZoomBuddy(buddy);
                        presenceView.setState(buddyItem);
                        presenceView.refresh();
                    }
                } else {
                    presenceView.setVisibility(8);
                }
                return convertView;
            }
        }
    }

    /**
     * True when there is no address book item or its account status is 0. Any other status, for
     * example 1 or 2 as handled in getView, makes it false.
     */
    private boolean isAccountActive()
    {
        IMAddrBookItem item = addrBookItem;
        boolean result = true;
        boolean active = true;
        if (item != null)
        {
            int status = item.getAccountStatus();
            if (status != 0) {
                active = false;
            }
            result = active;
        }
        return result;
    }

    /**
     * Sets an icon and accessibility text from the connection state and the buddy's presence code.
     * A bad connection, or a buddy online on neither desktop nor mobile, gives the offline icon.
     * Otherwise codes 1, 2, 3 and 4 map to idle, dnd, available and xa, with xa drawn using the
     * dnd icon. Any other code shows available if the buddy is on mobile, and offline if not.
     */
    private static void updatePresenceIcon(ZoomMessenger messenger, @NonNull ImageView imageView, @NonNull ZoomBuddy buddy) {
        boolean connected = messenger.isConnectionGood();
        // iconRes starts as the offline icon and becomes the available icon once the buddy is
        // online, so both case 3 and the mobile branch of the default reuse it.
        int iconRes = R.drawable.zm_offline;
        if ((connected) && ((buddy.isDesktopOnline()) || (buddy.isMobileOnline())))
        {
            iconRes = R.drawable.zm_status_available;
            switch (buddy.getPresence())
            {
                case 1:
                    imageView.setImageResource(R.drawable.zm_status_idle);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_idle));
                    break;
                case 3:
                    imageView.setImageResource(iconRes);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_available));
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.zm_status_dnd);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_xa_19903));
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.zm_status_dnd);
                    imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_dnd_19903));
                    break;
                default:
                    if (buddy.isMobileOnline()) {
                        imageView.setImageResource(iconRes);
                        imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_available));
                    } else {
                        imageView.setImageResource(R.drawable.zm_offline);
                        imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_offline));
                    }
                    break;
            }
        }
        else
        {
            imageView.setImageResource(iconRes);
            imageView.setContentDescription(imageView.getResources().getString(R.string.zm_description_mm_presence_offline));
        }
    }
}
