/*
 * Shows a drop-down card with a start button for a webinar practice session, anchored to a view in
 * the conference activity. The static helpers create, find and dismiss the tip through the
 * FragmentManager under TIP_TAG. While resumed, the tip listens for ConfUI status changes.
 * Clicking start swaps the button for a progress bar and sends a conference command. A later
 * status event 27 with data 1 brings the button back; any other data value closes the tip, shows
 * the toolbar briefly and reapplies drive mode.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public final class WebinarCardTip extends ZMTipFragment implements View.OnClickListener {
    public static final String TIP_TAG = "ZmWebinarCardViewTip";

    public static final String ANCHOR_ID = "anchorId";

    /**
     * Set only when the hosting activity is a ConfActivityNormal; otherwise it stays null, and
     * anchoring and status handling do nothing.
     */
    @Nullable
    ConfActivity confActivity;

    @Nullable
    ProgressBar progressBar;

    @Nullable
    TextView startButton;

    /**
     * Non-null only when the tip is recreated from saved state holding "tipState", which makes
     * onResume dismiss it.
     */
    @Nullable
    private SparseArray<Parcelable> savedTipState = null;

    /**
     * Created once and reused across resume cycles, so each removeListener call gets the same
     * instance that addListener registered.
     */
    @Nullable
    private ConfUI.IConfUIListener confUiListener;

    public WebinarCardTip() {
    }

    /**
     * The anchor is a view id, looked up in the activity later by onCreateTip; a null manager
     * makes this a no-op.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int anchor) {
        if (fragmentManager == null) {
            return;
        }
        Bundle arg = new Bundle();
        arg.putInt(ANCHOR_ID, anchor);
        WebinarCardTip tip = new WebinarCardTip();
        tip.setArguments(arg);
        tip.show(fragmentManager, TIP_TAG);
    }

    public static boolean isShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        // The cast assumes the fragment under TIP_TAG is a WebinarCardTip; another fragment type
        // under that tag would throw ClassCastException.
        WebinarCardTip tip = (WebinarCardTip) fragmentManager.findFragmentByTag(TIP_TAG);
        if (tip != null) {
            return true;
        }
        return false;
    }

    public static boolean dismissIfShowing(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        WebinarCardTip tip = (WebinarCardTip) fragmentManager.findFragmentByTag(TIP_TAG);
        if (tip != null) {
            tip.dismiss();
            return true;
        }
        return false;
    }

    @NonNull
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.zm_cardview_webinar_practice_session, null);
        this.startButton = (TextView) content.findViewById(R.id.zmBtnStartWebinar);
        this.progressBar = (ProgressBar) content.findViewById(R.id.progressBarBroadcasting);
        ZMActivity activity = (ZMActivity) getActivity();
        if (activity instanceof ConfActivityNormal) {
            this.confActivity = (ConfActivityNormal) activity;
        }
        if (savedInstanceState != null) {
            this.savedTipState = savedInstanceState.getSparseParcelableArray("tipState");
        }
        int margins = getResources().getDimensionPixelSize(R.dimen.zm_margin_medium);
        // The card uses the shorter screen side minus both margins, so its width is the same in
        // either orientation; e.g. 1080x1920 with 16 px margins gives 1080 - 32 = 1048 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.min(ZmUIUtils.getDisplayWidth(context), ZmUIUtils.getDisplayHeight(context)) - (margins * 2), -2);
        params.leftMargin = margins;
        params.rightMargin = margins;
        params.gravity = 1;
        content.setLayoutParams(params);
        ZMTip tip = new ZMTip(context);
        // Zero is fully transparent, so only the inflated card is drawn, without the tip's own
        // background, border or shadow.
        tip.setBackgroundColor(0);
        tip.setBorderColor(0);
        tip.addView(content);
        tip.setShadowColor(0);
        Bundle args = getArguments();
        if (args != null) {
            int anchor = args.getInt(ANCHOR_ID, 0);
            // The anchor is set only when the id is positive, confActivity exists and the view is
            // found; otherwise the tip has no anchor.
            if (anchor > 0 && this.confActivity != null) {
                View view = this.confActivity.findViewById(anchor);
                if (view != null) {
                    tip.setAnchor(view, 1);
                }
            }
        }
        tip.setEnterAnimation(R.anim.zm_drop_down_in);
        if (this.startButton != null) {
            this.startButton.setOnClickListener(this);
        }
        return tip;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ZMLog.i(TIP_TAG, "onAttach", new Object[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tip restored after recreation is closed instead of being shown again.
        if (this.savedTipState != null) {
            dismiss();
            return;
        }
        if (this.confUiListener == null) {
            this.confUiListener = new ConfUI.SimpleConfUIListener() {
                @Override
                public boolean onConfStatusChanged2(int event, long data) {
                    // Only event 27 is handled; data 1 counts as enabled and any other value as
                    // disabled. The callback returns true for every event.
                    if (event == 27) {
                        WebinarCardTip.this.onPracticeSessionStatusChanged(data == 1);
                    }
                    return true;
                }
            };
        }
        ConfUI.getInstance().addListener(this.confUiListener);
    }

    private void onPracticeSessionStatusChanged(final boolean enabled) {
        if (this.confActivity != null) {
            // The view update is queued as an EventAction on the activity's event task manager
            // rather than run directly in the listener callback.
            this.confActivity.getNonNullEventTaskManagerOrThrowException().push("handlerConfPracticeSessionStatusChanged", new EventAction("handlerConfPracticeSessionStatusChanged") {
                public void run(@NonNull IUIElement listener) {
                    WebinarCardTip.this.updateViewForPracticeState(enabled);
                }
            });
        }
    }

    private void updateViewForPracticeState(boolean enabled) {
        if (this.confActivity != null) {
            if (!enabled) {
                // Acts only if the tip is still registered under TIP_TAG: it shows the toolbar,
                // schedules it to hide after 5000 ms, dismisses the tip and reapplies drive mode.
                if (isShowing(this.confActivity.getSupportFragmentManager())) {
                    this.confActivity.showToolbar(true, false);
                    this.confActivity.hideToolbarDelayed(5000);
                    dismiss();
                    MeetingUtils.handleDriveMode(this.confActivity, this.confActivity.isInDriveMode());
                }
            } else if (this.startButton != null && this.progressBar != null && isShowing(this.confActivity.getSupportFragmentManager())) {
                this.confActivity.showToolbar(true, false);
                this.startButton.setVisibility(0);
                this.progressBar.setVisibility(8);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZMLog.i(TIP_TAG, "onPause", new Object[0]);
        // Pairs with the registration in onResume, so status events reach the tip only while it is
        // resumed; onStop and onDestroyView repeat the removal.
        ConfUI.getInstance().removeListener(this.confUiListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ZMLog.i(TIP_TAG, "onStop", new Object[0]);
        ConfUI.getInstance().removeListener(this.confUiListener);
    }

    @Override
    public void onDestroyView() {
        ZMLog.i(TIP_TAG, "onDestroyView", new Object[0]);
        super.onDestroyView();
        ConfUI.getInstance().removeListener(this.confUiListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // GONE (8) and VISIBLE (0) keep the progress bar showing until a status event restores the
        // button or closes the tip.
        if (this.startButton != null && this.progressBar != null) {
            this.startButton.setVisibility(8);
            this.progressBar.setVisibility(0);
            ConfMgr.getInstance().handleConfCmd(112);
        }
    }
}
