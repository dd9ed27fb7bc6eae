/*
 * Renders a monitored agent as a row in the shared-line RecyclerView. The item carries a
 * MonitorAgent and a first flag, and bindViewHolder passes it to MonitorAgentViewHolder.bindData.
 * bindData shows the group header only for the first agent and sets the name. It shows the bottom
 * divider only when SipMonitorHelper has no status items for the agent, and it fills presence from
 * the buddy found by the agent's jid.
 */
package com.belrozo.videobox.view.sip;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.sip.monitor.MonitorAgent;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.PresenceStateView;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

public final class SharedLineMonitorAgentItem extends AbstractSharedLineItem {
    private static final String LOG_TAG = "SharedLineMonitorAgentItem";
    /**
     * When true, the row shows the group header. markFirst can only set this flag, never clear it.
     */
    private boolean first;
    private MonitorAgent monitorAgent;

    public SharedLineMonitorAgentItem(MonitorAgent monitorAgent, boolean first) {
        this.first = first;
        this.monitorAgent = monitorAgent;
    }

    @Override
    public final int getItemType() {
        // The view type is the enum ordinal, so reordering SharedLineItemType changes it; it must
        // line up with the holder the adapter builds for monitor agents.
        return SharedLineItemType.ITEM_MONITOR_AGENT.ordinal();
    }

    public final boolean getFirst() {
        return first;
    }

    public final void markFirst() {
        this.first = true;
    }

    public final MonitorAgent getMonitorAgent() {
        return monitorAgent;
    }

    public final void setMonitorAgent(MonitorAgent monitorAgent) {
        this.monitorAgent = monitorAgent;
    }

    /**
     * Holders of any other type are ignored and left unbound.
     */
    @Override
    public final void bindViewHolder(BaseRecyclerViewAdapter.BaseViewHolder holder) {
        if (holder instanceof MonitorAgentViewHolder) {
            MonitorAgentViewHolder userViewHolder = (MonitorAgentViewHolder) holder;
            userViewHolder.bindData(this);
        }

    }

    /**
     * Inflates the shared zm_shared_line_user_item layout unattached, leaving it to RecyclerView
     * to add the row.
     */
    private static BaseRecyclerViewAdapter.BaseViewHolder createViewHolder(ViewGroup parent, final OnItemClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.zm_shared_line_user_item, parent, false);
        return new MonitorAgentViewHolder(view, listener);
    }

    static final class MonitorAgentViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        private PresenceStateView presenceView;
        private TextView groupNameView;
        private TextView userNameView;
        private TextView userStatusView;
        private ImageView fastDialView;
        private View bottomDividerView;

        /**
         * Setup runs once per holder. The presence view is initialised, the group title is fixed
         * to the others-group string, and the fast-dial icon is hidden for good. The divider is
         * hidden until bindData decides.
         */
        public MonitorAgentViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            presenceView = itemView.findViewById(R.id.presenceStateView);
            presenceView.init();
            groupNameView = itemView.findViewById(R.id.tv_group_name);
            String title = itemView.getContext().getString(R.string.zm_sip_others_group_148065);
            groupNameView.setText(title);

            userNameView = itemView.findViewById(R.id.tv_user_name);
            userStatusView = itemView.findViewById(R.id.tv_user_status);

            fastDialView = itemView.findViewById(R.id.iv_fast_dial);
            fastDialView.setVisibility(View.GONE);

            bottomDividerView = itemView.findViewById(R.id.bottom_divider);
            bottomDividerView.setVisibility(View.GONE);
        }

        /**
         * Header visibility is set before the null check, so it updates even for a row with no
         * agent. With a null agent, the name, divider and presence keep the values from the
         * previous binding.
         */
        public final void bindData(SharedLineMonitorAgentItem data) {
            ZMLog.i(LOG_TAG, "[setData], isFirst:%1$s", data.getFirst());
            groupNameView.setVisibility(data.getFirst() ? View.VISIBLE : View.GONE);
            MonitorAgent user = data.getMonitorAgent();
            if (user == null) {
                return;
            }

            userNameView.setText(user.getUserName());

            List<?> statusItems = SipMonitorHelper.getInstance().getAgentStatusItems(user.getId());
            // Null and empty status lists both show the divider; any status item hides it.
            bottomDividerView.setVisibility(statusItems == null || statusItems.isEmpty() ?
                    View.VISIBLE : View.GONE);

            updatePresence(user);
        }

        /**
         * The status text and presence icon are hidden together when the agent is null, has an
         * empty jid, or matches no buddy. Otherwise setState must run first, because the
         * device-type text read afterward comes from the presence view.
         */
        private void updatePresence(MonitorAgent user) {
            if (user == null) {
                userStatusView.setVisibility(View.GONE);
                presenceView.setVisibility(View.GONE);
                return;
            }

            if (TextUtils.isEmpty(user.getJid())) {
                userStatusView.setVisibility(View.GONE);
                presenceView.setVisibility(View.GONE);
                return;
            }

            IMAddrBookItem item = ZMBuddySyncInstance.getInsatance().getBuddyByJid(user.getJid());
            if (item == null) {
                userStatusView.setVisibility(View.GONE);
                presenceView.setVisibility(View.GONE);
                return;
            }

            presenceView.setState(item);
            presenceView.setVisibility(View.VISIBLE);
            userStatusView.setVisibility(View.VISIBLE);
            userStatusView.setText(presenceView.getTxtDeviceTypeText());
        }
    }
}
