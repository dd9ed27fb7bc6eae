/*
 * Shows the leave-meeting popup tip and switches it between a leave-options panel and an
 * assign-host panel. The static helpers first store the leave parameters in the ZmAssignHostMgr
 * singleton, then show, test or dismiss the tip by its fixed tag. onCreateTip reads those stored
 * parameters to pick the panel, so they must be set before the tip is created. The fragment
 * registers itself with the same manager as the callback for both panels while attached and clears
 * it when its view or attachment ends. Leave, back and assign actions from the panels come back
 * through those callbacks and toggle panel visibility or dismiss the tip.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.ZmAssignHostMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.view.panel.LeaveMeetingInfo;
import com.belrozo.videobox.view.panel.LeaveMeetingType;
import com.belrozo.videobox.view.panel.ZmLeaveAssignHostPanel;
import com.belrozo.videobox.view.panel.ZmLeaveBasePanel;
import com.belrozo.videobox.view.panel.ZmLeaveCancelPanel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public final class LeaveMeetingTipFragment extends ZMTipFragment
        implements ZmLeaveAssignHostPanel.LeaveAssignHostCallback, ZmLeaveBasePanel.LeaveActionListener {
    public static final String TAG = "LeaveMeetingTip";
    public static final String ANCHOR_ID = "anchorId";

    @Nullable
    private ZmLeaveBasePanel basePanel;
    @Nullable
    private ZmLeaveAssignHostPanel assignHostPanel;

    private SparseArray<Parcelable> tipState = null;

    public static void showLeaveMeetingTip(@Nullable FragmentManager fragmentManager, LeaveMeetingInfo leaveMeetingInfo) {
        if (fragmentManager == null) {
            return;
        }
        // Old leave data is cleared before the new parameters are stored, so the created tip never
        // sees values from an earlier leave request.
        ZmAssignHostMgr.getInstance().cleanLeaveData();
        ZmAssignHostMgr.getInstance().setmLeaveMeetingParams(leaveMeetingInfo);

        LeaveMeetingTipFragment tip = new LeaveMeetingTipFragment();
        tip.show(fragmentManager, TAG);
    }

    /**
     * True whenever the manager finds a fragment under TAG, so a tip that is already added counts
     * as showing.
     */
    public static boolean isLeaveMeetingTipShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        LeaveMeetingTipFragment fragment = (LeaveMeetingTipFragment) fragmentManager.findFragmentByTag(TAG);
        return (null == fragment) ? false : true;
    }

    public static boolean dismissLeaveMeetingTip(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        LeaveMeetingTipFragment fragment = (LeaveMeetingTipFragment) fragmentManager.findFragmentByTag(TAG);
        if (null != fragment) {
            fragment.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Dismisses only if the stored leave type equals the given one; with no stored parameters
     * nothing happens.
     */
    public static void dismissIfLeaveTypeMatches(FragmentManager fm, LeaveMeetingType leaveMeetingType) {
        if (fm == null) {
            return;
        }
        LeaveMeetingInfo leaveMeetingInfo = ZmAssignHostMgr.getInstance().getmLeaveMeetingParams();
        if (leaveMeetingInfo != null) {
            if (leaveMeetingType == leaveMeetingInfo.getType()) {
                dismissLeaveMeetingTip(fm);
            }
        }
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater layoutInflater, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.zm_leave_tip, null);

        LeaveMeetingInfo leaveMeetingParams = ZmAssignHostMgr.getInstance().getmLeaveMeetingParams();
        // Both breakout-meeting leave types select the breakout panel; any other type, or no
        // stored parameters, selects the normal leave panel.
        boolean showBONewIncomingCall =
                (leaveMeetingParams != null && (leaveMeetingParams.getType() == LeaveMeetingType.BO_MEETING_NEW_INCOMING_CALL_LEAVE || leaveMeetingParams.getType() == LeaveMeetingType.BO_MEETING_LEAVE));


        if (showBONewIncomingCall) {
            basePanel = view.findViewById(R.id.boMeetingLeave);
        } else {
            basePanel = view.findViewById(R.id.normalMeetingLeave);
        }

        // A non-null bundle with saved tip state marks a recreated fragment; onResume then
        // dismisses the tip instead of activating it.
        if (null != bundle) {
            tipState = bundle.getSparseParcelableArray("tipState");
        }
        if (basePanel != null) {
            basePanel.setVisibility(View.VISIBLE);
        }
        assignHostPanel = view.findViewById(R.id.assignHostLeavePanel);

        int margin = getResources().getDimensionPixelSize(R.dimen.zm_margin_medium);
        // The width fits the shorter screen side less both margins, so it is the same in portrait
        // and landscape. For example, on a 1080 by 1920 display with a 16-pixel margin, the width
        // is 1080 minus 32, which is 1048 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.min(ZmUIUtils.getDisplayWidth(context), ZmUIUtils.getDisplayHeight(context)) - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        view.setLayoutParams(params);

        ZMTip zmTip = new ZMTip(context);
        // Background, border and shadow are all set to zero so only the inflated layout is
        // visible, without the tip's own frame.
        zmTip.setBackgroundColor(0x0);
        zmTip.setBorderColor(0x0);
        zmTip.addView(view);
        zmTip.setShadowColor(0x0);
        // The tip is anchored to the cancel panel only while one is currently shown; otherwise it
        // is created without an anchor.
        ZmLeaveCancelPanel cancelPanel = ZMConfComponentMgr.getInstance().getCurrentShowZmLeaveCancelPanel();
        if (cancelPanel != null) {
            zmTip.setAnchor(cancelPanel, 1);
        }
        zmTip.setEnterAnimation(R.anim.zm_drop_down_in);
        return zmTip;
    }

    /**
     * Every dismissal path runs through here, including the static helper and the assign action.
     * When a cancel panel is shown, the pending incoming call is declined (only if the activity is
     * a ZMActivity) and the panel is hidden before the fragment itself closes.
     */
    @Override
    public void dismiss() {
        ZmLeaveCancelPanel cancelPanel = ZMConfComponentMgr.getInstance().getCurrentShowZmLeaveCancelPanel();
        if (cancelPanel != null) {
            final FragmentActivity activity = getActivity();
            if (activity instanceof ZMActivity) {
                ZmAssignHostMgr.getInstance().declineNewIncomingCall((ZMActivity) activity);
            }
            cancelPanel.setVisibility(View.GONE);
        }
        super.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ZMLog.i(TAG, "onAttach", new Object[0]);
        // Both panel callbacks point at this fragment only between attach and view destruction or
        // detach, where they are set back to null.
        ZmAssignHostMgr.getInstance().setILeaveAssignHostCallBack(this);
        ZmAssignHostMgr.getInstance().setILeavePanelCallBack(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != tipState) {
            dismiss();
        } else {
            if (null != assignHostPanel) {
                // The assign-host panel is activated on each resume and deactivated in onPause, so
                // it runs only while the tip is in the foreground.
                assignHostPanel.activate();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZMLog.i(TAG, "onPause", new Object[0]);
        if (null != assignHostPanel) {
            assignHostPanel.deactivate();
        }
    }

    @Override
    public void onDestroyView() {
        ZMLog.i(TAG, "onDestroyView", new Object[0]);
        super.onDestroyView();
        // The callbacks are cleared here as well as in onDetach, so the manager stops calling into
        // this fragment as soon as its view is gone.
        ZmAssignHostMgr.getInstance().setILeaveAssignHostCallBack(null);
        ZmAssignHostMgr.getInstance().setILeavePanelCallBack(null);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        ZmAssignHostMgr.getInstance().setILeaveAssignHostCallBack(null);
        ZmAssignHostMgr.getInstance().setILeavePanelCallBack(null);
    }

    @Override
    public void onLeaveAction() {
        // A user shown as host must hand over the host role first, so the leave panel is swapped
        // for the assign-host panel; anyone else just closes the tip.
        if (MeetingUtils.isDisplayAsHostSelf()) {
            if (null != basePanel) {
                basePanel.setVisibility(View.GONE);
            }
            if (null != assignHostPanel) {
                assignHostPanel.setVisibility(View.VISIBLE);
            }
        } else {
            dismiss();
        }

    }

    /**
     * Reverses the swap made in onLeaveAction: shows the leave panel again, refreshes its buttons,
     * and closes the keyboard before hiding the assign-host panel.
     */
    @Override
    public void onBackRequested() {
        if (basePanel != null) {
            basePanel.setVisibility(View.VISIBLE);
            basePanel.updateButtons();
        }
        if (assignHostPanel != null) {
            ZmKeyboardUtils.closeSoftKeyboard(getContext(), assignHostPanel);
            assignHostPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAssignRequested() {
        // Host assignment and leaving are handed to the manager before dismiss, which may then
        // also decline a pending incoming call.
        ZmAssignHostMgr.getInstance().assignHostAndLeave(getContext());
        dismiss();
    }

}
