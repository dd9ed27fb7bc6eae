/*
 * Builds one row of a contacts picker and fills it from a MMSelectContactsListItem. The child
 * views are inflated and looked up once, in the constructor; bindItem then fills them. bindItem
 * reads the flag stored by setHidePresencePanel, so that setter has to run before bindItem for the
 * presence line to stay hidden.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;

import us.zoom.videomeetings.R;

/** Row of a contacts picker: avatar, name, e-mail or presence, and a check box. */
public class MMSelectContactsListItemView extends LinearLayout {
    private final AvatarView avatarView;
    private final TextView txtScreenName;
    private final TextView txtEmail;
    private final PresenceStateView presenceStateView;
    private final CheckBox checkBox;
    /**
     * Kept so that bindItem, which otherwise turns the presence view back on, leaves it hidden.
     */
    private boolean hidePresencePanel;

    public MMSelectContactsListItemView(@Nullable Context context) {
        super(context);
        View.inflate(context, R.layout.zm_mm_select_contacts_list_item_chatsearch, this);
        avatarView = findViewById(R.id.avatarView);
        txtScreenName = findViewById(R.id.txtScreenName);
        txtEmail = findViewById(R.id.txtEmail);
        presenceStateView = findViewById(R.id.presenceStateView);
        checkBox = findViewById(R.id.check);
    }

    public void setHidePresencePanel(boolean hide) {
        hidePresencePanel = hide;
        presenceStateView.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setCheckVisible(boolean visible) {
        checkBox.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the person; null clears the row for a group (the caller sets name and avatar). */
    public void bindItem(@Nullable MMSelectContactsListItem item, boolean alterHost) {
        // The null path does not touch the avatar, so a recycled row keeps its old picture until
        // setAvatar replaces it.
        IMAddrBookItem addr = item == null ? null : item.getAddrBookItem();
        if (item == null) {
            txtScreenName.setText("");
            txtEmail.setVisibility(GONE);
            presenceStateView.setVisibility(GONE);
            return;
        }
        setScreenName(item.getScreenName());
        String email = item.getEmail();
        // A null or empty e-mail hides the line rather than leaving a blank gap.
        if (email != null && email.length() > 0) {
            txtEmail.setText(email);
            txtEmail.setVisibility(VISIBLE);
        } else {
            txtEmail.setVisibility(GONE);
        }
        if (addr != null) {
            avatarView.show(addr.getAvatarParamsBuilder());
            // Presence shows only when there is an address-book entry, the panel is not hidden and
            // alterHost is false; in every other case it is hidden.
            if (!hidePresencePanel && !alterHost) {
                presenceStateView.setVisibility(VISIBLE);
                presenceStateView.setState(addr);
            } else {
                presenceStateView.setVisibility(GONE);
            }
        } else {
            // Without an address-book entry, the avatar is built from the screen name, with the
            // item id passed alongside it.
            avatarView.show(new AvatarView.AvatarParams().setName(item.getScreenName(), item.getItemId()));
            presenceStateView.setVisibility(GONE);
        }
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setScreenName(@Nullable CharSequence name) {
        // Null shows as empty text instead of leaving the recycled row's old name.
        txtScreenName.setText(name == null ? "" : name);
    }

    public void setAvatar(int resId) {
        avatarView.show(new AvatarView.AvatarParams().setResource(resId, null));
    }
}
