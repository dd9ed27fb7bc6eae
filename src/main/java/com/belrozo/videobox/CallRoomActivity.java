/*
 * Fills this screen with CallRoomDialog's form, and show() starts the screen through
 * ActivityLauncher.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.CallRoomDialog;
import com.belrozo.videobox.util.ActivityLauncher;

import us.zoom.androidlib.app.ZMActivity;

/** The call-a-room screen on phones: CallRoomDialog's form as the whole screen. */
public class CallRoomActivity extends ZMActivity {
    public static void show(@NonNull Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, CallRoomActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is added only on first creation. After recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CallRoomDialog(), CallRoomDialog.class.getName())
                    .commitNow();
        }
    }
}
