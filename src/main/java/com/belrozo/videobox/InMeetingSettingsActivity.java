/*
 * Shows the meeting's mute-on-entry, chime and waiting-room switches with their current values
 * from ConfMgr and its audio object, and writes each change straight back to them. The switches
 * are enabled only for a host or co-host; for anyone else, or when the own user can't be found,
 * they stay read-only.
 */
package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The meeting's settings (from the More menu): mute on entry, chime on join and leave, and the
 * waiting room for those who join. A host or co-host changes them; others see them.
 */
public class InMeetingSettingsActivity extends ZMActivity {

    public static void show(@NonNull ConfActivity activity) {
        activity.startActivity(new Intent(activity, InMeetingSettingsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_in_meeting_settings);
        final ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser myself = confMgr.getMyself();
        // A missing own user counts as having no right to change anything, so all three boxes end
        // up disabled.
        boolean canChange = myself != null && myself.isHostCoHost();
        final AudioSessionMgr audio = confMgr.getAudioObj();
        CheckBox chkMuteOnEntry = findViewById(R.id.chkMuteOnEntry);
        CheckBox chkPlayChime = findViewById(R.id.chkPlayChime);
        CheckBox chkWaitingRoom = findViewById(R.id.chkEnableWaitingRoom);
        // With no audio object this box shows unchecked, and its listener below then changes
        // nothing.
        chkMuteOnEntry.setChecked(audio != null && audio.isMuteOnEntryOn());
        chkPlayChime.setChecked(confMgr.isPlayChimeOn());
        chkWaitingRoom.setChecked(confMgr.isPutOnHoldOnEntryOn());
        for (CheckBox box : new CheckBox[] {chkMuteOnEntry, chkPlayChime, chkWaitingRoom}) {
            box.setEnabled(canChange);
        }
        // Listeners are attached only after the boxes hold their loaded values, so filling them in
        // doesn't send those same values back to the meeting.
        chkMuteOnEntry.setOnCheckedChangeListener((v, on) -> {
            if (audio != null) {
                audio.setMuteOnEntry(on);
            }
        });
        chkPlayChime.setOnCheckedChangeListener((v, on) -> confMgr.setPlayChimeOnOff(on));
        chkWaitingRoom.setOnCheckedChangeListener((v, on) -> confMgr.setPutOnHoldOnEntry(on));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
    }
}
