/*
 * An in-meeting chat fragment that shows the conversation for a user id taken from its arguments.
 * It appears either as a dialog under a fixed tag or inside an in-meeting activity. While its view
 * exists, it registers a ConfUI listener that forwards received messages and status change 28 to
 * the chat view, and onDestroyView unregisters it. Hosts and co-hosts also get a button that opens
 * the chat privilege dialog with the current attendee privilege.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.dialog.meeting.ChatPrivilegeDialog;
import com.belrozo.videobox.view.ConfChatViewOld;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The in-meeting chat: the messages exchanged with one participant, or with everyone (user 0),
 * and a box to write to them. Shown as a sheet over the meeting on a tablet, else as a screen of
 * its own (SimpleInMeetingActivity). New messages come from ConfUI while it is shown.
 */
public class ConfChatFragment extends ZMDialogFragment implements ConfChatViewOld.ChatBackListener {
    public static final String ARG_USER_ID = "userId";
    /**
     * The class name serves as the fragment tag, so getChatFragment finds the sheet that
     * showAsSheet added.
     */
    private static final String TAG = ConfChatFragment.class.getName();

    @Nullable
    private ConfChatViewOld chatView;

    private final ConfUI.SimpleConfUIListener confListener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onChatMessageReceived(String msgId, long senderId, String senderName, long receiverId,
                String receiverName, String content, long time) {
            // Only the message id and the two user ids reach the view; the other fields are not
            // used here.
            if (chatView != null) {
                chatView.onMessageReceived(msgId, senderId, receiverId);
            }
            return true;
        }

        @Override
        public boolean onConfStatusChanged2(int status, long result) {
            // 28: the chat privilege changed; the send box follows it.
            if (status == 28 && chatView != null) {
                chatView.reloadChat();
            }
            return true;
        }
    };

    /** The chat shown in this screen's fragment manager, as a sheet or a page. */
    @Nullable
    public static ConfChatFragment getChatFragment(@Nullable FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        Fragment fragment = fm.findFragmentByTag(TAG);
        return fragment instanceof ConfChatFragment ? (ConfChatFragment) fragment : null;
    }

    public static void showAsSheet(@NonNull FragmentManager fm, long userId) {
        // A sheet already shown is dismissed first, allowing state loss, so a new sheet replaces
        // it under the same tag.
        ConfChatFragment old = getChatFragment(fm);
        if (old != null) {
            old.dismissAllowingStateLoss();
        }
        ConfChatFragment fragment = new ConfChatFragment();
        fragment.setArguments(args(userId));
        fragment.show(fm, TAG);
    }

    public static void showAsActivity(@NonNull ZMActivity activity, int requestCode, long userId) {
        // The fragment is passed by class name with the same argument bundle that the sheet uses.
        SimpleInMeetingActivity.show(activity, ConfChatFragment.class.getName(), args(userId), requestCode, true);
    }

    @NonNull
    private static Bundle args(long userId) {
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        return args;
    }

    public long getSelectedUserId() {
        // Once the view exists, its current user is returned; before that, or after onDestroyView,
        // the argument is read, giving 0 if absent.
        if (chatView != null) {
            return chatView.getUserId();
        }
        Bundle args = getArguments();
        return args == null ? 0 : args.getLong(ARG_USER_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The view is built in code rather than inflated, and its back events reach this fragment
        // through onBack.
        chatView = new ConfChatViewOld(inflater.getContext());
        chatView.setListener(this);
        return chatView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (chatView != null) {
            chatView.setChatUser(args == null ? 0 : args.getLong(ARG_USER_ID));
        }
        // The host decides who may chat (ChatPrivilegeDialog: meeting or webinar choices).
        com.belrozo.videobox.confapp.CmmUser me = ConfMgr.getInstance().getMyself();
        View privilege = view.findViewById(R.id.btnChatPrivilege);
        // Only a host or co-host sees the button; without a "myself" user it stays hidden.
        privilege.setVisibility(me != null && me.isHostCoHost() ? View.VISIBLE : View.GONE);
        privilege.setOnClickListener(v -> {
            com.belrozo.videobox.confapp.CmmConfStatus status = ConfMgr.getInstance().getConfStatusObj();
            if (status != null) {
                // The dialog mode depends on whether the meeting is a webinar, and the current
                // attendee privilege is passed along.
                ChatPrivilegeDialog.showDialog(getParentFragmentManager(), MeetingUtils.isWebinar() ? 1
                        : ChatPrivilegeDialog.MODE_MEETING, status.getAttendeeChatPriviledge());
            }
        });
        // Registered after the view has its user, so a message arriving now finds the view ready;
        // removed in onDestroyView.
        ConfUI.getInstance().addListener(confListener);
    }

    @Override
    public void onDestroyView() {
        ConfUI.getInstance().removeListener(confListener);
        // Nulling the view makes a late callback do nothing and makes getSelectedUserId fall back
        // to the arguments.
        chatView = null;
        super.onDestroyView();
    }

    @Override
    public void onBack() {
        finishFragment(true);
    }
}
