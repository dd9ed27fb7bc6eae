package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.sip.EndMeetingInPBXDialog;

import us.zoom.androidlib.app.ZMActivity;

/**
 * A bare screen that asks, while a meeting is on, how to move a phone call into a meeting
 * (1 upgrade the call, 2 join the meeting the far side asks for): it holds EndMeetingInPBXDialog and
 * finishes once the meeting side starts.
 */
public class CallingActivity extends ZMActivity {

    public static final String EXTRA_CALL_ID = "callId";
    public static final String EXTRA_ACTION = "action";

    public static void show(@NonNull Context context, @Nullable String callId, int action) {
        Intent intent = new Intent(context, CallingActivity.class);
        intent.putExtra(EXTRA_CALL_ID, callId);
        intent.putExtra(EXTRA_ACTION, action);
        // A context that is not an activity, such as a service or the application, needs a new
        // task to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prompt is opened only on a first create, not again after recreation. A missing
        // action extra counts as 1.
        if (savedInstanceState == null) {
            EndMeetingInPBXDialog.showMeetingDialog(this, getIntent().getStringExtra(EXTRA_CALL_ID),
                    getIntent().getIntExtra(EXTRA_ACTION, 1));
        }
    }
}
