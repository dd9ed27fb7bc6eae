/*
 * Represents one monitored call as a row of the shared line list and binds it to its views. The
 * item wraps a MonitorCallItem and a divider flag, both replaceable through setters. A change
 * shows only after the next bindViewHolder, which passes the item to MonitorCallViewHolder.
 * Binding reads agent data and listen and whisper state from the SipMonitorHelper singleton at
 * that moment, so the row reflects what the helper holds when the row is bound. The row and the
 * listen, whisper and more-options views all report clicks to one listener with the adapter
 * position.
 */
package com.belrozo.videobox.view.sip;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.monitor.MonitorAgent;
import com.belrozo.videobox.sip.monitor.MonitorCallItem;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * Shared line list item for a monitored call
 */
public final class SharedLineMonitorCallItem extends AbstractSharedLineItem {

    private static final String LOG_TAG = "SharedLineMonitorCallItem";

    private MonitorCallItem monitorCall;

    private boolean bottomDividerVisible;

    public SharedLineMonitorCallItem(
            MonitorCallItem monitorCall,
            boolean bottomDividerVisible) {
        this.bottomDividerVisible = bottomDividerVisible;
        this.monitorCall = monitorCall;
    }

    /**
     * Inflates the monitor call layout without attaching it, leaving attachment to the
     * RecyclerView.
     */
    private static BaseRecyclerViewAdapter.BaseViewHolder createViewHolder(
            @NonNull ViewGroup parent, @Nullable OnItemClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zm_shared_line_monitor_call_item, parent, false);
        return new MonitorCallViewHolder(itemView, listener);
    }

    @Override
    public final int getItemType() {
        // Uses the enum ordinal as the view type, in the same way as the other shared line items.
        return SharedLineItemType.ITEM_MONITOR_CALL.ordinal();
    }

    @Override
    public final void bindViewHolder(@NonNull BaseRecyclerViewAdapter.BaseViewHolder holder) {
        if (holder instanceof MonitorCallViewHolder) {
            ((MonitorCallViewHolder) holder).bindCallItem(this);
        }
    }

    public final MonitorCallItem getMonitorCall() {
        return monitorCall;
    }

    public final boolean isBottomDividerVisible() {
        return bottomDividerVisible;
    }

    /**
     * Can only turn the divider off; no method of this class sets it back to true.
     */
    public final void hideBottomDivider() {
        bottomDividerVisible = false;
    }

    public final void setMonitorCall(MonitorCallItem monitorCall) {
        this.monitorCall = monitorCall;
    }

    public static final class MonitorCallViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        private TextView callerNameView;
        private TextView calleeNameView;
        private TextView dividerView;
        private Chronometer durationView;
        private ImageView listenButton;
        private ImageView whisperButton;
        private ImageView moreOptionsButton;

        private View bottomDivider;

        public MonitorCallViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            // The same listener is attached to four views, so a receiver must check the clicked
            // view's id to know which action was chosen.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            };

            itemView.setOnClickListener(clickListener);

            callerNameView = itemView.findViewById(R.id.tv_caller_user_name);

            calleeNameView = itemView.findViewById(R.id.tv_callee_user_name);

            dividerView = itemView.findViewById(R.id.tv_divider);

            durationView = itemView.findViewById(R.id.tv_duration);

            listenButton = itemView.findViewById(R.id.iv_listen);
            listenButton.setOnClickListener(clickListener);

            whisperButton = itemView.findViewById(R.id.iv_whisper);
            whisperButton.setOnClickListener(clickListener);

            moreOptionsButton = itemView.findViewById(R.id.iv_more_options);
            moreOptionsButton.setOnClickListener(clickListener);

            bottomDivider = itemView.findViewById(R.id.bottom_divider);
        }

        /**
         * The divider is set before the call null check, so it is correct even for a row without
         * call data.
         */
        private void bindCallItem(@Nullable SharedLineMonitorCallItem item) {
            if (item == null) {
                return;
            }

            bottomDivider.setVisibility(
                    item.isBottomDividerVisible() ? View.VISIBLE : View.GONE);

            MonitorCallItem monitorCall = item.getMonitorCall();
            if (monitorCall == null) {
                return;
            }

            callerNameView.setText(monitorCall.getDisplayName());

            // The callee column shows the agent's user name, looked up by agent id. It is cleared
            // when the helper has no such agent, so a recycled row does not keep an old name.
            MonitorAgent agent = SipMonitorHelper.getInstance().getAgent(monitorCall.getAgentId());
            if (agent != null) {
                calleeNameView.setText(agent.getUserName());
            } else {
                calleeNameView.setText("");
            }

            // The BLF status, start time and permission are logged on every bind.
            int blfCallStatus = monitorCall.getBlfStatus();
            ZMLog.i(
                    LOG_TAG,
                    "[updateCallDuration],status:%d,start:%d, permission:%d",
                    blfCallStatus,
                    monitorCall.getCallBeginTime(),
                    monitorCall.getPermission());
            // status 3: the call is in progress
            if (blfCallStatus == 3) {
                // getCallBeginTime is in seconds, hence the factor of 1000. Example: a begin time
                // 1000 s before now gives an offset of 1000000 ms. With elapsedRealtime at
                // 3000000, the base is 2000000 and the clock shows 16:40.
                durationView.stop();
                long curTime = SystemClock.elapsedRealtime();
                long offset = System.currentTimeMillis() - monitorCall.getCallBeginTime() * 1000L;
                curTime = curTime - offset;
                durationView.setBase(curTime);
                durationView.start();
                durationView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                // Permissions decide whether each button appears at all. The helper's per-monitor
                // type state then picks the normal or the disabled icon.
                listenButton.setVisibility(monitorCall.hasListenPermission() ? View.VISIBLE : View.GONE);
                whisperButton.setVisibility(monitorCall.hasWhisperPermission() ? View.VISIBLE : View.GONE);
                // option 1: listen, option 2: whisper
                boolean enableListen = SipMonitorHelper.getInstance().isMonitorTypeEnabled(
                        monitorCall.getMonitorId(), 1);
                listenButton.setImageResource(
                        enableListen ? R.drawable.zm_sip_ic_listen : R.drawable.zm_sip_ic_listen_disable);
                boolean enableWhisper = SipMonitorHelper.getInstance().isMonitorTypeEnabled(
                        monitorCall.getMonitorId(), 2);
                whisperButton.setImageResource(
                        enableWhisper ? R.drawable.zm_sip_ic_whisper : R.drawable.zm_sip_ic_whisper_disable);
            } else {
                // Stopping and clearing the chronometer keeps a recycled row from ticking or
                // showing a stale time when the call is not in progress.
                durationView.stop();
                durationView.setText("");
                durationView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                listenButton.setVisibility(View.GONE);
                whisperButton.setVisibility(View.GONE);
            }
        }
    }
}
