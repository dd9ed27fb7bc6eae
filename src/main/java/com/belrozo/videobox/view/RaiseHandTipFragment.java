/*
 * Shows a floating tip with an optional message. At most one tip is kept per fragment manager,
 * under the class name as tag. showTip dismisses any tip already there, then passes the message
 * and an anchor id of 0 through the arguments, and onCreateTip builds the ZMTip from them. The
 * content's size is measured once and cached in static fields, and each creation posts a video
 * refresh. Tapping the content opens raise-hand settings, but only for a host or co-host.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.fragment.RaiseHandSettingsUtils;
import com.belrozo.videobox.util.DeviceUtil;
import com.belrozo.videobox.view.video.VideoManager;
import com.belrozo.videobox.view.video.VideoRenderInfo;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class RaiseHandTipFragment extends ZMTipFragment implements View.OnClickListener {

    /**
     * Argument key for the tip text, which showTip writes and onCreateTip reads.
     */
    public static final String messageKey = "message";

    /**
     * Argument key for the id of the view to anchor to. A value of 0 or less means no anchor.
     */
    public static final String anchorIdKey = "anchorId";

    /**
     * Cached measured height in pixels, shared by all instances. A value of 0 means not yet
     * measured.
     */
    public static int tipHeight = 0;

    /**
     * Cached measured width in pixels. measureTip measures again if either this or tipHeight is
     * still 0.
     */
    public static int tipWidth = 0;

    public static void showTip(@Nullable FragmentManager fm,
                            String message) {
        if (fm == null) {
            return;
        }
        // Dismissing the old tip first keeps at most one tip under this tag.
        RaiseHandTipFragment oldTip = (RaiseHandTipFragment) fm.findFragmentByTag(RaiseHandTipFragment.class.getName());
        if (oldTip != null) {
            oldTip.dismiss();
        }

        Bundle args = new Bundle();
        args.putString(messageKey, message);
        // Always 0 here, so the anchoring branch in onCreateTip is skipped for tips shown through
        // this method.
        args.putInt(anchorIdKey, 0);
        RaiseHandTipFragment tip = new RaiseHandTipFragment();
        tip.setArguments(args);
        tip.show(fm, RaiseHandTipFragment.class.getName());
    }

    /**
     * is the tip showing
     */
    public static boolean isShowing(@Nullable FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        RaiseHandTipFragment oldTip = (RaiseHandTipFragment) fm.findFragmentByTag(RaiseHandTipFragment.class.getName());
        // Any fragment found under the tag counts as showing.
        return oldTip != null;
    }

    /**
     * should skip the tip
     */
    public static boolean shouldSkipTip(VideoRenderInfo videoRenderInfo) {
        // The checks run in order. A missing conference context gives false even when the render
        // info asks to hide tips. Otherwise render info that hides tips gives true, and failing
        // that the silent-mode flag decides.
        CmmConfContext context = ConfMgr.getInstance().getConfContext();
        if (context == null) {
            return false;
        }
        if (videoRenderInfo != null && videoRenderInfo.shouldHideTips()) {
            return true;
        }
        //check whether is in silent mode
        return context.inSilentMode();
    }

    public static boolean hideIfShowing(@Nullable FragmentManager fm) {
        if (fm == null) {
            return false;
        }
        RaiseHandTipFragment oldTip = (RaiseHandTipFragment) fm.findFragmentByTag(RaiseHandTipFragment.class.getName());
        // Returns true only when a tip was found and dismissed.
        if (oldTip != null) {
            oldTip.dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater,
                             Bundle savedInstanceState) {
        // Inflated without a parent because the view is added to the ZMTip further down.
        final View tipContentView = inflater.inflate(R.layout.zm_raisehand_tip, null);
        measureTip(tipContentView);
        View content = tipContentView.findViewById(R.id.content);
        TextView txtMessage = tipContentView.findViewById(R.id.txtMessage);
        //setContent
        Bundle args = getArguments();
        String message = args.getString(messageKey);
        // A null or empty message hides the text view and also skips the content description set
        // below.
        if (!ZmStringUtils.isEmptyOrNull(message)) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(message);
        } else {
            txtMessage.setVisibility(View.GONE);
        }

        mAutoFocus = false;
        ZMTip tip = new ZMTip(context);
        tip.addView(tipContentView);
        int anchorId = args.getInt(anchorIdKey, 0);
        // Anchors only when the id is positive and the activity has that view. Tablets and phones
        // pass different anchor values.
        if (anchorId > 0) {
            View anchorView = getActivity().findViewById(anchorId);
            if (anchorView != null) {
                boolean isTablet = DeviceUtil.isTablet(getActivity());
                tip.setAnchor(anchorView, isTablet ? 1 : 3);
            }
        }
        content.setOnClickListener(this);

        // dip2px converts density-independent sizes to pixels, giving a 10dp corner radius and a
        // 60dp offset for the layout gravity.
        tip.setCornerArcSize(ZmUIUtils.dip2px(context, 10.0f));
        tip.setLayoutGravity(3,
                ZmUIUtils.dip2px(context, 60.0f));
        tip.setBackgroundColor(
                context.getResources().getColor(R.color.zm_message_tip_background));
        tip.setBorderColor(context.getResources().getColor(R.color.zm_message_tip_border));
        tip.setShadow(4.0f, 0, 0,
                context.getResources().getColor(R.color.zm_message_tip_shadow));
        // Accessibility
        if (!ZmStringUtils.isEmptyOrNull(message)) {
            // Screen readers hear the message wrapped in the raised-hand description string
            // instead of the bare text.
            txtMessage.setContentDescription(getString(R.string.zm_accessibility_raised_hand_description_23051, message));
        }
        return tip;
    }

    @Override
    public void onClick(View v) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser user = confMgr.getMyself();
        // Only a host or co-host gets a response to the tap. For everyone else, and when the
        // activity is not a ZMActivity, the tap does nothing.
        if (user != null && (user.isHost() || user.isCoHost())) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ZMActivity) {
                RaiseHandSettingsUtils.show((ZMActivity) activity);
            }
        }
    }

    private void openSettings(){
        FragmentActivity activity = getActivity();
        if (activity instanceof ZMActivity) {
            RaiseHandSettingsUtils.show((ZMActivity) activity);
        }
    }

    private void measureTip(@NonNull View contentView) {
        if (tipHeight == 0 || tipWidth == 0) {
            // Measuring with UNSPECIFIED specs gives the content's natural size with no limits
            // from a parent.
            contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            tipHeight = contentView.getMeasuredHeight();
            tipWidth = contentView.getMeasuredWidth();
        }
        // The refresh is posted, so it runs later on the UI thread, after onCreateTip returns,
        // instead of during tip creation.
        contentView.post(new Runnable() {

            @Override
            public void run() {
                VideoManager.getInstance().refresh();
            }
        });
    }
}
