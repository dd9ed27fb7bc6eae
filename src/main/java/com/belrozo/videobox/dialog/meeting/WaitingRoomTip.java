/*
 * Shows a tip when participants are waiting in the waiting room, offering to open the participants
 * list or, for a single waiting user, to admit that user. showWaitingTip reads the on-hold list
 * from ConfMgr and builds a message for one or several users. It then updates the tip already
 * present under the class-name tag, or shows this instance. An empty list dismisses any shown tip.
 * Views are bound in onCreateTip, so showTip runs pending transactions before filling them.
 */
package com.belrozo.videobox.dialog.meeting;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;

import java.util.List;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

/**
 * Tip shown when participants enter the waiting room.
 */
public class WaitingRoomTip extends ZMTipFragment {

    @Nullable
    private TextView titleView;
    @Nullable
    private Button leftButton;
    @Nullable
    private Button rightButton;
    @Nullable
    private View container;

    /**
     * Set only when the tip is recreated from saved state; onResume then closes that recreated
     * tip.
     */
    private SparseArray<Parcelable> tipState = null;

    // 设置单入会人的数量
    private int singleEntryCount = 1;

    public WaitingRoomTip() {}

    /**
     * With one waiting user, the message names their screen name and the Admit button shows. With
     * two users, the multiple-users message carries 2 and Admit is hidden. With none, any shown
     * tip is dismissed. The message is applied to the existing tip if there is one, otherwise to
     * this instance.
     */
    public final void showWaitingTip(FragmentManager fragmentManager) {
        List<CmmUser> list = ConfMgr.getInstance().getClientOnHoldUserList();
        int userSize = list.size();
        String msg = "";
        if (userSize == 1) {
            CmmUser user = list.get(0);
            // A null first entry ends the call without showing or updating anything.
            if (user == null) {
                return;
            }
            String screenName = user.getScreenName();
            msg = VideoBoxApplication.getNonNullInstance()
                    .getString(R.string.zm_waiting_room_one_entered_msg_153844, screenName);
        } else if (userSize > 1) {
            msg = VideoBoxApplication.getNonNullInstance()
                    .getString(R.string.zm_waiting_room_multiple_entered_msg_153844, userSize);
        } else {
            if (isTipShown(fragmentManager)) {
                dismissTips(fragmentManager);
            }
            return;
        }
        if (isTipShown(fragmentManager)) {
            // The tip already added is updated in place, so no second tip is shown.
            WaitingRoomTip shownTip = (WaitingRoomTip)
                    fragmentManager.findFragmentByTag(WaitingRoomTip.class.getName());
            shownTip.updateTipContent(msg, userSize);
        } else {
            showTip(fragmentManager, msg, userSize);
        }
    }

    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.zm_join_waiting_layout, null);
        if (savedInstanceState != null) {
            tipState = savedInstanceState.getSparseParcelableArray("tipState");
        }
        titleView = rootView.findViewById(R.id.joinTitle);
        leftButton = rootView.findViewById(R.id.joinLeftBtn);
        rightButton = rootView.findViewById(R.id.joinRightBtn);
        container = rootView.findViewById(R.id.zmJoinLayout);
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showParticipantList();
                }
            });
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    admitFirstUser();
                }
            });
        }
        // The inflated content sits in a white tip with a transparent border and shadow.
        ZMTip tip = new ZMTip(context);
        tip.setBackgroundColor(getResources().getColor(R.color.zm_white));
        tip.setBorderColor(android.R.color.transparent);
        tip.addView(rootView);
        tip.setOverlyingType(0);
        tip.setShadow(4, 0, 0, context.getResources().getColor(R.color.zm_transparent));
        return tip;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tipState != null) {
            // A tip restored after recreation is closed rather than shown with out-of-date
            // content.
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Admits only the first user on hold by sending a user command with that user's node id. The
     * tip is then dismissed even if the list was empty.
     */
    private void admitFirstUser() {
        List<CmmUser> list = ConfMgr.getInstance().getClientOnHoldUserList();
        if (!list.isEmpty()) {
            CmmUser user = list.get(0);
            if (user != null) {
                ConfMgr.getInstance().handleUserCmd(43, user.getNodeId());
            }
        }
        dismiss();
    }

    // 进入成员列表
    private void showParticipantList() {
        // Only a ConfActivityNormal host opens the list and closes the tip; with any other host
        // the tip stays.
        if (getActivity() instanceof ConfActivityNormal) {
            ((ConfActivityNormal) getActivity()).showPList();
            dismiss();
        }
    }

    private void showTip(@Nullable FragmentManager fragmentManager, String msg, int type) {
        if (fragmentManager == null) {
            return;
        }
        // Running pending transactions at once lets onCreateTip's views exist before
        // updateTipContent runs. While those views are null, updateTipContent does nothing.
        show(fragmentManager, WaitingRoomTip.class.getName());
        fragmentManager.executePendingTransactions();
        updateTipContent(msg, type);
    }

    /**
     * Checks only whether a fragment with the tag exists, not whether it is visible.
     */
    public static boolean isTipShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        WaitingRoomTip tip = (WaitingRoomTip)
                fragmentManager.findFragmentByTag(WaitingRoomTip.class.getName());
        return tip != null;
    }

    /**
     * Dismisses every WaitingRoomTip in the manager, whatever its tag, and reports whether any was
     * found.
     */
    public static boolean dismissTips(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        List<Fragment> fragmentList = fragmentManager.getFragments();
        boolean hasToast = false;
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof WaitingRoomTip) {
                ((WaitingRoomTip) fragment).dismiss();
                hasToast = true;
            }
        }
        return hasToast;
    }

    /**
     * The participants button is always shown. The Admit button appears only when the count equals
     * singleEntryCount (1), which matches admitFirstUser admitting just one user.
     */
    private void updateTipContent(@NonNull String msg, int count) {
        if (titleView == null || leftButton == null || rightButton == null || container == null) {
            return;
        }
        container.setContentDescription(msg);
        titleView.setText(msg);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.zm_waiting_room_entered_btn_153844);
        if (count == singleEntryCount) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.zm_btn_admit);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }
}
