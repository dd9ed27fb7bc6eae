/*
 * Lists voicemails from CmmSIPCallManager as text rows, and keeps a parallel list of the items so
 * that a row position maps back to its voicemail. refresh runs on every resume, rebuilds both
 * lists and shows either the empty text or the player button. Tapping a row stores the chosen item
 * and switches the player button to its pause state. Later taps on the button flip it between play
 * and pause while an item is chosen.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.sip.server.CmmSIPCallHistoryItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The Voicemail tab: the voicemails left for the user; tapping one chooses it and starts it, and
 * the player button pauses and resumes the chosen one.
 */
public class PhonePBXVoicemailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Nullable
    private AudioPlayerControllerButton playerButton;
    /**
     * Kept in the same order as the adapter rows, so a click at position i maps to
     * voicemails.get(i); refresh rebuilds both together.
     */
    @NonNull
    private final List<CmmSIPCallHistoryItem> voicemails = new ArrayList<>();
    /**
     * Holds the item object itself rather than a position, and refresh does not reset it.
     */
    @Nullable
    private CmmSIPCallHistoryItem chosen;
    @Nullable
    private ArrayAdapter<String> adapter;
    @Nullable
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_phone_pbx_voicemail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerButton = view.findViewById(R.id.btnPlayer);
        // Starts in the play state; refresh hides the button when there are no voicemails.
        playerButton.showPlayButton();
        playerButton.setOnClickListener(this);
        emptyView = view.findViewById(R.id.txtEmptyVoicemail);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, new ArrayList<>());
        ListView list = view.findViewById(R.id.listVoicemail);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once at creation, so voicemails that arrived while the
        // tab was off screen show up when it returns.
        refresh();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        voicemails.clear();
        voicemails.addAll(CmmSIPCallManager.getInstance().getVoicemails());
        List<String> rows = new ArrayList<>();
        for (CmmSIPCallHistoryItem item : voicemails) {
            String from = TextUtils.isEmpty(item.getPeerName()) ? item.getPeerNumber() : item.getPeerName();
            // Each row is formatted from the sender, meaning the name or else the number, and the
            // duration in seconds.
            rows.add(getString(R.string.zm_sip_voicemail_row_phonefix, from, item.getDurationSeconds()));
        }
        adapter.clear();
        adapter.addAll(rows);
        if (emptyView != null) {
            emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (playerButton != null) {
            // With no rows there is nothing to choose, so the player button is hidden.
            playerButton.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** The voicemail now chosen, null before the user picks one. */
    @Nullable
    public CmmSIPCallHistoryItem getChosenVoicemail() {
        return chosen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes voicemails directly, because the adapter rows were built from that
        // list in the same order.
        chosen = voicemails.get(position);
        if (playerButton != null) {
            playerButton.showPauseButton();
        }
    }

    /** Play and pause take turns on the player button, once a voicemail is chosen. */
    @Override
    public void onClick(View v) {
        // Taps are ignored until a row tap has chosen a voicemail.
        if (playerButton == null || chosen == null) {
            return;
        }
        // The branch flips the button's current state: playing shows play, otherwise it shows
        // pause.
        if (playerButton.isPlaying()) {
            playerButton.showPlayButton();
        } else {
            playerButton.showPauseButton();
        }
    }
}
