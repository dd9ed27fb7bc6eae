/*
 * Shows the in-call actions as a three-column grid in a RecyclerView fed by SipInCallPanelAdapter.
 * refresh builds one SipInCallPanelItem per entry of PANEL_ACTIONS from the call's state in
 * CmmSIPCallManager, plus the keypad and speaker flags held here. It also stores the call id, so
 * setKeypadShown and setSpeakerOn can rebuild for the same call. Taps come back through
 * onItemClick: disabled items are ignored, More opens SipInCallMoreActionDialog with MORE_ACTIONS,
 * and any other code goes to the listener. createPanelAction builds the items for the More
 * entries.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * The in-call button panel: mute, keypad, speaker, hold, record, meeting and "More". A tap is
 * passed to the listener with the action code; "More" opens SipInCallMoreActionDialog with the
 * further actions (carrier, park, monitor, hand off, invite to a meeting).
 */
public class SipInCallPanelView extends FrameLayout implements BaseRecyclerViewAdapter.OnRecyclerViewListener {

    /**
     * The codes are not contiguous; they travel as plain ints to the listener and to the More
     * dialog.
     */
    public static final int ACTION_MUTE = 0;
    public static final int ACTION_KEYPAD = 1;
    public static final int ACTION_SPEAKER = 2;
    public static final int ACTION_HOLD = 4;
    public static final int ACTION_RECORD = 6;
    public static final int ACTION_MORE = 7;
    public static final int ACTION_MEETING = 8;
    public static final int ACTION_CARRIER = 9;
    public static final int ACTION_PARK = 10;
    public static final int ACTION_MONITOR = 11;
    public static final int ACTION_HANDOFF = 13;
    public static final int ACTION_INVITE_TO_MEETING = 16;

    /**
     * This order is the grid order: with three columns the rows are mute, keypad, speaker, then
     * hold, record, meeting, then More on its own.
     */
    private static final int[] PANEL_ACTIONS = {ACTION_MUTE, ACTION_KEYPAD, ACTION_SPEAKER, ACTION_HOLD,
            ACTION_RECORD, ACTION_MEETING, ACTION_MORE};
    /**
     * Passed to the dialog as a list in this order, and each code has a case in createPanelAction.
     */
    private static final int[] MORE_ACTIONS = {ACTION_CARRIER, ACTION_PARK, ACTION_MONITOR, ACTION_HANDOFF,
            ACTION_INVITE_TO_MEETING};

    /** Told which panel action was tapped. */
    public interface SipInCallPanelListener {
        void onActionClick(int action);
    }

    /** One button of the panel. */
    public static class SipInCallPanelItem {
        private final int action;
        @Nullable
        private String label;
        @Nullable
        private String subLabel;
        @Nullable
        private Drawable icon;
        /**
         * An item is clickable when it is not disabled or when it is force-enabled; onItemClick
         * and SipInCallPanelItemView.bindItem both apply this rule.
         */
        private boolean disable;
        private boolean forceEnabled;
        private boolean selected;

        public SipInCallPanelItem(int action, @Nullable String label, @Nullable Drawable icon) {
            this.action = action;
            this.label = label;
            this.icon = icon;
        }

        public int getAction() {
            return action;
        }

        @Nullable
        public String getLabel() {
            return label;
        }

        @Nullable
        public String getSubLabel() {
            return subLabel;
        }

        @Nullable
        public Drawable getIcon() {
            return icon;
        }

        public boolean isDisable() {
            return disable;
        }

        public void setDisable(boolean disable) {
            this.disable = disable;
        }

        public boolean isForceEnabled() {
            return forceEnabled;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /** An entry of the More sheet, whose enabled state the sheet works out. */
    public static class SipInCallPanelAction extends SipInCallPanelItem {
        public SipInCallPanelAction(int action, @Nullable String label, @Nullable Drawable icon) {
            super(action, label, icon);
        }

        /**
         * Inverts into the disable flag, so setActionEnabled(false) has the same effect as
         * setDisable(true).
         */
        public void setActionEnabled(boolean enabled) {
            setDisable(!enabled);
        }
    }

    /** The More-sheet entry for an action code; null for a code the sheet does not offer. */
    @Nullable
    public static SipInCallPanelAction createPanelAction(@Nullable Context context, int action) {
        // Without a context there is no way to resolve the label and icon, so null is returned.
        if (context == null) {
            return null;
        }
        int label;
        int icon;
        switch (action) {
            case ACTION_CARRIER:
                label = R.string.zm_sip_switch_to_carrier_phone;
                icon = R.drawable.zm_sip_ic_carrier;
                break;
            case ACTION_PARK:
                label = R.string.zm_sip_park_phone;
                icon = R.drawable.zm_sip_ic_park;
                break;
            case ACTION_MONITOR:
                label = R.string.zm_sip_monitor_phone;
                icon = R.drawable.zm_sip_ic_monitor;
                break;
            case ACTION_HANDOFF:
                label = R.string.zm_sip_handoff_phone;
                icon = R.drawable.zm_sip_ic_handoff;
                break;
            case ACTION_INVITE_TO_MEETING:
                label = R.string.zm_sip_invite_to_meeting_phone;
                icon = R.drawable.zm_sip_ic_invite_meeting;
                break;
            // Codes for the main grid, such as mute or hold, fall through to here and yield null,
            // as do unknown codes.
            default:
                return null;
        }
        return new SipInCallPanelAction(action, context.getString(label), ContextCompat.getDrawable(context, icon));
    }

    @NonNull
    private final SipInCallPanelAdapter adapter;
    @Nullable
    private SipInCallPanelListener listener;
    @Nullable
    private String callId;
    /**
     * Kept here because the call manager is not asked for them; they change only through
     * setKeypadShown and setSpeakerOn.
     */
    private boolean keypadShown;
    private boolean speakerOn;

    public SipInCallPanelView(@NonNull Context context) {
        this(context, null);
    }

    public SipInCallPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.panelActionList);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new SipInCallPanelAdapter(context);
        adapter.setOnRecyclerViewListener(this);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(@Nullable SipInCallPanelListener listener) {
        this.listener = listener;
    }

    public void setKeypadShown(boolean shown) {
        keypadShown = shown;
        // Rebuilds with the last call id given to refresh; before the first refresh that id is
        // null, and no call item is found.
        refresh(callId);
    }

    public void setSpeakerOn(boolean on) {
        speakerOn = on;
        refresh(callId);
    }

    /** Rebuilds the buttons for the call's state (held, recording, muted). */
    public void refresh(@Nullable String callId) {
        // Stored first so that later keypad or speaker changes rebuild for this same call.
        this.callId = callId;
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        CmmSIPCallItem item = manager.getCallItemByCallID(callId);
        // A missing call item counts as not connected, which disables hold, record, meeting and
        // More.
        boolean connected = item != null && item.isActive();
        // Both conditions are needed: an active call that the manager marks as action-disabled
        // still gives false.
        boolean controllable = connected && !CmmSIPCallManager.isCallActionDisabled(callId);
        List<SipInCallPanelItem> items = new ArrayList<>();
        for (int action : PANEL_ACTIONS) {
            // Every refresh creates new items, so state set on an earlier item fetched through
            // getItemByAction is dropped.
            SipInCallPanelItem panelItem = new SipInCallPanelItem(action, getContext().getString(labelOf(action)),
                    ContextCompat.getDrawable(getContext(), iconOf(action)));
            switch (action) {
                case ACTION_MUTE:
                    // Mute, keypad and speaker never call setDisable, so they stay enabled even
                    // with no call.
                    panelItem.setSelected(manager.isMuted());
                    break;
                case ACTION_KEYPAD:
                    panelItem.setSelected(keypadShown);
                    break;
                case ACTION_SPEAKER:
                    panelItem.setSelected(speakerOn);
                    break;
                case ACTION_HOLD:
                    // Hold shows as on only when the call status equals 27, and a missing item
                    // counts as not held.
                    panelItem.setSelected(item != null && item.getCallStatus() == 27);
                    panelItem.setDisable(!controllable);
                    break;
                case ACTION_RECORD:
                    panelItem.setSelected(manager.isRecording(callId));
                    panelItem.setDisable(!controllable);
                    break;
                // Meeting and More follow the controllable rule but never show an on state.
                case ACTION_MEETING:
                case ACTION_MORE:
                    panelItem.setDisable(!controllable);
                    break;
                default:
                    break;
            }
            items.add(panelItem);
        }
        // The adapter keeps the list, and getItemByAction and onItemClick read from it.
        adapter.setData(items);
    }

    @Nullable
    public SipInCallPanelItem getItemByAction(int action) {
        return adapter.getItemByAction(action);
    }

    /**
     * Any code outside the six listed, ACTION_MORE included, gets the More label; iconOf uses the
     * same fallback.
     */
    private static int labelOf(int action) {
        switch (action) {
            case ACTION_MUTE:
                return R.string.zm_sip_mute_phone;
            case ACTION_KEYPAD:
                return R.string.zm_sip_keypad_phone;
            case ACTION_SPEAKER:
                return R.string.zm_sip_speaker_phone;
            case ACTION_HOLD:
                return R.string.zm_sip_hold_phone;
            case ACTION_RECORD:
                return R.string.zm_sip_record_phone;
            case ACTION_MEETING:
                return R.string.zm_sip_meeting_phone;
            default:
                return R.string.zm_pbx_action_more_102668;
        }
    }

    private static int iconOf(int action) {
        switch (action) {
            case ACTION_MUTE:
                return R.drawable.zm_sip_ic_mute;
            case ACTION_KEYPAD:
                return R.drawable.zm_sip_ic_keypad;
            case ACTION_SPEAKER:
                return R.drawable.zm_sip_ic_speaker;
            case ACTION_HOLD:
                return R.drawable.zm_sip_ic_hold;
            case ACTION_RECORD:
                // Always the off icon; SipInCallPanelRecordView hides this icon and draws its own
                // on state.
                return R.drawable.zm_sip_ic_record_off;
            case ACTION_MEETING:
                return R.drawable.zm_sip_ic_meeting;
            default:
                return R.drawable.zm_sip_ic_more;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        SipInCallPanelItem item = adapter.getItem(position);
        // A disabled item is skipped unless it is force-enabled, the same rule bindItem uses.
        if (item == null || (item.isDisable() && !item.isForceEnabled())) {
            return;
        }
        if (item.getAction() == ACTION_MORE) {
            // The dialog needs a ZMActivity; with any other context a More tap does nothing, and
            // the listener is not called either.
            if (getContext() instanceof ZMActivity) {
                ArrayList<Integer> more = new ArrayList<>();
                for (int action : MORE_ACTIONS) {
                    more.add(action);
                }
                // Passes the call id stored by the last refresh.
                SipInCallMoreActionDialog.show((ZMActivity) getContext(), callId, more);
            }
            return;
        }
        if (listener != null) {
            listener.onActionClick(item.getAction());
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
