/*
 * Opens a screen whose only content is a JoinConfDialog fragment added over the whole content
 * area.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.JoinConfDialog;
import com.belrozo.videobox.util.ActivityLauncher;

import us.zoom.androidlib.app.ZMActivity;

/** The join screen on phones: JoinConfDialog's form as the whole screen. */
public class JoinConfActivity extends ZMActivity {
    public static void show(@NonNull Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, JoinConfActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // under the same tag, and adding another would stack two forms.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new JoinConfDialog(), JoinConfDialog.class.getName())
                    .commitNow();
        }
    }
}
