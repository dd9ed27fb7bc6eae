/*
 * Shows one address-book contact as a row, with a screen name and status tag, avatar, presence, an
 * alert bell, an external-user marker, a wait-approval label, secondary text and an optional call
 * icon. bindWithMode stores the item and a display mode and sets the name at once. It then runs
 * updateView directly, or, when the item's properties are not initialized yet, posts a delayed
 * message whose handler runs updateView. displayMode decides whether the call icon shows and
 * whether the secondary text is the signature or a phone number. getDescription builds a text
 * summary from whichever parts are visible.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.feature.chat.ChatActionHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.BuddyAlertHelper;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMEllipsisTextView;
import us.zoom.videomeetings.R;

public class IMAddrBookItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Message code for the deferred refresh that bindWithMode posts and handleMessage consumes.
     */
    private static final int MSG_UPDATE = 1;

    public interface ActionClickListener {
        void onActionClick(IMAddrBookItem item);
    }

    private ZMEllipsisTextView screenNameView;
    private AvatarView avatarView;
    private TextView externalUserView;
    protected TextView customMessageView;
    private TextView waitApprovalView;
    protected TextView emailView;
    protected PresenceStateView presenceView;
    private ImageView bellView;
    protected ImageView callView;

    @Nullable
    protected IMAddrBookItem dataItem;

    private int displayMode;

    private ActionClickListener actionListener;

    @NonNull
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE: {
                    boolean isSync = msg.arg1 != 0;
                    boolean isZoomRoom = msg.arg2 != 0;
                    updateView();
                }
                break;
                default:
                    break;
            }
        }
    };

    public IMAddrBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IMAddrBookItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflateLayout();
        screenNameView = findViewById(R.id.txtScreenName);
        avatarView = findViewById(R.id.avatarView);
        externalUserView = findViewById(R.id.txtExternalUser);
        customMessageView = findViewById(R.id.txtCustomMessage);
        waitApprovalView = findViewById(R.id.waitApproval);
        emailView = findViewById(R.id.email);
        presenceView = findViewById(R.id.presenceStateView);
        bellView = findViewById(R.id.imgBell);
        callView = findViewById(R.id.imageCall);

        presenceView.updateLayout();

        // Only the call icon is wired to this view's onClick.
        callView.setOnClickListener(this);
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.zm_addrbook_item, this);
    }

    public void setOnActionClickListner(ActionClickListener listener) {
        this.actionListener = listener;
    }

    /**
     * The tag is chosen in this order: my-notes first, then account status 1 (deactivated), then 2
     * (terminated), otherwise 0 (no tag). A null name leaves the current text in place. The cast
     * requires the runtime value to be a String.
     */
    public void setScreenName(@Nullable CharSequence txtScreenName) {
        if (txtScreenName != null) {
            int tagStringResId = 0;
            if (dataItem != null && dataItem.isMyNote()) {
                tagStringResId = R.string.zm_mm_msg_my_notes_65147;
            } else if (dataItem != null) {
                if (dataItem.getAccountStatus() == 1) {
                    tagStringResId = R.string.zm_lbl_deactivated_62074;
                } else if (dataItem.getAccountStatus() == 2) {
                    tagStringResId = R.string.zm_lbl_terminated_62074;
                }
            }
            screenNameView.setEllipsisText((String) txtScreenName, tagStringResId);
        }
    }

    @Nullable
    public IMAddrBookItem getDataItem() {
        return this.dataItem;
    }

    /**
     * Sets the name first so it shows even in the layout editor. The steps after that need the
     * messenger and return early without it.
     */
    private void updateView() {
        if (dataItem == null) {
            return;
        }

        setScreenName(BuddyNameUtil.getPedingDisplayName(dataItem));
        if (isInEditMode()) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (dataItem == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(dataItem.getJid());
        if (avatarView != null) {
            avatarView.setAvatar(dataItem.getAvatarParamsBuilder());
        }

        // Mode 1 shows the call icon; every other mode hides it.
        if(displayMode==1){
            callView.setVisibility(View.VISIBLE);
        }else{
            callView.setVisibility(View.GONE);
        }
        // update zoom user info
        if (buddy == null) {
            // With no buddy for this JID, the row is a non-messenger contact. The secondary text
            // shows the phone contact's display number only when that number is non-empty.
            waitApprovalView.setVisibility(View.GONE);
            bellView.setVisibility(View.GONE);

            boolean showPhoneContactView = false;
            String phoneDisplayString = null;
            if (dataItem.isFromPhoneContacts() && dataItem.getContact() != null) {
                phoneDisplayString = dataItem.getContact().getDisplayPhoneNumber();
                if (!ZmStringUtils.isEmptyOrNull(phoneDisplayString)) {
                    showPhoneContactView = true;
                }
            }

            if (showPhoneContactView) {
                customMessageView.setVisibility(View.VISIBLE);
                customMessageView.setText(phoneDisplayString);
            } else {
                customMessageView.setVisibility(View.GONE);
            }

            // INVISIBLE keeps the presence slot's space so names stay aligned with rows that do
            // show presence.
            presenceView.setVisibility(View.INVISIBLE);
            externalUserView.setVisibility(View.GONE);

            // A pending email buddy overrides the settings above: the message and presence are
            // hidden and only the wait-approval label is shown.
            if (dataItem.isPendingEmailBuddy()) {
                customMessageView.setVisibility(View.GONE);
                presenceView.setVisibility(View.GONE);
                externalUserView.setVisibility(dataItem.isExternalUser() ? View.VISIBLE : View.GONE);
                waitApprovalView.setVisibility(View.VISIBLE);
            }
        } else {
            //判断联系人是否设置提醒
            boolean ifSetAlert = BuddyAlertHelper.isAlertSet(dataItem.getJid());
            bellView.setVisibility(ifSetAlert ? View.VISIBLE : View.GONE);
            // The state is set even when the indicator ends up hidden, so it is already current if
            // showPresence later makes it visible.
            this.presenceView.setState(dataItem);
            if (dataItem.isPending()) {
                customMessageView.setVisibility(View.GONE);
                this.presenceView.setVisibility(View.GONE);
                waitApprovalView.setVisibility(View.VISIBLE);
            } else {
                waitApprovalView.setVisibility(View.GONE);
                if (dataItem.isMyNote() || dataItem.getIsRoomDevice() || dataItem.isSharedGlobalDirectory() || !ChatActionHelper.canShowPresence(dataItem.getJid())) {
                    this.presenceView.setVisibility(View.GONE);
                } else {
                    this.presenceView.setVisibility(View.VISIBLE);
                }
            }

            externalUserView.setVisibility(dataItem.isExternalUser() ? View.VISIBLE : View.GONE);
            // Mode 0 shows the signature, mode 1 shows getCloudDefaultPhoneNo(false) and mode 2
            // shows getCloudDefaultPhoneNo(true). An empty result hides the line.
            String msg = dataItem.getSignature();
            if (displayMode == 1) {
                msg = dataItem.getCloudDefaultPhoneNo(false);
            } else if (displayMode == 2) {
                msg = dataItem.getCloudDefaultPhoneNo(true);
            }
            if (TextUtils.isEmpty(msg)) {
                customMessageView.setVisibility(View.GONE);
            } else {
                customMessageView.setVisibility(View.VISIBLE);
                customMessageView.setText(msg);
            }
        }

    }

    /**
     * Binds in mode 0 and allows the deferred refresh.
     */
    public final void bind(@Nullable IMAddrBookItem item, boolean isSync, boolean isZoomRoom) {
        bindWithMode(item, isSync, isZoomRoom, false, 0);
    }

    public void bindWithMode(@Nullable IMAddrBookItem item, boolean isSync, boolean isZoomRoom, boolean disableDelay, int mode) {
        if (item == null) {
            return;
        }
        this.dataItem = item;
        this.displayMode = mode;
        setScreenName(BuddyNameUtil.getPedingDisplayName(this.dataItem));

        // Drops any refresh still pending from an earlier bind, so a reused row updates only for
        // its newest item.
        handler.removeMessages(MSG_UPDATE);

        // An uninitialized item is refreshed 150 ms later unless disableDelay is set. An
        // initialized item, or disableDelay set to true, updates immediately.
        if (!item.isPropertyInit() && !disableDelay) {
            // Clears presence so the previous item's state is not shown during the 150 ms wait.
            presenceView.resetState();

            Message msg = handler.obtainMessage(MSG_UPDATE, isSync ? 1 : 0, isZoomRoom ? 1 : 0);
            handler.sendMessageDelayed(msg, 150);
        } else {
            updateView();
        }
    }

    public final void showPresence() {
        if (presenceView != null) {
            presenceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the line only when it is currently hidden, so text set by updateView is never
     * overwritten. Empty or null text is ignored.
     */
    public final void showCustomMessage(@Nullable String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (customMessageView.getVisibility() == View.GONE) {
                customMessageView.setText(msg);
                customMessageView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshPresence() {
        presenceView.resetState();
    }

    @Override
    public void onClick(@Nullable View v) {
        if (v == null) {
            return;
        }

        // Clicks on any other view are ignored. A click on the call icon passes the current item,
        // which may be null if nothing has been bound yet.
        if (v.getId() == R.id.imageCall) {
            if (actionListener != null) {
                actionListener.onActionClick(this.dataItem);
            }
        }
    }

    private void notifyActionClick() {
        if (actionListener != null) {
            actionListener.onActionClick(this.dataItem);
        }
    }

    /**
     * The parts are appended in a fixed order (presence, name, external marker, secondary text)
     * with no separators between them. Presence and secondary text are included only while their
     * views are VISIBLE.
     */
    @NonNull
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        if (presenceView != null && presenceView.getVisibility() == View.VISIBLE && !ZmStringUtils.isEmptyOrNull(presenceView.getPresenceDescription())) {
            description.append(presenceView.getPresenceDescription());
        }
        //name
        String name = BuddyNameUtil.getPedingDisplayName(dataItem);
        if (!ZmStringUtils.isEmptyOrNull(name)) {
            description.append(name);
        }
        //external

        if (externalUserView != null && externalUserView.getVisibility() == View.VISIBLE) {
            description.append(externalUserView.getContentDescription());
        }

        // Message or Etc
        if (customMessageView != null && customMessageView.getVisibility() == View.VISIBLE) {
            description.append(customMessageView.getText().toString());
        }
        return description.toString();
    }
}
