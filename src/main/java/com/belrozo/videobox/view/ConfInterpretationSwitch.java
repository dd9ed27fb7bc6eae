/*
 * Lets an active interpreter switch between their two languages with a pair of toggle buttons, and
 * shows a tip beside them. showInterpreterTip is the entry point: it checks the interpretation
 * manager, shows a welcome dialog the first time the manager asks for it, then reveals the panel
 * through showTipTemporarily. That method schedules the tip to hide after five seconds and calls
 * syncSelection, which loads the two interpreter languages into the buttons and marks the active
 * one. Button taps go through setInterpreterActiveLan, which changes the selection only when the
 * manager accepts the new language.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class ConfInterpretationSwitch extends LinearLayout implements View.OnClickListener {

    private View tipView;

    private ConfInterpretationLanguageBtn lan1Btn;
    private ConfInterpretationLanguageBtn lan2Btn;

    /**
     * Refreshed on each syncSelection; clicks fetch the manager fresh instead of using this field.
     */
    @Nullable
    private InterpretationMgr interpretationMgr;

    /**
     * Holds the pending auto-hide task so it can be cancelled on detach; the task nulls it again
     * after it runs.
     */
    private Runnable hideTipRunnable = null;
    /**
     * Built once and reused, so the welcome dialog is not recreated on later calls.
     */
    ZMAlertDialog interpreterDialog = null;

    public ConfInterpretationSwitch(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        resetFocus();
    }

    public ConfInterpretationSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        resetFocus();
    }

    public ConfInterpretationSwitch(Context context) {
        super(context);
        resetFocus();
    }

    private void resetFocus() {
        setFocusable(false);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tipView = findViewById(R.id.showSwitchTip);
        lan1Btn = findViewById(R.id.showLan1);
        lan2Btn = findViewById(R.id.showLan2);

        // Both buttons share this view's onClick, which tells them apart by reference.
        lan1Btn.setOnClickListener(this);
        lan2Btn.setOnClickListener(this);

        // Stays hidden after inflation until showInterpreterTip finds an active interpreter.
        setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending hide so it cannot touch tipView after the view leaves the window.
        if (hideTipRunnable != null) {
            tipView.removeCallbacks(hideTipRunnable);
        }
    }

    public final void showInterpreterTip() {

        // Hidden first, so a missing manager or an inactive interpreter leaves the switch hidden.
        setVisibility(View.GONE);

        final InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationMgr == null) {
            return;
        }
        if (!MeetingUtils.isInterpreterActive(interpretationMgr)) {
            return;
        }
        // The flag is cleared before the dialog opens, so the welcome shows once; the panel
        // appears only after OK, since the dialog cannot be dismissed otherwise.
        if (interpretationMgr.isNeedShowInterpreterTip()) {
            interpretationMgr.setNeedShowInterpreterTip(false);
            if (interpreterDialog == null) {
                interpreterDialog = new ZMAlertDialog.Builder(getContext())
                        .setTitle(R.string.zm_title_welcome_88102)
                        .setMessage(R.string.zm_msg_interpreter_88102)
                        .setCancelable(false)
                        .setPositiveButton(R.string.zm_btn_ok_88102, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showTipTemporarily();
                            }
                        }).create();
            }
            interpreterDialog.show();
        } else {
            // While the welcome dialog is still open, the panel waits for its OK button.
            if (interpreterDialog != null && interpreterDialog.isShowing()) {
                return;
            }
            if (getVisibility() == View.VISIBLE) {
                syncSelection();
            } else {
                showTipTemporarily();
            }
        }
    }

    private void showTipTemporarily() {
        setVisibility(View.VISIBLE);
        // Hide the switch tip again after five seconds
        hideTipRunnable = new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.GONE);
                hideTipRunnable = null;
            }
        };
        // Only tipView is hidden after 5000 ms; the buttons stay visible.
        tipView.postDelayed(hideTipRunnable, 5000);
        syncSelection();
    }

    private void syncSelection() {
        interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationMgr == null) {
            return;
        }
        int[] lans = interpretationMgr.getInterpreterLans();
        // Fewer than two languages leaves the buttons unchanged.
        if (lans == null || lans.length < 2) {
            return;
        }

        lan1Btn.setInterpreterLan(lans[0]);
        lan2Btn.setInterpreterLan(lans[1]);

        int lan = interpretationMgr.getInterpreterActiveLan();
        if (lan == lans[0]) {
            lan1Btn.setSelected(true);
            lan2Btn.setSelected(false);
        } else if (lan == lans[1]) {
            lan1Btn.setSelected(false);
            lan2Btn.setSelected(true);
        } else {
            // When the active language matches neither button, the currently selected button's
            // language is pushed to the manager; if neither is selected, lan2Btn wins.
            setInterpreterActiveLan(lan1Btn.isSelected() ? lan1Btn : lan2Btn);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap always moves selection to a language: tapping the selected button activates the
        // other one, tapping the unselected one activates itself.
        if (v.isSelected()) {
            setInterpreterActiveLan(v == lan1Btn ? lan2Btn : lan1Btn);
        } else {
            setInterpreterActiveLan(v == lan1Btn ? lan1Btn : lan2Btn);
        }
    }

    private void setInterpreterActiveLan(ConfInterpretationLanguageBtn language) {
        ConfInterpretationLanguageBtn oppoLanguage = language == lan1Btn ? lan2Btn : lan1Btn;

        InterpretationMgr mgr = ConfMgr.getInstance().getInterpretationObj();
        if (mgr == null) {
            return;
        }

        // Selection changes only when the manager returns true; on false both buttons keep their
        // previous state.
        if (mgr.setInterpreterActiveLan(language.getInterpreterLan())) {
            oppoLanguage.setSelected(false);
            language.setSelected(true);
        }
    }
}
