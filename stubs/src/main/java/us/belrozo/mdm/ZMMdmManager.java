// Stand-in for the maker's device-management library (us.belrozo.mdm): reads the restrictions an
// MDM sets on the app through the platform's RestrictionsManager.
package us.belrozo.mdm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A single shared instance keeps the app's restrictions Bundle, loaded from RestrictionsManager on
 * registration and again on each restrictions-changed broadcast; the policy provider, made at
 * first registration, reads that Bundle.
 */
public class ZMMdmManager {
    private static final ZMMdmManager instance = new ZMMdmManager();

    @NonNull
    private Bundle restrictions = new Bundle();
    /** Made when the app starts following its restrictions; null until then (no MDM in place). */
    @Nullable
    private ZoomMdmPolicyProvider policyProvider;

    @NonNull
    public static ZMMdmManager getInstance() {
        return instance;
    }

    public void registerRestrictionChangesReceiver(@NonNull Context context) {
        final Context app = context.getApplicationContext();
        loadRestrictions(app);
        if (policyProvider == null) {
            policyProvider = new ZoomMdmPolicyProvider(this);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                loadRestrictions(app);
            }
        }, new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
    }

    private void loadRestrictions(@NonNull Context context) {
        RestrictionsManager manager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
        Bundle bundle = manager == null ? null : manager.getApplicationRestrictions();
        restrictions = bundle == null ? new Bundle() : bundle;
    }

    @Nullable
    public ZoomMdmPolicyProvider getZoomMdmPolicyProvider() {
        return policyProvider;
    }

    @NonNull
    Bundle getRestrictions() {
        return restrictions;
    }
}
