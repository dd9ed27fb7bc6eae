/*
 * Shows the info screen for one SMS conversation: the two-person view with self and peer cards, or
 * the group view with a member count. start checks its input and opens this fragment inside
 * SimpleActivity, passing the contact list and session id in a Bundle. onCreateView reads them
 * back and picks the layout from the list size. For two contacts, index 0 is always treated as
 * self and index 1 as the peer, and getPeerContact relies on the same indexes. Taps go through
 * onClick to the peer details or number menu, the members dialog, the shared-content dialog or the
 * block flow. Between onStart and onStop a call-event listener on the CmmSIPCallManager singleton
 * can close the screen.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.AddrBookItemDetailsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.sip.SipCallFeatureFlags;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.PhoneNumberFormatter;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;
import com.belrozo.videobox.view.sip.PBXBlockHelper;
import com.belrozo.videobox.view.sip.PBXBlockNumberBean;
import com.belrozo.videobox.view.sip.PBXMenuItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.videomeetings.R;

/**
 * PBX SMS对话信息
 */

public class ConversationInfoFragment extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Bundle keys that start writes and onCreateView reads, so both sides must use the same
     * constants.
     */
    private static final String ARG_LIST_KEY = "ARG_LIST";
    private static final String ARG_SESSION_ID_KEY = "ARG_SESSION_ID";


    /**
     * Kept so the next showContactMenu call can dismiss a menu that is still open before it builds
     * a new one.
     */
    @Nullable
    private ZMAlertDialog contactMenuDialog;

    /* 若是一对一聊天为2个成员，如果是群聊为多个 */
    private ArrayList<PBXMessageContact> contacts;
    /**
     * Session id from the arguments, passed unchanged to PBXSessionContentDialog when the user
     * opens shared images or files.
     */
    @Nullable
    private String sessionId;

    // 标题栏
    private Button backButton;

    // 一对一聊天信息面板
    private View infoPanel;

    // 自己对应的控件
    private AvatarView selfAvatarView;
    private TextView selfNameView;
    private TextView selfNumberView;

    // 一对一聊天，对方对应的控件
    private View peerInfoLayout;
    private AvatarView peerAvatarView;
    private PresenceStateView peerPresenceView;
    private TextView peerNameView;
    private TextView peerNumberView;

    // 群聊成员对应的控件
    private View membersPanel;
    private View membersCountLayout;
    private TextView membersCountView;

    // 共享图片和文件
    private View shareImagesOption;
    private View shareFilesOption;

    // 拉黑设置
    private View blockPanel;
    private View blockLayout;

    /**
     * Returns without opening anything when the list is empty or the session id is null or empty,
     * so the fragment never starts without both values.
     */
    public static void start(@Nullable Fragment fragment, @NonNull ArrayList<PBXMessageContact> contacts,
                             @Nullable String sessionId) {
        if (contacts.size() == 0 || ZmStringUtils.isEmptyOrNull(sessionId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_LIST_KEY, contacts);
        bundle.putString(ARG_SESSION_ID_KEY, sessionId);
        // Hosts this fragment by class name inside SimpleActivity; onCreateView reads the same
        // bundle keys back through getArguments.
        SimpleActivity.show(fragment, ConversationInfoFragment.class.getName(), bundle, 0,
                false, 1);
    }

    /**
     * The public no-argument constructor lets the framework rebuild the fragment from its class
     * name, so state must come from the arguments and not from a constructor.
     */
    public ConversationInfoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is found once here and cached in fields, because onClick matches the tapped
        // view by identity against these references.
        View root = inflater.inflate(R.layout.zm_pbx_sms_conversation_info,
                container, false);
        backButton = (Button) root.findViewById(R.id.btnBack);
        infoPanel = (View) root.findViewById(R.id.one_chat_info_panel);
        selfNameView = (TextView) root.findViewById(R.id.txtSelfScreenName);
        selfNumberView = (TextView) root.findViewById(R.id.txtSelfNumber);
        selfAvatarView = root.findViewById(R.id.selfAvatarView);
        peerInfoLayout = (View) root.findViewById(R.id.peer_info_layout);
        peerAvatarView = root.findViewById(R.id.peerAvatarView);
        peerPresenceView = root.findViewById(R.id.peerPresenceStateView);
        peerNameView = root.findViewById(R.id.txtPeerScreenName);
        peerNumberView = root.findViewById(R.id.txtPeerNumber);
        membersPanel = (View) root.findViewById(R.id.panelMembers);
        membersCountLayout = root.findViewById(R.id.members_count_layout);
        membersCountView = root.findViewById(R.id.members_count_tv);
        shareImagesOption = root.findViewById(R.id.optionShareImages);
        shareFilesOption = root.findViewById(R.id.optionShareFiles);
        blockPanel = root.findViewById(R.id.panelBlock);
        blockLayout = root.findViewById(R.id.block_layout);

        // 单击事件
        backButton.setOnClickListener(this);
        peerInfoLayout.setOnClickListener(this);
        membersCountLayout.setOnClickListener(this);
        shareImagesOption.setOnClickListener(this);
        shareFilesOption.setOnClickListener(this);
        blockLayout.setOnClickListener(this);
        // 初始化参数
        Bundle args = getArguments();
        // With no arguments, or fewer than two contacts, no branch runs, so the layout keeps its
        // default visibility and contacts may stay null; getPeerContact handles that case.
        if (args != null) {
            sessionId = args.getString(ARG_SESSION_ID_KEY);
            contacts = (ArrayList<PBXMessageContact>) args.getSerializable(ARG_LIST_KEY);
            if (contacts != null && contacts.size() > 1) {
                // Exactly two contacts selects the one-to-one layout; for example, three contacts
                // take the else branch and the count label gets 3.
                if (contacts.size() == 2) {
                    // 一对一聊天
                    PBXMessageContact contact1 = contacts.get(0);
                    PBXMessageContact contact2 = contacts.get(1);
                    if (contact1 != null && contact2 != null) {
                        IMAddrBookItem item1 = contact1.getItem();
                        // A contact with no address book item shows its number in the name slot,
                        // and the number line is hidden so the number does not appear twice.
                        if (item1 == null) {
                            selfAvatarView.show(null);
                            selfNameView.setText(contact1.getDisplayPhoneNumber());
                            selfNumberView.setVisibility(View.GONE);
                        } else {
                            selfAvatarView.show(item1.getAvatarParamsBuilder());
                            // The screen name plus a trailing space is the format argument of the
                            // "you" string that labels the self card.
                            selfNameView.setText(getString(R.string.zm_pbx_you_100064,
                                    item1.getScreenName() + " "));
                            selfNumberView.setText(contact1.getDisplayPhoneNumber());
                        }
                        IMAddrBookItem item2 = contact2.getItem();
                        if (item2 == null) {
                            peerAvatarView.show(null);
                            peerPresenceView.setVisibility(View.GONE);
                            peerNameView.setText(contact2.getDisplayPhoneNumber());
                            peerNumberView.setVisibility(View.GONE);
                        } else {
                            peerAvatarView.show(item2.getAvatarParamsBuilder());
                            // The presence view is reset before item2's state is applied.
                            peerPresenceView.reset();
                            peerPresenceView.setState(item2);
                            peerNameView.setText(item2.getScreenName());
                            peerNumberView.setText(contact2.getDisplayPhoneNumber());
                        }
                        // Only the member panel is hidden here, so blockPanel stays visible and
                        // blockLayout can only be reached in the one-to-one layout.
                        membersPanel.setVisibility(View.GONE);
                    }
                } else {
                    // The group layout hides both the one-to-one panel and the block panel, so
                    // peer and block taps cannot happen for groups.
                    membersCountView.setText(getString(R.string.zm_mm_lbl_group_members_count_108993, contacts.size()));
                    infoPanel.setVisibility(View.GONE);
                    membersPanel.setVisibility(View.VISIBLE);
                    blockPanel.setVisibility(View.GONE);
                }
            }
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is added only while the fragment is started; onStop must remove it, or the
        // singleton would keep calling back into a stopped fragment.
        CmmSIPCallManager.getInstance().addListener(callEventListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        CmmSIPCallManager.getInstance().removeListener(callEventListener);
    }

    @Nullable
    private PBXMessageContact getPeerContact() {
        if (contacts == null || contacts.size() != 2) {
            return null;
        }
        return contacts.get(1);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finishFragment(true);
        } else if (v == peerInfoLayout) {
            showPeerMenu();
        } else if (v == membersCountLayout) {
            // The dialog gets the same list unchanged, and the member adapter labels its position
            // 0 as the current user.
            PBXMessageMembersDialog.show(this, contacts);
        } else if (v == shareImagesOption) {
            shareImages();
        } else if (v == shareFilesOption) {
            shareFiles();
        } else if (v == blockLayout) {
            // blockContact returns at once on null, so this tap does nothing unless the
            // conversation has exactly two contacts.
            blockContact(getPeerContact());
        }
    }


    /**
     * A peer with an address book item opens its details page; a peer with only a number gets the
     * action menu instead.
     */
    private void showPeerMenu() {
        PBXMessageContact peerContact = getPeerContact();
        if (peerContact == null) {
            return;
        }
        IMAddrBookItem item = peerContact.getItem();
        if (item != null) {
            AddrBookItemDetailsActivity.show(this, item);
        } else {
            showContactMenu(peerContact);
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; otherwise it stays until
     * showContactMenu replaces it.
     */
    private void dismissContactMenu() {
        if (contactMenuDialog != null && contactMenuDialog.isShowing()) {
            contactMenuDialog.dismiss();
            contactMenuDialog = null;
        }
    }

    /**
     * Shows no menu when the call manager reports restricted. Each entry carries an integer action
     * that the click switch matches, so a new entry needs a matching case. The block entry is
     * added only when there is a data network.
     */
    private void showContactMenu(PBXMessageContact contact) {
        dismissContactMenu();
        CmmSIPCallManager sipCallManager = CmmSIPCallManager.getInstance();
        if (sipCallManager.isRestricted()) {
            return;
        }
        boolean hasDataNetwork = ZmNetworkUtils.hasDataNetwork(getContext());
        ZMMenuAdapter<PBXMenuItem> menuAdapter = new ZMMenuAdapter<>(getContext(), false);
        List<PBXMenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new PBXMenuItem(getContext().getString(R.string.zm_mi_create_new_contact), 8));
        menuItemList.add(new PBXMenuItem(getContext().getString(R.string.zm_mi_add_to_existing_contact), 9));
        menuItemList.add(new PBXMenuItem(getContext().getString(R.string.zm_sip_copy_number_85339), 5));
        if (hasDataNetwork) {
            menuItemList.add(new PBXMenuItem(getContext().getString(R.string.zm_sip_block_caller_70435), 3));
        }
        menuAdapter.addAll(menuItemList);
        contactMenuDialog = new ZMAlertDialog.Builder(getContext())
                .setTitle(contact.getDisplayPhoneNumber())
                .setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tap can arrive after the fragment is detached, when getContext
                        // returns null, so the handler returns early.
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        // which is the row index in the adapter, in menuItemList order; without a
                        // data network there are three entries, indexes 0 to 2.
                        PBXMenuItem menuItem = menuAdapter.getItem(which);
                        switch (menuItem.getAction()) {
                            // Actions 8 and 9 call the same helper and differ only in the final
                            // flag, which is true for the add-to-existing entry.
                            case 8:
                                PhoneNumberFormatter.addToContacts(context, contact.getPhoneNumber(), false);
                                break;
                            case 9:
                                PhoneNumberFormatter.addToContacts(context, contact.getPhoneNumber(), true);
                                break;
                            case 3:
                                blockContact(contact);
                                break;
                            case 5:
                                // Copies the raw phone number, not the formatted display number
                                // shown in the title, and shows the toast before copying.
                                String text = contact.getPhoneNumber();
                                Toast.makeText(context,
                                        context.getString(R.string.zm_sip_copy_number_toast_85339),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                ZmMimeTypeUtils.copyText(context,
                                        text);
                                break;
                        }
                    }
                })
                .create();
        // A tap outside the menu cancels it without any action.
        contactMenuDialog.setCanceledOnTouchOutside(true);
        contactMenuDialog.show();
    }

    /**
     * Returns when there is no contact or no host activity, and the cast requires the host to be a
     * ZMActivity. The screen name is sent only when an address book item exists; otherwise null
     * goes with the number.
     */
    final void blockContact(PBXMessageContact contact) {
        if (contact == null) {
            return;
        }
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity == null) {
            return;
        }
        IMAddrBookItem peerContact = contact.getItem();
        PBXBlockHelper.block(activity, new PBXBlockNumberBean(contact.getPhoneNumber(), (peerContact == null ? null
                : peerContact.getScreenName()), 2));
    }

    /**
     * Both share options open the same dialog for this session and differ only in the integer
     * passed: 1 here, 0 for files.
     */
    private void shareImages() {
        PBXSessionContentDialog.show(this, sessionId, 1);
    }

    private void shareFiles() {
        PBXSessionContentDialog.show(this, sessionId, 0);
    }

    /**
     * Returns on a null or empty option list. The screen closes only when the list contains option
     * bit 1024L and SipCallFeatureFlags.isAlerting() is false.
     */
    private SIPCallEventListenerUI.CallEventListener2 callEventListener = new SIPCallEventListenerUI.CallEventListener2() {
        @Override
        public void OnPBXFeatureOptionsChanged(List<PTAppProtos.CmmPBXFeatureOptionBit> optionBitList) {
            super.OnPBXFeatureOptionsChanged(optionBitList);
            if (null == optionBitList || 0 == optionBitList.size()){
                return;
            }
            if (PhoneNumberFormatter.containsOptionBit(optionBitList, 1024L)) {
                if (!SipCallFeatureFlags.isAlerting()) {
                    finishFragment(true);
                }
            }
        }
    };
}
