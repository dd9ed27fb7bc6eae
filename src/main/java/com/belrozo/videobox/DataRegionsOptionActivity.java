/*
 * Starts itself for a result with a DataRegionsParcelItem under EXTRA_ITEM. On a fresh creation it
 * hands that item to DataRegionSelectFragment, which does the picking.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.fragment.DataRegionSelectFragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Pick the data-centre regions of a meeting: hosts DataRegionSelectFragment, which returns the
 * picked regions as the result (extra RESULT_SELECT_DATA_REGIONS_ITEM).
 */
public class DataRegionsOptionActivity extends ZMActivity {
    public static final String EXTRA_ITEM = "selectDataRegionsItem";
    public static final String RESULT_ITEM = "RESULT_SELECT_DATA_REGIONS_ITEM";

    public static void show(@NonNull Activity activity, @NonNull DataRegionsParcelItem item, int requestCode) {
        Intent intent = new Intent(activity, DataRegionsOptionActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        // The result comes back to the calling activity's onActivityResult with this same
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved state is non-null and the fragment is restored by the system,
        // so it is shown only on the first start.
        if (savedInstanceState == null) {
            DataRegionsParcelItem item = getIntent().getParcelableExtra(EXTRA_ITEM);
            // A missing extra falls back to a new default item, so the fragment always gets a
            // non-null item.
            DataRegionSelectFragment.show(this, item != null ? item : new DataRegionsParcelItem());
        }
    }
}
