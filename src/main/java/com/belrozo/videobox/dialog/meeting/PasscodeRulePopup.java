/*
 * Shows a drop-down list of the current user's passcode rules under an anchor view and refreshes
 * which rules are met as the passcode changes. The constructor builds the list, adapter and popup
 * once. If no user profile exists, the popup stays null and showPopup and updateRules do nothing.
 * showPopup sizes the window and, inside a ZMActivity, registers a layout listener on the decor
 * view that can dismiss the popup. dismissPopup removes that listener again. With spoken feedback
 * on, updateRules also announces the rules that are still unmet.
 */
package com.belrozo.videobox.dialog.meeting;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.meeting.PRules;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.adapter.PRuleAdapter;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public final class PasscodeRulePopup {
    @NonNull
    private Context context;
    @Nullable
    private PopupWindow popupWindow;
    @Nullable
    private PRules rules;
    private RecyclerView rulesList;
    @Nullable
    private PRuleAdapter rulesAdapter;
    /**
     * Number of rules for the user. While it is zero the popup never shows and nothing is
     * announced.
     */
    private int ruleCount = 0;
    /**
     * The decor view that carries layoutListener and from which announcements are made. It stays
     * null until the popup is first shown from a ZMActivity.
     */
    @Nullable
    private View anchorView;

    /**
     * Runs on every layout pass of the decor view and dismisses the popup whenever
     * isKeyboardVisible returns true for that view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (anchorView != null) {
                boolean visible = isKeyboardVisible(anchorView);
                if (visible) {
                    dismissPopup();
                }
            }
        }
    };

    public PasscodeRulePopup(@NonNull Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.zm_schedule_p_popview, null);
        rulesList = rootView.findViewById(R.id.rvPList);
        PTUserProfile user = PTApp.getInstance().getCurrentUserProfile();
        if (user == null) {
            // Returning here leaves popupWindow, rules and rulesAdapter null, which turns every
            // public method into a no-op.
            return;
        }
        rules = new PRules(user);
        ruleCount = rules.getmRuleListSize();
        rulesAdapter = new PRuleAdapter(this.context, rules);
        rulesList.setLayoutManager(new LinearLayoutManager(this.context));
        rulesList.setAdapter(rulesAdapter);
        // The popup is not focusable, so focus and typing stay with the window underneath, where
        // the passcode is entered.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.zm_corner_bg_white_gray));
        // The popup declares that it needs the input method and resizes with the soft keyboard
        // rather than covering it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void setUpPopup() {
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.zm_schedule_p_popview, null);
        rulesList = rootView.findViewById(R.id.rvPList);
        PTUserProfile user = PTApp.getInstance().getCurrentUserProfile();
        if (user == null) {
            return;
        }
        rules = new PRules(user);
        ruleCount = rules.getmRuleListSize();
        rulesAdapter = new PRuleAdapter(this.context, rules);
        rulesList.setLayoutManager(new LinearLayoutManager(this.context));
        rulesList.setAdapter(rulesAdapter);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.zm_corner_bg_white_gray));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Returns true only when this call actually opened the popup. It returns false when there is
     * no popup, there are no rules, or the popup is already showing. The popup drops 6 dp to the
     * right of and below the anchor.
     */
    public final boolean showPopup(@NonNull View anchorView) {
        boolean showed = false;
        if (popupWindow != null && ruleCount > 0 && !popupWindow.isShowing()) {
            applySizeAndListener();
            popupWindow.showAsDropDown(anchorView, ZmUIUtils.dip2px(context, 6),
                    ZmUIUtils.dip2px(context, 6));
            showed = true;
        }
        return showed;
    }

    private void applySizeAndListener() {
        if (popupWindow == null) {
            return;
        }
        // The width is the display width minus 6 dp on each side. For example, 1080 px at density
        // 3 gives 1080 - 36 = 1044 px. A non-positive result leaves the width at wrap content.
        int displayWidth = ZmUIUtils.getDisplayWidth(context);
        int margin = ZmUIUtils.dip2px(context, 6f * 2);
        int realWidth = displayWidth - margin;
        if (realWidth > 0) {
            popupWindow.setWidth(realWidth);
        }
        int displayHeight = ZmUIUtils.getDisplayHeight(context);
        int maxHeight = displayHeight / 4;
        // The height is capped only for more than three rules, at a quarter of the display (for
        // example 2400 / 4 = 600 px). Three or fewer rules keep wrap-content height.
        if (ruleCount > 3) {
            popupWindow.setHeight(maxHeight);
        }

        // Inside a ZMActivity, outside touches do not dismiss the popup; the layout listener
        // handles dismissal instead. Removing the listener first keeps repeated shows from leaving
        // an extra registration behind.
        if (context instanceof ZMActivity) {
            popupWindow.setOutsideTouchable(false);
            removeLayoutListener();
            anchorView = ((ZMActivity) context).getWindow().getDecorView();
            anchorView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
        } else {
            popupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Compares the view's bottom with the bottom of the visible display frame and returns true
     * when that gap is under a quarter of the view's height. Example: height and bottom 2000 with
     * frame bottom 1200 gives a gap of 800, which is not under 500, so false. With frame bottom
     * 2000 the gap is 0 < 500, so true.
     */
    private static boolean isKeyboardVisible(@NonNull View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getBottom();
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;
        // 0.25 is a magic number to determine if the keyboard is shown
        return keypadHeight < view.getHeight() / 4;
    }


    public final boolean isShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when the popup was built without a profile. The rules are updated in place,
     * then set on the adapter again so the list redraws.
     */
    public final void updateRules(@NonNull String passcode) {
        if (rules == null || rulesAdapter == null) {
            return;
        }
        rules.updateRulesItem(passcode);
        rulesAdapter.setRules(rules);
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(context)) {
            if (ruleCount == 0) {
                return;
            }
            if (rules == null) {
                return;
            }
            // The unmet-rules text gets the "not met" string prepended and is announced from
            // anchorView. An empty text means every rule is met, and nothing is announced.
            StringBuffer unmetRules = rules.getUnmetRules();
            if (unmetRules.length() == 0) {
                return;
            }
            unmetRules.insert(0, context.getString(R.string.zm_accessibility_passcode_not_met_171920));
            ZmAccessibilityUtils.announceForAccessibilityCompat(anchorView, unmetRules);
        }
    }

    private void announceUnmetRules() {
        if (ruleCount == 0) {
            return;
        }
        if (rules == null) {
            return;
        }
        StringBuffer unmetRules = rules.getUnmetRules();
        if (unmetRules.length() == 0) {
            return;
        }
        unmetRules.insert(0, context.getString(R.string.zm_accessibility_passcode_not_met_171920));
        ZmAccessibilityUtils.announceForAccessibilityCompat(anchorView, unmetRules);
    }

    /**
     * Can be called when the popup is not showing; the layout listener is removed either way.
     */
    public final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        removeLayoutListener();
    }

    private void removeLayoutListener() {
        if (anchorView != null) {
            anchorView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private static boolean isKeyboardShowing(View view) {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getBottom();
        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;
        // 0.25 is a magic number to determine if the keyboard is shown
        return keypadHeight < view.getHeight() / 4;
    }
}
