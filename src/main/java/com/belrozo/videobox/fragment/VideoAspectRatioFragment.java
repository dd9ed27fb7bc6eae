/*
 * Lets the user choose between two video aspect-ratio options, original or fit, and saves the
 * choice when the screen closes. onCreate takes the starting value from saved state, or else from
 * PolicySettings.getDefaultPolicy252(), and replaces anything invalid with ASPECT_ORIGINAL.
 * Clicking either panel sets selectType, refreshes the two check icons and announces the chosen
 * label. dismiss, reached from the back button or a back press, writes selectType with
 * PolicySettings.setPolicy252, notifies the conference service, closes the keyboard and finishes.
 * The static helpers validate and label aspect values for other callers.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.IConfService;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.PolicySettings;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

public class VideoAspectRatioFragment extends ZMDialogFragment implements View.OnClickListener, SimpleActivity.KeyboardListener {

    private static final String TAG = "VideoAspectRatioFragment";
    /** Saved state key, int */
    private static final String KEY_SELECT_TYPE = "select_type";

    /**
     * Values 2 and 3 are the only ones isValidAspectRatio accepts, so any other stored value
     * becomes ASPECT_ORIGINAL in onCreate.
     */
    public static final int ASPECT_ORIGINAL = 2;
    public static final int ASPECT_FIT = 3;

    /**
     * @param parent target, must not be null
     */
    public static void show(@NonNull ZMActivity parent) {
        // The bundle stays empty because the fragment reads nothing from its arguments; the
        // starting choice comes from saved state or policy settings.
        Bundle args = new Bundle();
        SimpleActivity.start(parent,
                VideoAspectRatioFragment.class.getName(),
                args, 1022, 3, false, 1);
    }

    /**
     * Returns true only for 2 or 3; for example, 0 or 4 return false.
     */
    public static boolean isValidAspectRatio(int aspecType) {
        return aspecType == ASPECT_ORIGINAL || aspecType == ASPECT_FIT;
    }

    /**
     * Returns an empty string for a null context or for any type other than the two constants, so
     * the result is never null.
     */
    @NonNull
    public static String getAspectRatioLabel(@Nullable Context context, int aspectType) {
        if (context == null) {
            return "";
        }
        String content = "";
        switch (aspectType) {
            case ASPECT_ORIGINAL:
                content = context.getString(R.string.zm_meeting_setting_aspect_ratio_option_original_160553);
                break;
            case ASPECT_FIT:
                content = context.getString(R.string.zm_meeting_setting_aspect_ratio_option_fit_160553);
                break;
        }
        return content;
    }

    private ImageView scaleToFitIcon;
    private ImageView originalIcon;

    /**
     * Holds either ASPECT_ORIGINAL or ASPECT_FIT, because onCreate repairs invalid input and
     * onClick assigns only these two.
     */
    private int selectType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // A restored value wins over the policy default, so a choice not yet saved survives
            // recreation.
            selectType = savedInstanceState.getInt(KEY_SELECT_TYPE, ASPECT_ORIGINAL);
        } else {
            selectType = PolicySettings.getDefaultPolicy252();
        }
        // Checks both sources; for example, a policy value of 0 becomes ASPECT_ORIGINAL.
        if (!isValidAspectRatio(selectType)) {
            selectType = ASPECT_ORIGINAL;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zm_fragment_video_aspect_ratio, container, false);
        v.findViewById(R.id.panel_scale_to_fit).setOnClickListener(this);
        v.findViewById(R.id.panel_original).setOnClickListener(this);
        v.findViewById(R.id.btnBack).setOnClickListener(this);

        // Kept for updateIcons, which onResume and onClick call once this view exists.
        scaleToFitIcon = (ImageView) v.findViewById(R.id.img_scale_to_fit);
        originalIcon = (ImageView) v.findViewById(R.id.img_original);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateIcons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending choice across recreation, since it is written to policy only in
        // dismiss.
        outState.putInt(KEY_SELECT_TYPE, selectType);
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        // Back returns early, skipping the icon refresh and the announcement, because dismiss
        // closes the screen.
        if (id == R.id.btnBack) {
            dismiss();
            return;
        } else if (id == R.id.panel_original) {
            selectType = ASPECT_ORIGINAL;
        } else if (id == R.id.panel_scale_to_fit) {
            selectType = ASPECT_FIT;
        }

        // Runs after a panel click, so the visible check and the spoken label match the new
        // selectType.
        updateIcons();
        MeetingUtils.announceCountryCodeSelected(v,
                getAspectRatioLabel(getContext(), selectType));
    }

    @Override
    public void dismiss() {
        // The choice is saved before the conference service is notified; the screen then closes
        // with result 0.
        PolicySettings.setPolicy252(selectType);
        notifyConfProcess();
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        finishFragment(0);
    }

    private void updateIcons() {
        // Exactly one icon shows, because selectType always holds one of the two values.
        scaleToFitIcon.setVisibility(selectType == ASPECT_FIT ? View.VISIBLE : View.GONE);
        originalIcon.setVisibility(selectType == ASPECT_ORIGINAL ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing if there is no conference service, and logs a RemoteException without
     * rethrowing it, so dismiss still finishes.
     */
    private static void notifyConfProcess() {
        ZMLog.d(TAG, "notifyConfProcess", new Object[0]);
        IConfService confService = VideoBoxApplication.getNonNullInstance().getConfService();
        if (confService == null) {
            return;
        }

        try {
            confService.sendBytesWithId(3, null);
        } catch (RemoteException e) {
            ZMLog.e(TAG, e, "notifyConfProcess failed", new Object[0]);
        }
    }

    @Override
    public final boolean isKeyboardAdjustEnabled() {
        return false;
    }

    @Override
    public final boolean isPanelVisible() {
        return false;
    }

    @Override
    public void onKeyboardOpen() {

    }

    @Override
    public void onKeyboardClosed() {

    }

    @Override
    public final boolean onBackPressed() {
        dismiss();
        return true;
    }
}
