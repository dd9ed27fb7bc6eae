/*
 * Shows the incoming-call screen for one call, identified by the call id in its intent.
 * watchIncomingCalls registers a static listener once; when the manager reports a new inbound call
 * with status 23, that listener starts this activity from the application context. onCreate looks
 * the call up again and closes if it is gone. On a fresh start it adds either the emergency
 * fragment or SipIncomeFragment, with the call id as argument. Permission results are forwarded to
 * each hosted fragment that implements SipIncomeListener.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The screen of an incoming phone call: the red emergency screen for a safety-team call, else
 * the accept/decline screen. watchIncomingCalls makes every call that rings open it.
 */
public class SipIncomeActivity extends ZMActivity {

    /**
     * The same key is used in the launching intent and in the fragment arguments, so the fragments
     * read the id under this name.
     */
    public static final String EXTRA_CALL_ID = "callID";

    /** The screen shown inside: told of permission results and of the accepted call. */
    public interface SipIncomeListener {
        void onRetryMonitor();

        void onCancel();

        void onCallAccepted(String callId);

        boolean isEmergency();
    }

    /**
     * Keeps RINGER from being added twice; the shown code never removes it, so watching lasts for
     * the rest of the process.
     */
    private static boolean watching;

    @NonNull
    private static final SIPCallEventListenerUI.CallEventListener RINGER = new SIPCallEventListenerUI.SimpleCallEventListener() {
        @Override
        public void OnNewCallGenerate(String callId, int status) {
            super.OnNewCallGenerate(callId, status);
            CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItemByCallID(callId);
            Context context = com.belrozo.videobox.VideoBoxApplication.getInstance();
            // Starting the screen needs both the call item and the application context; without
            // either the event is dropped.
            if (item == null || context == null) {
                return;
            }
            // Outbound calls, and inbound ones with any status other than 23, do not open the
            // screen.
            if (item.isInbound() && status == 23) {
                show(context, callId);
            }
        }
    };

    /** From now on a ringing call opens this screen. */
    public static synchronized void watchIncomingCalls() {
        if (!watching) {
            watching = true;
            CmmSIPCallManager.addListener(RINGER);
        }
    }

    public static void show(@NonNull Context context, @Nullable String callId) {
        Intent intent = new Intent(context, SipIncomeActivity.class);
        intent.putExtra(EXTRA_CALL_ID, callId);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callId = getIntent().getStringExtra(EXTRA_CALL_ID);
        CmmSIPCallItem item = CmmSIPCallManager.getInstance().getCallItemByCallID(callId);
        // A call that ended before the activity started has no item, so the screen closes at once.
        if (item == null) {
            finish();
            return;
        }
        // On re-creation the fragment manager restores the fragment added earlier, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(EXTRA_CALL_ID, callId);
        // Non-null emergency info selects the emergency screen.
        if (item.getEmergencyInfo() != null) {
            SipIncomeEmergencyFragment.showEmergencyFragment(this, args);
        } else {
            SipIncomeFragment fragment = new SipIncomeFragment();
            fragment.setArguments(args);
            // commitNow applies the transaction synchronously, so the fragment exists before
            // onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, SipIncomeFragment.class.getName())
                    .commitNow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only the first result is checked; for example {GRANTED, DENIED} still calls
            // onRetryMonitor on each listener fragment, while a first denial or an empty array
            // calls nothing.
            if (fragment instanceof SipIncomeListener && grantResults.length > 0
                    && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                ((SipIncomeListener) fragment).onRetryMonitor();
            }
        }
    }
}
