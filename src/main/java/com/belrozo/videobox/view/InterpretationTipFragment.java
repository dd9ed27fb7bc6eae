/*
 * Shows a tip anchored to a given view that names the interpretation languages available to a
 * listener. showForAnchor does no checks of its own, and shouldShow holds the conditions for
 * showing the tip. The static shown flag blocks further tips after one is shown, until reset is
 * called or shouldShow finds the user is an interpreter, which also dismisses any open tip.
 * onCreateTip builds the content and fills it through updateInterpretationInfo, which runs again
 * on each resume.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.DeviceUtil;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class InterpretationTipFragment
        extends ZMTipFragment {
    public static final String ARG_ANCHOR_ID = "anchorId";
    /**
     * Static, so it is shared by all instances and outlives dismissal; it is set after every show
     * and cleared by reset or by shouldShow when the user is an interpreter.
     */
    private static transient boolean shown;
    private TextView languageText;
    private TextView infoText;

    static {
        shown = false;
    }

    /**
     * Passes the anchor view ID in the arguments, which onCreateTip reads back; the tag is the
     * class name, which isShowing and dismissIfShowing look up.
     */
    public static void showForAnchor(
            FragmentManager fm,
            int achorId) {
        Bundle args = new Bundle();
        args.putInt("anchorId", achorId);

        InterpretationTipFragment tip = new InterpretationTipFragment();
        tip.setArguments(args);

        tip.show(fm, InterpretationTipFragment.class.getName());
        shown = true;
    }

    /**
     * Checks run in order: a null fragment manager, silent mode or inactive interpretation give
     * false; an active interpreter also dismisses any open tip and clears shown; last, a tip
     * already in the manager or a set flag gives false.
     */
    public static boolean shouldShow(FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        if (MeetingUtils.isInSilentMode()) {
            return false;
        }
        InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
        if (!MeetingUtils.isInterpretationActive(interpretationMgr)) {
            return false;
        }
        if (MeetingUtils.isInterpreterActive(interpretationMgr)) {
            dismissIfShowing(fm);
            shown = false;
            return false;
        }
        if (isShowing(fm)) {
            return false;
        }
        if (shown) {
            return false;
        }
        return true;
    }

    public static void reset() {
        shown = false;
    }

    public static boolean isShowing(FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        InterpretationTipFragment tip = (InterpretationTipFragment) fm
                .findFragmentByTag(InterpretationTipFragment.class.getName());
        return tip != null;
    }

    public static boolean dismissIfShowing(FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        InterpretationTipFragment feedbackTip = (InterpretationTipFragment) fm
                .findFragmentByTag(InterpretationTipFragment.class.getName());
        if (feedbackTip != null) {
            feedbackTip.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public ZMTip onCreateTip(
            Context context,
            LayoutInflater inflater,
            Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.zm_interpretation_tip, null);
        languageText = (TextView) content.findViewById(R.id.showLan);
        infoText = (TextView) content.findViewById(R.id.showInfo);
        updateInterpretationInfo();
        int deviceWidth = ZmUIUtils.getDisplayWidth(context);
        int deviceHeight = ZmUIUtils.getDisplayHeight(context);
        content.measure(MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(deviceHeight, MeasureSpec.AT_MOST));
        // Content wider than seven eighths of the display is capped at that width, for example 945
        // pixels on a 1080-pixel display, and its height wraps the content.
        if (content.getMeasuredWidth() > deviceWidth * 7 / 8) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    deviceWidth * 7 / 8, LinearLayout.LayoutParams.WRAP_CONTENT);
            content.setLayoutParams(lp);
        }
        Bundle args = getArguments();
        final ZMTip tip = new ZMTip(context);
        tip.setBackgroundColor(getResources().getColor(R.color.zm_white));
        tip.setBorderColor(android.R.color.transparent);
        tip.addView(content);
        int anchorId;
        // The tip is anchored only for a positive ID whose view exists in the activity, and the
        // side passed to setAnchor depends on orientation; otherwise the tip stays unanchored.
        if ((anchorId =
                args.getInt(ARG_ANCHOR_ID, 0)) > 0) {
            FragmentActivity activity = getActivity();
            View anchor = activity.findViewById(anchorId);
            if (anchor != null) {
                tip.setAnchor(anchor,
                        DeviceUtil.isLandscape(getActivity()) ? 1 : 3);
            }
        }
        return tip;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateInterpretationInfo();
    }

    /**
     * Leaves both text views unchanged when interpretation is inactive, the user is an
     * interpreter, the list is null or has fewer than two entries, or either language detail is
     * missing.
     */
    private void updateInterpretationInfo() {
        InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
        if (!MeetingUtils.isInterpretationActive(interpretationMgr)) {
            return;
        }
        if (MeetingUtils.isInterpreterActive(interpretationMgr)) {
            return;
        }

        // Index 0 is the listening language and index 1 the speaking one.
        int[] lansList = interpretationMgr.getAvailableInterpreteLansList();
        if (lansList == null) {
            return;
        }
        if (lansList.length < 2) {
            return;
        }

        ConfAppProtos.CustomInterpreteLanInfo listenLan = interpretationMgr.getInterpreteLanDetailByIntID(lansList[0]);
        ConfAppProtos.CustomInterpreteLanInfo speakLan = interpretationMgr.getInterpreteLanDetailByIntID(lansList[1]);
        if (listenLan == null || speakLan == null) {
            return;
        }
        interpretationMgr.setIcon(languageText, listenLan.getIconContent());
        // With exactly two languages both names are shown; with more, the listening language name
        // and the total count are shown, for example 4 for a four-entry list.
        if (2 == lansList.length) {
            infoText
                    .setText(getResources().getString(R.string.zm_tip_interpretation_2_88102,
                            listenLan.getDisplayName(),speakLan.getDisplayName()));
        } else {
            infoText
                    .setText(getResources().getString(R.string.zm_tip_interpretation_3_88102,
                            listenLan.getDisplayName(),lansList.length));
        }
    }
}
