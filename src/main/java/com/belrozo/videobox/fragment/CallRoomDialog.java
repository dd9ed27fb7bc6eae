/*
 * Dials a room system and shows the call's progress. onCreateView inflates the layout, wires both
 * buttons, and registers this fragment for room-call events; onDestroyView unregisters it, so
 * events are only received while the views exist. Call picks a device type from the address and
 * starts the call-out. onRoomCallEvent then updates the same status line as the call progresses.
 * Cancel asks the helper to cancel and closes the screen.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.view.RoomDeviceAutoCompleteTextView;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Call a room system: its address (IP or number) typed or picked from the account's rooms as
 * you type; Call dials it and the screen shows how the call goes. A dialog on large screens,
 * CallRoomActivity's content elsewhere.
 */
public class CallRoomDialog extends ZMDialogFragment implements View.OnClickListener, PTUI.IRoomCallListener {
    /** Room call event: the call-out status changed. */
    private static final int EVENT_CALLOUT_STATUS = 8;

    /**
     * The two view fields are set in onCreateView and checked for null before use, since events or
     * clicks can arrive when they are not set.
     */
    @Nullable
    private RoomDeviceAutoCompleteTextView addressEdit;
    @Nullable
    private TextView statusText;

    public static void show(@NonNull FragmentManager fm) {
        if (shouldShow(fm, CallRoomDialog.class.getName(), null)) {
            new CallRoomDialog().show(fm, CallRoomDialog.class.getName());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_call_room, container, false);
        addressEdit = view.findViewById(R.id.edtRoomDevice);
        statusText = view.findViewById(R.id.txtCallRoomStatus);
        view.findViewById(R.id.btnCallRoomDevice).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        // This registration is paired with the removal in onDestroyView; without that removal,
        // events would reach a fragment whose views are gone.
        PTUI.getInstance().addRoomCallListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        PTUI.getInstance().removeRoomCallListener(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.btnCancel) {
            MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
            if (helper != null) {
                // The screen closes even when there is no meeting helper to cancel through.
                helper.cancelRoomDevice();
            }
            finishFragment(true);
        } else if (v.getId() == R.id.btnCallRoomDevice && addressEdit != null && statusText != null) {
            // Surrounding spaces are trimmed. An empty address, or no helper, leaves the status
            // line unchanged.
            String address = addressEdit.getText().toString().trim();
            MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
            if (address.isEmpty() || helper == null) {
                return;
            }
            int deviceType = address.matches("^\\+?[0-9]+$") ? 2 : 1;
            // This status reflects only whether the call-out was started. Later room-call events
            // overwrite it.
            if (helper.callOutRoomSystem(address, deviceType, 2)) {
                statusText.setText(R.string.zm_lbl_calling_room);
            } else {
                statusText.setText(R.string.zm_msg_call_room_failed);
            }
        }
    }

    /** 1: calling; 0: the room answered; any other result: the call failed. */
    @Override
    public void onRoomCallEvent(int eventType, long result, boolean isActiveMeeting) {
        // Events of any other type are ignored, as is any event when statusText is not set.
        if (eventType != EVENT_CALLOUT_STATUS || statusText == null) {
            return;
        }
        // Example: result 0 shows connected, 1 shows calling, and any other value, such as 5,
        // shows the failure text.
        if (result == 0) {
            statusText.setText(R.string.zm_lbl_room_connected);
        } else if (result == 1) {
            statusText.setText(R.string.zm_lbl_calling_room);
        } else {
            statusText.setText(R.string.zm_msg_call_room_failed);
        }
    }
}
