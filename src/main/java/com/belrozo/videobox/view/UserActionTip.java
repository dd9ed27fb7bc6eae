/*
 * Builds a tip view of actions on one participant: make host, chat, mute or unmute, and expel.
 * Construction inflates the buttons and shows either mute or unmute, depending on the
 * participant's current audio state. onClick sends each button to its action by view id. Every
 * action works on the participant's nodeId and then dismisses the tip. makeHost, openChat and
 * expel cast the context to ZMActivity, so any other context type throws a ClassCastException on
 * those clicks.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.fragment.ChatFragmentUtils;
import com.belrozo.videobox.fragment.ConfHostUtils;
import com.belrozo.videobox.fragment.ExpelDialogUtils;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public final class UserActionTip extends ZMTip implements View.OnClickListener {

    /**
     * The participant all actions target. It is set once in the constructor and read for its
     * nodeId.
     */
    private ParticipantListItem user;

    /** The tip of actions on one participant; the context is the screen showing it, a ZMActivity. */
    @NonNull
    public static UserActionTip create(@NonNull Context context, @NonNull ParticipantListItem user) {
        return new UserActionTip(context, user);
    }

    private UserActionTip(Context context, ParticipantListItem user) {
        super(context);
        this.user = user;
        initViews();
    }

    private UserActionTip(Context context, AttributeSet attr, ParticipantListItem user) {
        super(context, attr);
        this.user = user;
        initViews();
    }

    private void initViews() {
        inflate(this.getContext(), R.layout.zm_plistitem_action_tip, this);
        Button btnMakeHost = (Button) this.findViewById(R.id.btnMakeHost);
        Button btnChat = (Button) this.findViewById(R.id.btnChat);
        Button btnMute = (Button) this.findViewById(R.id.btnMute);
        Button btnUnmute = (Button) this.findViewById(R.id.btnUnmute);
        Button btnExpel = (Button) this.findViewById(R.id.btnExpel);

        // Looks up the participant by nodeId. If the user or the audio status is missing, this is
        // false, so the mute button shows and unmute is hidden.
        boolean isMuted = ConfMgr.getInstance().getUserById(this.user.nodeId) != null
                && ConfMgr.getInstance().getUserById(this.user.nodeId).getAudioStatusObj() != null
                && ConfMgr.getInstance().getUserById(this.user.nodeId).getAudioStatusObj().getIsMuted();
        // Exactly one of mute and unmute stays visible. Both still get listeners below, but a
        // hidden button cannot be tapped.
        if (isMuted) {
            btnMute.setVisibility(GONE);
        } else {
            btnUnmute.setVisibility(GONE);
        }

        btnMakeHost.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnMute.setOnClickListener(this);
        btnUnmute.setOnClickListener(this);
        btnExpel.setOnClickListener(this);
    }

    @Override
    public final void onClick(@NonNull View v) {
        // An id that matches none of the five buttons does nothing.
        int id = v.getId();
        if (id == R.id.btnMakeHost) {
            makeHost();
        } else if (id == R.id.btnChat) {
            openChat();
        } else if (id == R.id.btnMute) {
            mute();
        } else if (id == R.id.btnUnmute) {
            unmute();
        } else if (id == R.id.btnExpel) {
            expel();
        }
    }

    private void makeHost() {
        ZMActivity activity = (ZMActivity) this.getContext();
        ConfHostUtils.show(activity, this.user.nodeId);
        this.dismiss();
    }

    private void openChat() {
        ZMActivity activity = (ZMActivity) this.getContext();
        // The chat fragment is found through the activity's support fragment manager, and the chat
        // is opened there for this participant's nodeId.
        FragmentManager fm = activity.getSupportFragmentManager();
        MeetingUtils.openChatForFragment(ChatFragmentUtils.findFragment(fm), this.user.nodeId);
        this.dismiss();
    }

    private void mute() {
        // Mute and unmute send different command codes with the participant's nodeId. The result
        // of handleUserCmd is ignored, and the tip is dismissed either way.
        ConfMgr.getInstance().handleUserCmd(47, this.user.nodeId);
        this.dismiss();
    }

    private void unmute() {
        ConfMgr.getInstance().handleUserCmd(48, this.user.nodeId);
        this.dismiss();
    }

    private void expel() {
        ZMActivity activity = (ZMActivity) this.getContext();
        // Opens the expel dialog for this participant. The tip closes right away, without waiting
        // for the dialog's outcome.
        ExpelDialogUtils.show(activity, this.user.nodeId);
        this.dismiss();
    }

    private void openChatFor(ParticipantListItem participantListItem) {
        ZMActivity activity = (ZMActivity) this.getContext();
        FragmentManager fm = activity.getSupportFragmentManager();
        MeetingUtils.openChatForFragment(ChatFragmentUtils.findFragment(fm), participantListItem.nodeId);
    }
}
