/*
 * Broadcast receiver for the close-system-dialogs action that calls its listener only when the
 * reason extra equals "homekey". register subscribes it on a given context with a filter for that
 * single action, and unregister must be called on the same context to undo it.
 */
package com.belrozo.videobox.view.sip;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class HomeKeyReceiver extends BroadcastReceiver {
    @Nullable
    private OnHomeKeyListener listener = null;
    /**
     * Extra key and expected value, compared with case-sensitive equals on each broadcast.
     */
    final String reasonExtra = "reason";
    final String homeKeyReason = "homekey";

    public HomeKeyReceiver(@Nullable OnHomeKeyListener listener) {
        this.listener = listener;
    }

    private void register(@NonNull Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(this, filter);
    }

    private void unregister(@NonNull Context context) {
        context.unregisterReceiver(this);
    }

    @SuppressLint("MissingPermission")
    public void onReceive(Context context, @Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Intents with any other action are ignored.
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            String reason = intent.getStringExtra(reasonExtra);
            // The reason must be non-null and match exactly. A null listener turns every broadcast
            // into a no-op.
            if (reason != null && reason.equals(homeKeyReason) && listener != null) {
                listener.onHomeKeyPressed();
            }
        }
    }

    public interface OnHomeKeyListener {
        void onHomeKeyPressed();
    }
}
