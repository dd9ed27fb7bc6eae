/*
 * Shows incoming meeting chat messages as floating tips, kept as fragments under one shared tag.
 * showChatTip packs the message details into an arguments bundle. Before showing the new tip it
 * dims the shown tips to half opacity and dismisses the oldest ones by chatTipIndex, so at most
 * one older tip stays beside the new one. onCreateTip later reads that bundle to build the tip
 * view, choosing a webinar or plain title and an anchor. Tapping a tip opens the chat and
 * dismisses every tip, while a rightward fling dismisses only the touched one.
 */
package com.belrozo.videobox.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfChatMessage;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.util.DeviceUtil;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public class ChatTipFragment extends ZMTipFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Argument bundle keys. showChatTip and onCreateTip write and read the same names as string
     * literals, so renaming a key means changing those literals too.
     */
    public static final String KEY_ANCHOR_ID = "anchorId";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_CHAT_TIP_INDEX = "chatTipIndex";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_MESSAGE_ID = "messageId";
    public static final String KEY_NAME = "name";
    public static final String KEY_RECEIVER = "receiver";
    public static final String KEY_SENDER = "sender";
    private static final int MAX_VISIBLE_TIPS = 2;
    /**
     * Process-wide counter stamped into each new tip's chatTipIndex and then incremented, so a
     * higher index means a later tip; the comparator relies on this to find the oldest.
     */
    private static int tipCounter = 0;
    /**
     * Created in onCreateTip by initGestureDetector and read by onTouch, so touches are only
     * handled after the tip view has been built.
     */
    private GestureDetector gestureDetector;

    /**
     * Orders tips by ascending chatTipIndex, oldest first; a tip with no arguments sorts as index
     * 0.
     */
    public static final class ChatTipIndexComparator implements Comparator {
        private static int compareByIndex(@NonNull ChatTipFragment chatTipFragment, @NonNull ChatTipFragment chatTipFragment2) {
            Bundle arguments = chatTipFragment.getArguments();
            long j = 0;
            long j2 = arguments != null ? (long) arguments.getInt("chatTipIndex", 0) : 0;
            Bundle arguments2 = chatTipFragment2.getArguments();
            if (arguments2 != null) {
                j = (long) arguments2.getInt("chatTipIndex", 0);
            }
            // Negative, zero or positive as the first index is below, equal to or above the
            // second, e.g. indices 3 and 5 give -2.
            return (int) (j2 - j);
        }

        @Override
        public final int compare(@NonNull Object obj, @NonNull Object obj2) {
            return compareByIndex((ChatTipFragment) obj, (ChatTipFragment) obj2);
        }
    }

    /**
     * Does nothing when the sdk_no_chat preference is true or there is no fragment manager. The
     * parameters map in order to the bundle keys name, message, sender, receiver, anchorId and
     * messageId.
     */
    public static void showChatTip(@Nullable FragmentManager fragmentManager, String str, String str2, long j, long j2, int i, String str3) {
        if (!PreferenceUtil.readBooleanValue("sdk_no_chat", false) && fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            ArrayList arrayList = new ArrayList();
            int i2 = 0;
            for (Fragment fragment : fragments) {
                if (fragment instanceof ChatTipFragment) {
                    i2++;
                    ChatTipFragment chatTipFragment = (ChatTipFragment) fragment;
                    arrayList.add(chatTipFragment);
                    ZMTip tip = chatTipFragment.getTip();
                    if (tip != null && chatTipFragment.getShowsTip()) {
                        tip.setAlpha(0.5f);
                    }
                }
            }
            // With existing indices 3 and 4, sorting gives [3, 4]; dismissing 3 drops the count to
            // 1 and the loop stops, so 4 stays, dimmed, next to the new tip. With 5, 6 and 7, both
            // 5 and 6 are dismissed.
            if (i2 >= 2) {
                Collections.sort(arrayList, new ChatTipIndexComparator());
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    ((ChatTipFragment) arrayList.get(i3)).dismiss();
                    i2--;
                    if (i2 < 2) {
                        break;
                    }
                }
            }
            Bundle bundle = new Bundle();
            // The avatar path is null here, which in the webinar branch of onCreateTip hides the
            // avatar view.
            bundle.putString("avatar", null);
            bundle.putString("name", str);
            bundle.putString("message", str2);
            bundle.putLong("sender", j);
            bundle.putLong("receiver", j2);
            bundle.putInt("anchorId", i);
            // Reads the shared counter and then bumps it, so the new tip has the highest index and
            // is the last to be trimmed.
            bundle.putInt("chatTipIndex", tipCounter);
            bundle.putString("messageId", str3);
            tipCounter++;
            ChatTipFragment chatTipFragment2 = new ChatTipFragment();
            chatTipFragment2.setArguments(bundle);
            chatTipFragment2.show(fragmentManager, ChatTipFragment.class.getName(), 6000);
            // Runs the show transaction now, so the new tip is already in getFragments() when the
            // next message arrives and counts toward the limit.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Same dim-and-trim pass as showChatTip, but without adding a tip. It leaves at most one
     * ChatTipFragment undismissed and returns as soon as the count falls below 2.
     */
    private static void trimTips(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        ArrayList arrayList = new ArrayList();
        int i = 0;
        for (Fragment fragment : fragments) {
            if (fragment instanceof ChatTipFragment) {
                i++;
                ChatTipFragment chatTipFragment = (ChatTipFragment) fragment;
                arrayList.add(chatTipFragment);
                ZMTip tip = chatTipFragment.getTip();
                if (tip != null && chatTipFragment.getShowsTip()) {
                    tip.setAlpha(0.5f);
                }
            }
        }
        if (i >= 2) {
            Collections.sort(arrayList, new ChatTipIndexComparator());
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                ((ChatTipFragment) arrayList.get(i2)).dismiss();
                i--;
                if (i < 2) {
                    return;
                }
            }
        }
    }

    /**
     * True when any fragment carries the class-name tag that showChatTip uses; a null manager
     * gives false.
     */
    public static boolean hasChatTip(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        ChatTipFragment chatTipFragment = (ChatTipFragment) fragmentManager.findFragmentByTag(ChatTipFragment.class.getName());
        if (chatTipFragment != null) {
            return true;
        }
        return false;
    }

    /**
     * Dismisses each ChatTipFragment and returns true if at least one was found; a null manager or
     * no tips gives false.
     */
    public static boolean dismissAllChatTips(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return false;
        }
        boolean z = false;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof ChatTipFragment) {
                ((ChatTipFragment) fragment).dismiss();
                z = true;
            }
        }
        return z;
    }

    /**
     * Returns null when the arguments are missing, when a webinar message can't be found by
     * messageId, or when an anchor id is given but the fragment has no activity. Otherwise it
     * wraps the inflated layout in a ZMTip carrying the title, the message text, the anchor, the
     * tap and swipe listeners and the tip colours.
     */
    @Nullable
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater layoutInflater, Bundle bundle) {
        String str;
        Context context2 = context;
        LayoutInflater layoutInflater2 = layoutInflater;
        View inflate = layoutInflater2.inflate(R.layout.zm_chat_tip, null);
        View findViewById = inflate.findViewById(R.id.content);
        AvatarView avatarView = (AvatarView) inflate.findViewById(R.id.avatarView);
        TextView textView = (TextView) inflate.findViewById(R.id.txtScreenName);
        TextView textView2 = (TextView) inflate.findViewById(R.id.txtMessage);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        String string = arguments.getString("avatar");
        avatarView.show(new AvatarView.AvatarParams().setPath(string));
        long j2 = arguments.getLong("receiver");
        String string2 = arguments.getString("messageId");
        boolean z = false;
        // Webinar mode needs a connected conference whose context reports a webinar; otherwise the
        // plain title built from the bundle name is used.
        if (ConfMgr.getInstance().isConfConnected()) {
            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext != null && confContext.isWebinar()) {
                z = true;
            }
        }
        if (z) {
            ConfChatMessage chatMessageItemByID = ConfMgr.getInstance().getChatMessageItemByID(string2);
            if (chatMessageItemByID == null) {
                return null;
            }
            // The receiver label starts as the message's receiver name and becomes the me string
            // when the receiver is this user. It is then replaced according to msgType: 0 gives
            // everyone, 1 all panelists, and 2 the receiver name combined with all panelists; any
            // other type keeps the earlier value.
            String receiverDisplayName = chatMessageItemByID.getReceiverDisplayName();
            CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
            if (confStatusObj != null && confStatusObj.isMyself(chatMessageItemByID.getReceiverID())) {
                receiverDisplayName = getString(R.string.zm_webinar_txt_me);
            }
            switch (chatMessageItemByID.getMsgType()) {
                case 0:
                    receiverDisplayName = getString(R.string.zm_mi_everyone_122046);
                    break;
                case 1:
                    receiverDisplayName = getString(R.string.zm_webinar_txt_all_panelists);
                    break;
                case 2:
                    receiverDisplayName = getString(R.string.zm_webinar_txt_label_ccPanelist, new Object[]{receiverDisplayName, getString(R.string.zm_webinar_txt_all_panelists)});
                    break;
            }
            // The title combines the sender name with the receiver label.
            str = getString(R.string.zm_webinar_txt_label_from, new Object[]{chatMessageItemByID.getSenderDisplayName(), receiverDisplayName});
            if (TextUtils.isEmpty(string)) {
                avatarView.setVisibility(8);
            }
        } else {
            // Receiver 0 or 4 picks the public title and any other id the private one, e.g.
            // receiver 12345 gives the private-from title; both titles insert the bundle name.
            str = getString(j2 != 0 && j2 != 4 ? R.string.zm_title_conf_chat_private_from
                    : R.string.zm_title_conf_chat_public_167921, new Object[]{arguments.getString("name")});
        }
        textView.setText(str);
        textView2.setText(arguments.getString("message"));
        ZMTip zMTip = new ZMTip(context2);
        zMTip.addView(inflate);
        int i = arguments.getInt("anchorId", 0);
        // A positive anchorId anchors the tip to that activity view, with a different anchor
        // argument on tablets; if the view isn't found, the tip gets neither an anchor nor an
        // overlying type. Zero or a negative id sets overlying type 1 instead.
        if (i > 0) {
            Activity activity = getActivity();
            if (activity == null) {
                return null;
            }
            View findViewById2 = activity.findViewById(i);
            if (findViewById2 != null) {
                zMTip.setAnchor(findViewById2, DeviceUtil.isTablet(getActivity()) ? 1 : 3);
            }
        } else {
            zMTip.setOverlyingType(1);
        }
        // The detector must exist before onTouch can fire, so it is built before the listeners are
        // attached to the content view.
        initGestureDetector();
        findViewById.setOnClickListener(this);
        findViewById.setOnTouchListener(this);
        zMTip.setBackgroundColor(context.getResources().getColor(R.color.zm_message_tip_background));
        zMTip.setBorderColor(context.getResources().getColor(R.color.zm_message_tip_border));
        zMTip.setShadow(4.0f, 0, 0, context.getResources().getColor(R.color.zm_message_tip_shadow));
        return zMTip;
    }

    /**
     * Only onFling acts; every other callback returns false or does nothing.
     */
    private void initGestureDetector() {
        this.gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public final boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public final void onLongPress(MotionEvent motionEvent) {
            }

            @Override
            public final void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                return false;
            }

            // A rightward fling dismisses the tip; any horizontal fling is consumed.
            @Override
            public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
                StringBuilder sb = new StringBuilder("onFling dx==");
                sb.append(motionEvent2.getX() - motionEvent.getX());
                ZMLog.i(ChatTipFragment.class.getName(), sb.toString(), new Object[0]);
                // dx example: an end of 120 minus a start of 40 gives 80, which dismisses the tip;
                // a dx of -80 leaves the tip but still returns true.
                if (motionEvent2.getX() - motionEvent.getX() > 0.0f) {
                    ChatTipFragment.this.dismiss();
                }
                if (Math.abs(motionEvent2.getX() - motionEvent.getX()) > 0.0f) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Dismisses this tip, opens the chat using this tip's arguments bundle, then dismisses any
     * remaining tips from the same manager.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        MeetingUtils.openChatFromBundle(getActivity(), getArguments(), getFragmentManager());
        dismissAllChatTips(getFragmentManager());
    }

    /**
     * Returns the detector's result, so events it doesn't consume fall through to the view's own
     * handling, which is how taps still reach onClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ZMLog.i(ChatTipFragment.class.getName(), "onTouch", new Object[0]);
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    /**
     * Halves this tip's opacity only while it has a tip view and is showing it.
     */
    private void dimTip() {
        ZMTip tip = getTip();
        if (tip != null && getShowsTip()) {
            tip.setAlpha(0.5f);
        }
    }

    /**
     * Opens the chat from this tip's bundle, then dismisses all tips, including this one if it is
     * still in the manager.
     */
    private void onTipClicked() {
        MeetingUtils.openChatFromBundle(getActivity(), getArguments(), getFragmentManager());
        dismissAllChatTips(getFragmentManager());
    }
}
