/*
 * Builds small popup tips for call screens and, after a delay, reads them aloud when spoken
 * accessibility feedback is on. createTipsPopup picks a layout by PopStyle, sets the text and
 * makes the OK button dismiss the popup. showTipsAtScreenPosition computes a point under the
 * anchor and hands it to showTipsAtLocation, which places the popup on the Activity's decor view.
 * Every path that shows a popup posts a 1.5 second Runnable on the anchor, which announces the
 * text only if the popup is still showing.
 */
package com.belrozo.videobox.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMPopupWindow;
import us.zoom.videomeetings.R;

public final class SipPopUtils {


    /**
     * Source-only int constants that choose the arrow layout of a tip. Any other value falls back
     * to the top-middle layout in createTipsPopup.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PopStyle {
        int TOP_MID = 1;
        int TOP_RIGHT = 2;
    }

    /**
     * Shows a fixed unhold message at the standard tip width below the anchor, with no dismiss
     * listener.
     */
    private static void showUnholdTips(final Context context, final View anchor) {
        final int width = context.getResources().getDimensionPixelSize(R.dimen.zm_sip_pop_width);
        final String warnMsg = context.getString(R.string.zm_sip_unhold_tips_audio_inmeeting_108086);
        showTipsAtScreenPosition(context, anchor, width, warnMsg, null);
    }


    /**
     * Same as the unhold tip but with the call-hold text, and it forwards the caller's dismiss
     * listener.
     */
    private static void showCallHoldPopup(final Context context, final View anchor,
                                          @Nullable final PopupWindow.OnDismissListener listener) {
        final int width = context.getResources().getDimensionPixelSize(R.dimen.zm_sip_pop_width);
        final String tips = context.getString(R.string.zm_sip_call_hold_pop_text_82852);
        showTipsAtScreenPosition(context, anchor, width, tips, listener);
    }

    /**
     * Pins the notice 20 dp from the right edge and places its top the anchor's measured height
     * plus 12 dp above the anchor's window y. For example, at 3x density, y 600 and measured
     * height 80 give 600 - 80 - 36 = 484.
     */
    public static void showIncomingMeetingPopup(final Context context, final View anchor) {
        final View popupView = View.inflate(context, R.layout.zm_sip_pop_up, null);
        final TextView tvMsg = (TextView) popupView.findViewById(R.id.tvMsg);
        tvMsg.setText(R.string.zm_sip_income_meeting_insip_audio_pop_108086);
        final ZMPopupWindow popup = new ZMPopupWindow(context);
        popup.setContentView(popupView);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(false);
        // Zero specs mean UNSPECIFIED, so the content view is measured at its natural size before
        // it is shown.
        popupView.measure(0, 0);
        final int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT,
                ZmUIUtils.dip2px(context, 20), location[1] - anchor.getMeasuredHeight() -
                        ZmUIUtils.dip2px(context, 12));

        // Uses the non-interrupting announcement, so speech already in progress is not cut off. A
        // popup dismissed within 1.5 s stays silent.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing() &&
                        ZmAccessibilityUtils.isSpokenFeedbackEnabled(popup.getContentView().getContext())) {
                    ZmAccessibilityUtils.announceNoInterruptForAccessibilityCompat(popup.getContentView(),
                            R.string.zm_sip_income_meeting_insip_audio_pop_108086);
                }
            }
        }, TimeUnit.SECONDS.toMillis(1) + 500);
    }

    /**
     * Builds but does not show a large-width popup that ignores outside touches. Returns null for
     * a null Context.
     */
    @Nullable
    private static ZMPopupWindow createOutOfRangePopup(@Nullable final Context context) {
        if (context == null) {
            return null;
        }
        final int width = context.getResources().getDimensionPixelSize(R.dimen.zm_sip_pop_width_large);
        final View view = View.inflate(context, R.layout.zm_sip_out_of_range_pop, null);

        final ZMPopupWindow out_of_range_popup_window = new ZMPopupWindow(context);
        out_of_range_popup_window.setDismissOnTouchOutside(false);
        out_of_range_popup_window.setContentView(view);
        out_of_range_popup_window.setWidth(width);
        out_of_range_popup_window.setBackgroundDrawable(new ColorDrawable());

        return out_of_range_popup_window;
    }

    /**
     * Returns a popup that has not been shown yet; the caller must show it. Outside touches do not
     * dismiss it, so only the OK button or the caller can.
     */
    @Nullable
    private static ZMPopupWindow createTipsPopup(@Nullable final Context context, int width, String tips, @PopStyle int popStyle,
                                                 @Nullable PopupWindow.OnDismissListener onDismissListener) {
        if (context == null) {
            return null;
        }

        // Starts at the top-middle layout so an unknown popStyle still inflates a valid layout.
        int layoutRes = R.layout.zm_sip_tips_top_mid;
        switch (popStyle) {
            case PopStyle.TOP_MID:
                layoutRes = R.layout.zm_sip_tips_top_mid;
                break;
            case PopStyle.TOP_RIGHT:
                layoutRes = R.layout.zm_sip_tips_top_right;
                break;
        }


        final View view = View.inflate(context, layoutRes, null);

        final ZMPopupWindow popupWindow = new ZMPopupWindow(context);
        popupWindow.setDismissOnTouchOutside(false);
        popupWindow.setContentView(view);
        popupWindow.setWidth(width);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // Both layouts must contain tv_title and btnOK. If either is missing, findViewById returns
        // null and the next call throws a NullPointerException.
        final TextView tvTips = (TextView) view.findViewById(R.id.tv_title);
        tvTips.setText(tips);
        final View btn = view.findViewById(R.id.btnOK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
            }
        });

        // A dismiss listener is attached only when one is given; the OK button path does not
        // depend on it.
        if (null != onDismissListener) {
            popupWindow.setOnDismissListener(onDismissListener);
        }
        return popupWindow;
    }

    /**
     * Shows a tip as a drop-down from the anchor, offset by the two margins, and schedules the
     * same delayed announcement as the other paths. Returns silently for a null Context.
     */
    private static void showTipsAsDropDown(@Nullable final Context context,
                                           final View anchor, int width, final String content,
                                           @PopStyle int popStyle, int vertMargin, int horizMargin,
                                           @Nullable PopupWindow.OnDismissListener onDismissListener) {
        if (context == null) {
            return;
        }

        final ZMPopupWindow popup = createTipsPopup(context, width, content, popStyle, onDismissListener);
        if (popup == null) {
            return;
        }
        popup.showAsDropDown(anchor, vertMargin, horizMargin);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()
                        && ZmAccessibilityUtils.isSpokenFeedbackEnabled(popup.getContentView().getContext())) {
                    ZmAccessibilityUtils.announceForAccessibilityCompat(popup.getContentView(),
                            content, false);
                }
            }
        }, TimeUnit.SECONDS.toMillis(1) + 500);
    }

    /**
     * Public entry point that works in window coordinates. It centres a tip of the given width
     * horizontally on the anchor and puts its top 84% of the anchor's height below the anchor's
     * top edge.
     */
    public static void showTipsAtScreenPosition(@Nullable final Context context,
                                                final View anchor, int width, final String content,
                                                @Nullable PopupWindow.OnDismissListener onDismissListener) {
        if (context == null) {
            return;
        }

        if (anchor == null) {
            return;
        }


        // The array is reused: it is first filled with the anchor's window position, then
        // overwritten with the tip's top-left corner.
        final int[] location = new int[2];
        anchor.getLocationInWindow(location);

        // 把 textview 放在中下方的位置
        int startX = location[0] + anchor.getWidth() / 2 - width / 2;
        // Example: an anchor at (100, 400), 200 wide and 100 tall, with a 300-wide tip gives
        // startX = 100 + 100 - 150 = 50 and startY = 400 + 84 = 484. startX goes negative when
        // half the tip width exceeds the anchor's left plus half its width.
        int startY = location[1] + (int) (0.84f * anchor.getHeight());
        location[0] = startX;
        location[1] = startY;

        showTipsAtLocation(context, anchor, width, content, location, onDismissListener);
    }



    /**
     * location holds absolute x and y offsets for LEFT|TOP gravity on the decor view.
     */
    private static void showTipsAtLocation(@Nullable final Context context,
                                           final View anchor, int width, final String content,
                                           final int[] location,
                                           @Nullable PopupWindow.OnDismissListener onDismissListener) {
        if (context == null) {
            return;
        }

        final ZMPopupWindow popup = createTipsPopup(context, width, content, PopStyle.TOP_MID, onDismissListener);
        if (popup == null) {
            return;
        }

        // Showing needs an Activity window. For any other Context the method returns without
        // showing the popup or scheduling an announcement.
        if (!(context instanceof Activity)) {
            return;
        }

        popup.showAtLocation(((Activity) context).getWindow().getDecorView(),
                Gravity.LEFT | Gravity.TOP, location[0], location[1]);
        // The same 1.5 s check as the drop-down path: it speaks the content only while the popup
        // is still up and spoken feedback is enabled.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popup.isShowing()
                        && ZmAccessibilityUtils.isSpokenFeedbackEnabled(popup.getContentView().getContext())) {
                    ZmAccessibilityUtils.announceForAccessibilityCompat(popup.getContentView(),
                            content, false);
                }
            }
        }, TimeUnit.SECONDS.toMillis(1) + 500);
    }
}
