/*
 * Event action that, when run for a SmsChatFragment, shows a modal alert built from the rate-limit
 * title and message strings with a single OK button. The captured fragment's activity must be a
 * ZMActivity, so nothing is shown when that activity is null or of another type.
 */
package com.belrozo.videobox.view.sip.sms;

import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.util.DialogUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.videomeetings.R;

final class SmsChatFragment$4 extends EventAction {
    final SmsChatFragment fragment;

    SmsChatFragment$4(SmsChatFragment smsChatFragment, String name) {
        super(name);
        fragment = smsChatFragment;
    }

    public final void run(IUIElement listener) {
        if (listener instanceof SmsChatFragment) {
            FragmentActivity activity = this.fragment.getActivity();
            if (activity instanceof ZMActivity) {
                DialogUtil.showAlertDialog((ZMActivity) activity, R.string.zm_sip_rate_limit_117773, R.string.zm_sip_rate_limit_msg_117773, R.string.zm_btn_ok);
            }
        }
    }
}
