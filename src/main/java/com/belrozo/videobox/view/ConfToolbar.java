/*
 * Inflates the meeting toolbar layout into itself and hands taps on its eight buttons to one
 * Listener. It keeps two pieces of state: the visibility bit mask and the unread chat count.
 * setButtons shows or hides the optional buttons by mask bit, and setChatsButton relabels chat
 * with the count. refreshStates relabels audio, video and hand from the user's audio status, the
 * video session and the raise-hand state. Nothing here hides the audio, video, participants or
 * share buttons.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

import us.zoom.videomeetings.R;

/**
 * The in-meeting toolbar: audio, video and participants always; join-audio (0x2), more (0x20),
 * raise hand (0x40), Q&A (0x80) and chat (0x100) as the button mask from
 * MeetingUtils.updateToolbarButtons says.
 */
public class ConfToolbar extends LinearLayout implements View.OnClickListener {
    /**
     * Single-bit flags, combined with | into the value given to setButtons; e.g. 0x20 | 0x100 =
     * 0x120.
     */
    public static final int BUTTON_JOIN_AUDIO = 0x2;
    public static final int BUTTON_MORE = 0x20;
    public static final int BUTTON_RAISE_HAND = 0x40;
    public static final int BUTTON_QA = 0x80;
    public static final int BUTTON_CHAT = 0x100;

    /** Told which button the user pressed. */
    public interface Listener {
        void onClickAudio();

        void onClickVideo();

        void onClickPList();

        void onClickRaiseHand();

        void onClickChat();

        void onClickQA();

        void onClickMore();

        void onClickShare();
    }

    @Nullable
    private Listener listener;
    /**
     * Last mask from setButtons; it starts at 0, but the buttons keep their layout visibility
     * until setButtons is first called.
     */
    private int buttons;
    private int unreadChats;

    public ConfToolbar(Context context) {
        this(context, null);
    }

    public ConfToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below find the buttons.
        inflate(context, R.layout.zm_conf_toolbar, this);
        for (int id : new int[] {R.id.btnAudio, R.id.btnVideo, R.id.btnPList, R.id.btnRaiseHand, R.id.btnChat,
                R.id.btnQA, R.id.btnMore, R.id.btnShare}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public int getButtons() {
        return buttons;
    }

    /** Shows the buttons whose bits are set. */
    public void setButtons(int buttons) {
        this.buttons = buttons;
        // Each show call reads the field just stored, so it must be assigned first.
        show(R.id.btnMore, BUTTON_MORE);
        show(R.id.btnRaiseHand, BUTTON_RAISE_HAND);
        show(R.id.btnQA, BUTTON_QA);
        show(R.id.btnChat, BUTTON_CHAT);
    }

    /** The chat button's count of unread messages. */
    public void setChatsButton(int unread) {
        unreadChats = unread;
        Button chat = findViewById(R.id.btnChat);
        // For unread 3 the label is the formatted unread string with 3; zero or a negative count
        // gives the plain chat label.
        chat.setText(unread > 0 ? getContext().getString(R.string.zm_btn_chat_unread, unread)
                : getContext().getString(R.string.zm_btn_chat));
    }

    public int getUnreadChats() {
        return unreadChats;
    }

    /** Labels the audio, video and hand buttons with the user's current state. */
    public void refreshStates(@Nullable CmmUser myself) {
        Button audio = findViewById(R.id.btnAudio);
        Button video = findViewById(R.id.btnVideo);
        Button hand = findViewById(R.id.btnRaiseHand);
        ConfAppProtos.CmmAudioStatus audioStatus = myself == null ? null : myself.getAudioStatusObj();
        // With no user, no audio status, or audio type 2, the button offers joining audio instead
        // of mute or unmute.
        if (audioStatus == null || audioStatus.getAudiotype() == 2L) {
            audio.setText(R.string.zm_btn_join_audio);
        } else {
            audio.setText(audioStatus.getIsMuted() ? R.string.zm_btn_unmute : R.string.zm_btn_mute);
        }
        VideoSessionMgr videoMgr = ConfMgr.getInstance().getVideoObj();
        // The video label comes from the meeting's video session, not from the user object; no
        // session reads as stopped.
        video.setText(videoMgr != null && videoMgr.isVideoStarted() ? R.string.zm_btn_stop_video : R.string.zm_btn_start_video);
        hand.setText(myself != null && myself.getRaiseHandState() ? R.string.zm_btn_lower_hand : R.string.zm_btn_raise_hand);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Taps before setListener, or after it is set to null, are dropped.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnAudio) {
            listener.onClickAudio();
        } else if (id == R.id.btnVideo) {
            listener.onClickVideo();
        } else if (id == R.id.btnPList) {
            listener.onClickPList();
        } else if (id == R.id.btnRaiseHand) {
            listener.onClickRaiseHand();
        } else if (id == R.id.btnChat) {
            listener.onClickChat();
        } else if (id == R.id.btnQA) {
            listener.onClickQA();
        } else if (id == R.id.btnMore) {
            listener.onClickMore();
        } else if (id == R.id.btnShare) {
            listener.onClickShare();
        }
    }

    private void show(int id, int bit) {
        // For buttons 0x60 this shows more and raise hand and sets Q&A and chat to GONE, so they
        // take no space.
        findViewById(id).setVisibility((buttons & bit) != 0 ? VISIBLE : GONE);
    }
}
