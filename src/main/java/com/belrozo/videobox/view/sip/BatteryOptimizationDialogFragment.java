/*
 * Decides whether to offer the battery optimization prompt and builds that prompt as a
 * non-cancelable dialog. The check and the dialog share the integer preference "first_open_sip": 0
 * or 1 lets the prompt be offered, and 2 stops it. Building the dialog writes 1, so the view tv1
 * is invisible on the first display and visible from the second display on. Tapping tv1 writes 2,
 * and tapping tv2 asks the application to request the exemption; both then dismiss.
 */
package com.belrozo.videobox.view.sip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class BatteryOptimizationDialogFragment extends ZMDialogFragment {

    /**
     * Returns false whenever the app already ignores battery optimizations. Below Android M that
     * check is skipped and only the preference decides. Example: on M with no exemption and the
     * preference at 2, the result is false.
     */
    public static boolean shouldShowBatteryOptimizationDialog() {

        boolean isShowBatteryOptimizationSetting = true;
        if (ZmOsUtils.isAtLeastM()) {
            PowerManager pm = (PowerManager) VideoBoxApplication.getInstance().getSystemService(
                    Context.POWER_SERVICE);
            String packageName = VideoBoxApplication.getInstance().getPackageName();

            isShowBatteryOptimizationSetting = !pm.isIgnoringBatteryOptimizations(packageName);
        }
        if (!isShowBatteryOptimizationSetting) {
            return false;
        }

        int first_open_sip = PreferenceUtil.readIntValue("first_open_sip", 0);
        if (first_open_sip == 0 || first_open_sip == 1) {
            return true;
        }
        return false;
    }

    @NonNull
    private static BatteryOptimizationDialogFragment createDefaultInstance() {
        return newInstance(true);
    }

    /**
     * Stores the flag under "requestOpen" in the arguments bundle, so it is kept when the
     * framework recreates the fragment.
     */
    @NonNull
    public static BatteryOptimizationDialogFragment newInstance(boolean isRequestToOpen) {
        BatteryOptimizationDialogFragment instance = new BatteryOptimizationDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("requestOpen", isRequestToOpen);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back press and outside taps cannot close the dialog, so closing goes through the two
        // text-view handlers below.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(requireActivity());
        String title = getResources().getString(R.string.zm_sip_battery_optimization_dialog_title);

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.zm_sip_battery_opt_dialog, null);
        final TextView tv = (TextView) dialogView.findViewById(R.id.tv1);
        final TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);

        // The state is read before it is overwritten below. A value of 0 hides tv1 on this first
        // display, and a value of 2 leaves tv1 as the layout defines it.
        int j = PreferenceUtil.readIntValue("first_open_sip", 0);
        if (j == 0) {
            tv.setVisibility(View.INVISIBLE);
        } else if (j == 1) {
            tv.setVisibility(View.VISIBLE);
        }
        PreferenceUtil.saveIntValue("first_open_sip", 1);

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoBoxApplication zmbLoginApp = VideoBoxApplication.getInstance();
                zmbLoginApp.requestIgnoreBatteryOptimization();
                dismiss();
            }
        });

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.saveIntValue("first_open_sip", 2);
                dismiss();
            }
        });

        builder.setView(dialogView);
        builder.setTitle(title);

        return builder.create();

    }
}
