/*
 * Shows shared-line state in a RecyclerView as one flat list: each SIP user header followed by its
 * call rows, then parked calls, then each monitor agent followed by its monitored call rows.
 * reloadData rebuilds the whole list from the SipLineMatcher and SipMonitorHelper singletons. The
 * public event methods patch mData in place and send matching fine-grained notifications. Those
 * patches find positions by scanning for item types, so they rely on each header's child rows
 * sitting directly after it. View types are SharedLineItemType ordinals taken from each item, and
 * onCreateViewHolder maps them back to layouts and holders.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.belrozo.videobox.sip.monitor.MonitorAgent;
import com.belrozo.videobox.sip.monitor.MonitorCallItem;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.sip.server.SipLineCallInfo;
import com.belrozo.videobox.sip.server.SipLineMatcher;
import com.belrozo.videobox.sip.server.SipUserInfo;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.IPinnedSectionAdapter;
import us.zoom.videomeetings.R;

/**
 * mData, from the base adapter, is the only backing list. Every add or remove below is paired with
 * a notify call at the index it had at that moment, so the order of mutation and notification
 * matters.
 */
public final class SharedLineAdapter
        extends BaseRecyclerViewAdapter<AbstractSharedLineItem>
        implements IPinnedSectionAdapter {
    /**
     * Event codes shared by onSharedLineChanged, onCallEvent, onParkedCallEvent,
     * onMonitorListChanged and onMonitorCallEvent. A value other than these three matches no
     * branch in those methods.
     */
    public static final int EVENT_ADD = 0;
    public static final int EVENT_UPDATE = 1;
    public static final int EVENT_REMOVE = 2;

    /**
     * Handed to every view holder built in createItemViewHolder, so row clicks reach the screen
     * that created the adapter.
     */
    private AbstractSharedLineItem.OnItemClickListener listener;

    public SharedLineAdapter(Context context, AbstractSharedLineItem.OnItemClickListener listener) {
        super(context);
        this.listener = listener;

        // Fills the list without notifying, because no observer is attached yet during
        // construction.
        reloadData();
    }

    /**
     * Clears and rebuilds the list in a fixed section order: lines, then parked calls, then
     * monitor agents. No notification is sent here, so each caller follows it with
     * notifyDataSetChanged. The incremental inserts elsewhere depend on this section order.
     */
    public void reloadData() {
        mData.clear();
        addLineItems();
        addParkedCalls();
        addMonitorItems();
    }

    @Override
    public boolean isPinnedSection(int position) {
        // No row is ever pinned as a section header.
        return false;
    }

    /**
     * Left empty; the list changes only through the explicit event methods.
     */
    @Override
    public void onChanged() {

    }

    /**
     * For each SIP user, adds a header built with flags i==0 and i==1, then one call row per
     * non-null line. The call row's flag is true only for the line the iterator returns last. For
     * lines [a, b, c] the flags are false, false, true. getSipLines is used without a null check,
     * so it must return a list.
     */
    private void addLineItems() {
        SipLineMatcher matcher = SipLineMatcher.getInstance();
        List<SipUserInfo> userList = matcher.getSipUsers();
        if (!ZmCollectionsUtils.isListEmpty(userList)) {
            for (int i=0;i < userList.size();i++) {
                SipUserInfo userInfo = userList.get(i);
                SharedLineUserItem userItem = new SharedLineUserItem(userInfo, i==0,i==1);
                mData.add(userItem);

                List<SipLineCallInfo> lineList = userItem.getSipLines();
                if (!lineList.isEmpty()) {
                    Iterator<SipLineCallInfo> iterLines = lineList.iterator();
                    while(iterLines.hasNext()) {
                        SipLineCallInfo lineInfo = iterLines.next();
                        if (lineInfo != null) {
                            // The last flag comes from the iterator rather than the index, so it
                            // marks the final entry of the raw list.
                            SharedLineCallItem callItem = new SharedLineCallItem(lineInfo,!iterLines.hasNext());
                            mData.add(callItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one parked-call row per park parameter, in the matcher's order. Only the first row gets
     * a true flag.
     */
    private void addParkedCalls() {
        List<CmmCallParkParamBean> parks = SipLineMatcher.getInstance().getParkParams();
        if (!ZmCollectionsUtils.isListEmpty(parks)) {
            int count = parks.size();
            for (int i = 0; i < count; i++) {
                CmmCallParkParamBean bean = parks.get(i);
                ParkedCallItem parkedCallItem = new ParkedCallItem(bean, i == 0);
                mData.add(parkedCallItem);
            }
        }
    }

    /**
     * The view type is the item's own type ordinal. A position with no item falls back to
     * ITEM_SHARED_LINE, which creates a plain call-row holder.
     */
    @Override
    public int getItemViewType(int position) {
        AbstractSharedLineItem item = getItem(position);
        if (item != null) {
            return item.getItemType();
        }
        return AbstractSharedLineItem.SharedLineItemType.ITEM_SHARED_LINE.ordinal();
    }

    @NonNull
    private BaseViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // An ordinal past the end of the enum is clamped to ITEM_SHARED_LINE. Any type not listed
        // in the switch, including ITEM_SHARED_LINE itself, falls through to the call-item layout
        // below it.
        AbstractSharedLineItem.OnItemClickListener tmpListener = this.listener;
        int index = type;
        if (type >= AbstractSharedLineItem.SharedLineItemType.values().length) {
            index = AbstractSharedLineItem.SharedLineItemType.ITEM_SHARED_LINE.ordinal();
        }
        switch (AbstractSharedLineItem.SharedLineItemType.values()[index]) {
            case ITEM_SHARED_LINE_USER:
                View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zm_shared_line_user_item, viewGroup, false);
                return new SharedLineUserItem.SharedLineUserViewHolder(viewItem, tmpListener);
            case ITEM_PARKED_CALL:
                View parksItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zm_shared_line_parked_call_item, viewGroup, false);
                return new ParkedCallItem.ParkedCallViewHolder(parksItem, tmpListener);
            case ITEM_MONITOR_CALL:
                View callItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zm_shared_line_monitor_call_item, viewGroup, false);
                return new SharedLineMonitorCallItem.MonitorCallViewHolder(callItem, tmpListener);
            case ITEM_MONITOR_AGENT:
                // Monitor agents reuse the user-row layout but get their own holder type.
                View agentItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zm_shared_line_user_item, viewGroup, false);
                return new SharedLineMonitorAgentItem.MonitorAgentViewHolder(agentItem, tmpListener);
        }
        View callItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zm_shared_line_call_item, viewGroup, false);
        return new SharedLineCallItem.CallItemViewHolder(callItem, tmpListener);
    }

    private void bindHolder(@NonNull BaseViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    /**
     * Payloads don't change binding: both branches do a full bind of the item.
     */
    private void bindHolderWithPayloads(@NonNull BaseViewHolder holder, int position,
                                          @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            bindItem(holder, position);
        }
    }

    /**
     * Each item binds its own holder. A null item leaves the recycled holder showing whatever it
     * held before.
     */
    private void bindItem(@NonNull BaseViewHolder holder, int position) {
        AbstractSharedLineItem item = getItem(position);
        if (item != null) {
            item.bindViewHolder(holder);
        }
    }

    /**
     * Redraws only position 0. It is skipped on an empty list so the notification never points at
     * a missing row.
     */
    public void refreshFirstItem() {
        if (!mData.isEmpty()) {
            notifyItemChanged(0);
        }
    }

    /**
     * Handles user add, update and remove. An empty uid is ignored. On an empty list every event
     * becomes a full reload, because there are no rows to anchor an insert or removal.
     */
    public void onSharedLineChanged(int eventType, String uid) {
        if (ZmStringUtils.isEmptyOrNull(uid)) {
            return;
        }

        if (mData.isEmpty()) {
            reloadData();
            notifyDataSetChanged();
            return;
        }

        if (eventType == EVENT_ADD) {
            SipLineMatcher matcher = SipLineMatcher.getInstance();
            SipUserInfo userInfo = matcher.findUserById(uid);
            if (userInfo == null) {
                return;
            }
            // 插入到最后一个line或user的后面
            int position = findIndexOfType(mData.size() - 1, AbstractSharedLineItem.SharedLineItemType.ITEM_SHARED_LINE);
            // The new user goes right after the last line or user row, whichever is later. For
            // [user0, call, call, park] the last line is at 2 and the last user at 0, so it goes
            // to 3, ahead of the parked call. With neither type present both are -1, and it goes
            // to 0.
            int userIdx = findIndexOfType(mData.size() - 1, AbstractSharedLineItem.SharedLineItemType.ITEM_SHARED_LINE_USER);

            position = Math.max(position, userIdx);
            position = position + 1;

            // Inserted with no call rows; its lines arrive later through onCallEvent. The third
            // flag is true only when the last existing user header sits at position 0.
            SharedLineUserItem userItem = new SharedLineUserItem(userInfo, false, userIdx == 0);
            mData.add(position, userItem);
            notifyItemInserted(position);
        } else if (eventType == EVENT_UPDATE) {
            // Only the first header with the matching user id is redrawn; the item object itself
            // is kept.
            for(int i=0;i < mData.size();i++) {
                AbstractSharedLineItem item = mData.get(i);
                if (item instanceof SharedLineUserItem) {
                    if (ZmStringUtils.isSameStringForNotAllowNull(uid, ((SharedLineUserItem)item).getSipUserId())) {
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        } else if (eventType == EVENT_REMOVE) {
            SharedLineUserItem userItem = null;
            // index is used only when a matching header is found below.
            int index = 0;
            // 找到uid对应的sipUser，删除它的所有items
            for(int i=0;i < mData.size();i++) {
                AbstractSharedLineItem item = mData.get(i);
                if (item instanceof SharedLineUserItem) {
                    if (ZmStringUtils.isSameStringForNotAllowNull(uid, ((SharedLineUserItem)item).getSipUserId())) {
                        userItem = (SharedLineUserItem)item;
                        index = i;
                        break;
                    }
                }
            }
            if (userItem != null) {
                // 去掉对应的item
                int count = userItem.getSipLineCount();
                // Removes the header's call rows by repeatedly taking index+1, since each removal
                // shifts the next row down. This relies on exactly getSipLineCount call rows
                // following the header contiguously. The range notification is sent after all
                // removals and uses the pre-removal start.
                if (count > 0) {
                    for(int i=0;i < count;i++) {
                        mData.remove(index + 1);
                    }
                    notifyItemRangeRemoved(index + 1, count);
                }

                // When the removed user shows the header, the header is handed to the following
                // row if that row is a user. The change is notified at index+1 because the removed
                // user still occupies index at this point.
                if (userItem.isHeaderVisible()) {
                    if ((index + 1) < mData.size()) {
                        AbstractSharedLineItem nextItem = mData.get(index + 1);
                        if (nextItem instanceof SharedLineUserItem) {
                            ((SharedLineUserItem)nextItem).showHeader();
                        }
                        notifyItemChanged(index + 1);
                    }
                }

                // The header is removed last, so the earlier notifications above still used the
                // positions that were valid when they were sent.
                mData.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Redraws every call row with this session id. It doesn't stop at the first match, so
     * duplicates are all refreshed.
     */
    public void refreshCallItem(String sessionId) {
        if (mData.size() == 0) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(sessionId)) {
            return;
        }
        for(int i=0;i < mData.size();i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineCallItem) {
                if (ZmStringUtils.isSameStringForNotAllowNull(sessionId, ((SharedLineCallItem)item).getSessionId())) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Dispatches call events. Unlike the other handlers, an empty list is left alone rather than
     * reloaded, and only a null callId is rejected; an empty string still proceeds.
     */
    public void onCallEvent(int eventType, String callId) {
        if (mData.size() == 0) {
            return;
        }
        if (callId == null) {
            return;
        }
        if (eventType == EVENT_ADD) {
            insertCall(callId);
        } else if (eventType == EVENT_UPDATE) {
            updateCallItem(callId);
        } else if (eventType == EVENT_REMOVE) {
            removeCall(callId);
        }
    }

    /**
     * Handles parked-call add and remove. An empty park id is ignored, and an empty list becomes a
     * full reload.
     */
    public void onParkedCallEvent(int eventType, String parkId) {
        if (ZmStringUtils.isEmptyOrNull(parkId)) {
            return;
        }

        if (mData.isEmpty()) {
            reloadData();
            notifyDataSetChanged();
            return;
        }

        if (eventType == EVENT_ADD) {
            CmmCallParkParamBean param = SipLineMatcher.getInstance().getParkParam(parkId);
            if (param == null) {
                return;
            }
            // The new row's flag is true exactly when the matcher reports a call count of one.
            boolean isForward = SipLineMatcher.getInstance().getCallCount() == 1;
            ParkedCallItem parkedItem = new ParkedCallItem(param, isForward);

            List<AbstractSharedLineItem.SharedLineItemType> types = new ArrayList<>();
            types.add(AbstractSharedLineItem.SharedLineItemType.ITEM_SHARED_LINE);
            types.add(AbstractSharedLineItem.SharedLineItemType.ITEM_SHARED_LINE_USER);

            // Inserts right after the last line or user row, so a new park lands at the top of the
            // parked section, before older parks. For [user, call, park1, agent] the last match is
            // 1 and the new park goes to 2. With no such rows it goes to 0.
            int position = findIndexOfTypes(mData.size() - 1, types);
            position += 1;

            mData.add(position, parkedItem);
            notifyItemInserted(position);
        } else if (eventType == EVENT_REMOVE) {
            // Finds the first parked row whose parameter id matches. index stays -1 when nothing
            // matches, and the bounds check then skips the removal.
            int index = -1;
            int i = 0;
            while(i < mData.size()) {
                AbstractSharedLineItem item = mData.get(i);
                if (item instanceof ParkedCallItem) {
                    ParkedCallItem parkedItem = (ParkedCallItem)item;
                    if (ZmStringUtils.isSameStringForNotAllowNull(parkId, parkedItem.getParkParam().getId())) {
                        index = i;
                        break;
                    }
                }
                i++;
            }
            if (index >= 0 && index < mData.size()) {
                mData.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Drops the old call's row first. updateCallItem then redraws the new call's row, or inserts
     * one if it doesn't exist yet.
     */
    public void replaceCall(String newCallId, String oldCallId) {
        removeCall(oldCallId);
        updateCallItem(newCallId);
    }

    /**
     * Returns true when a row was inserted or the list was reloaded. Merged-member lines never get
     * a row. A line with status 0 is removed from the matcher instead and gets no row.
     */
    private boolean insertCall(String callId) {
        SipLineCallInfo lineInfo = SipLineMatcher.getInstance().findLineByCallId(callId);
        if (lineInfo == null || lineInfo.isMergedMember()) {
            return false;
        }

        if (lineInfo.getStatus() == 0) {
            SipLineMatcher.getInstance().removeLine(callId);
            return false;
        }

        if (mData.isEmpty()) {
            reloadData();
            notifyDataSetChanged();
            return true;
        }

        SharedLineUserItem userItem = null;
        int position = 0;
        // position counts rows until the matching user header. userItem is reset on each miss, so
        // after the loop it is non-null only on a match, and then position is that header's index.
        for(AbstractSharedLineItem item : mData) {
            if (item instanceof SharedLineUserItem) {
                if ((userItem = (SharedLineUserItem)item).isSameUser(callId)) {
                    break;
                }
            }

            position += 1;
            userItem = null;
        }

        if (userItem != null) {
            SharedLineCallItem callItem = new SharedLineCallItem(lineInfo, true);
            // The new row goes getSipLineCount positions after the header; for example, a header
            // at 4 with a count of 2 puts it at 6. When that index is not inside the list, the row
            // is appended.
            int itemCount = userItem.getSipLineCount();
            int addIdx = position + itemCount;
            if (addIdx < mData.size()) {
                mData.add(addIdx, callItem);
            } else {
                mData.add(callItem);
            }
            // The header is redrawn along with the inserted row.
            notifyItemInserted(addIdx);
            notifyItemChanged(position);

            // The new row is built as last. The row just before it is re-evaluated so that it
            // loses its last flag if a call row now follows it.
            updateCallLastFlag(addIdx - 1);

            return true;
        }
        return false;
    }

    private void updateCallItem(String callId) {
        // userId records the header's index in mData, used to redraw the header along with the
        // matched row.
        int userId = 0;
        SharedLineUserItem userItem = null;
        boolean updateCallItem = false;
        for(int i=0;i < mData.size();i++) {
            AbstractSharedLineItem item = mData.get(i);
            // Once the matching header is found, userItem stays set. Every later call row is then
            // compared by call id until one matches.
            if (userItem == null) {
                if (item instanceof SharedLineUserItem) {
                    if ((userItem = (SharedLineUserItem)item).isSameUser(callId)) {
                        userId = i;
                    } else {
                        userItem = null;
                    }
                }
            }
            if (userItem != null) {
                if (item instanceof SharedLineCallItem) {
                    if (ZmStringUtils.isSameStringForNotAllowNull(callId, ((SharedLineCallItem)item).getCallId())) {
                        updateCallItem = true;
                        notifyItemChanged(i);
                        // 更新对应的userItem
                        notifyItemChanged(userId);
                        break;
                    }
                }
            }
        }

        if (!updateCallItem) {
            // 未找到对应的call，插入新的item
            insertCall(callId);
        }
    }

    /**
     * Removes the first call row with this call id. index tracks the iterator's position, so it
     * equals the removed row's index for the notification.
     */
    private void removeCall(String callId) {
        int index = 0;
        Iterator<AbstractSharedLineItem> iter = mData.iterator();
        while(iter.hasNext()) {
            AbstractSharedLineItem item = iter.next();
            if (item instanceof SharedLineCallItem) {
                if (ZmStringUtils.isSameStringForNotAllowNull(callId, ((SharedLineCallItem)item).getCallId())) {
                    iter.remove();

                    notifyItemRemoved(index);

                    // 刷新对应的userItem
                    int userPos = findIndexOfType(index - 1, AbstractSharedLineItem.SharedLineItemType.ITEM_SHARED_LINE_USER);
                    if (userPos >= 0) {
                        notifyItemChanged(userPos);
                    }

                    // The row that was above the removed one may now be last in its group. For
                    // [user, c1, c2], removing c2 at 2 makes c1 at 1 last.
                    updateCallLastFlag(index - 1);
                    break;
                }
            }
            index += 1;
        }
    }

    /**
     * Redraws the first call row whose phone number matches. An empty list or no match does
     * nothing.
     */
    public void refreshCallItemByName(String phoneNumber) {
        for (int i = 0; i < mData.size(); i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineCallItem) {
                SharedLineCallItem callItem = (SharedLineCallItem)item;
                if (ZmStringUtils.isSameStringForNotAllowNull(callItem.getPhoneNumber(), phoneNumber)) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * For each monitor call row, looks up the helper's status item for callId and compares its
     * monitor id with the row's. Only the first match is redrawn. If the helper has no status item
     * for the call, every row is skipped.
     */
    public void refreshMonitorCallItem(String callId) {
        for (int i=0;i < mData.size(); i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorCallItem) {
                SharedLineMonitorCallItem callItem = (SharedLineMonitorCallItem)item;
                if (callItem.getMonitorCall() == null) {
                    continue;
                }
                SipMonitorHelper helper = SipMonitorHelper.getInstance();
                MonitorCallItem itemCall = helper.findStatusItemForCall(callId);
                if (itemCall == null) {
                    continue;
                }
                String monitorId = itemCall.getMonitorId();
                MonitorCallItem monitor = callItem.getMonitorCall();
                if (monitor == null) {
                    continue;
                }
                if (ZmStringUtils.isSameStringForNotAllowNull(monitorId, monitor.getMonitorId())) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Redraws the first user header or monitor agent row whose jid matches. Agent rows with no
     * agent are skipped.
     */
    public void refreshLineItem(String jid) {
        if (mData == null || mData.size() <= 0) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(jid)) {
            return;
        }
        for(int i=0;i < mData.size();i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineUserItem) {
                SharedLineUserItem userItem = (SharedLineUserItem)item;
                if (ZmStringUtils.isSameStringForNotAllowNull(jid, userItem.getJid())) {
                    notifyItemChanged(i);
                    break;
                }
            } else if (item instanceof SharedLineMonitorAgentItem) {
                SharedLineMonitorAgentItem agentItem = (SharedLineMonitorAgentItem)item;
                if (agentItem.getMonitorAgent() == null) {
                    continue;
                }
                if (ZmStringUtils.isSameStringForNotAllowNull(jid, agentItem.getMonitorAgent().getJid())) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Redraws every user header whose jid is in the list. Monitor agent rows are not checked here.
     */
    public void refreshLines(List<String> jidList) {
        if (mData == null || mData.size() <= 0) {
            return;
        }
        if (ZmCollectionsUtils.isCollectionEmpty(jidList)) {
            return;
        }
        for(int i=0;i < mData.size();i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineUserItem) {
                SharedLineUserItem userItem = (SharedLineUserItem)item;
                String jid = userItem.getJid();
                if (jid == null) {
                    continue;
                }
                if (jidList.contains(jid)) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Empties the list and redraws everything at once.
     */
    private void clearData() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 更新在call集合中的selected标志
     */
    private void updateCallLastFlag(int index) {
        // 更新flag的状态
        if (index <= 0 || index >= mData.size()) {
            return;
        }
        // Index 0 and out-of-range indexes are ignored. A call row counts as last when it is the
        // final row or the next row is not a call row. The row is redrawn only when its flag
        // actually changes.
        AbstractSharedLineItem item = mData.get(index);
        if (item instanceof SharedLineCallItem) {
            boolean last = true;
            if (index < mData.size() - 1) {
                last = !(mData.get(index + 1) instanceof SharedLineCallItem);
            }
            if (last != ((SharedLineCallItem)item).getSelected()) {
                ((SharedLineCallItem)item).setSelected(last);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Appends each agent, with the first agent flagged, followed by that agent's status items as
     * call rows. Within each agent only the final call row is flagged true. An agent with no
     * status items gets just its own row.
     */
    private void addMonitorItems() {
        SipMonitorHelper helper = SipMonitorHelper.getInstance();
        List<MonitorAgent> agents = helper.getAllAgents();
        if (ZmCollectionsUtils.isListEmpty(agents)) {
            return;
        }

        int size = agents.size();
        for (int i = 0; i < size; i++) {
            MonitorAgent agent = agents.get(i);
            SharedLineMonitorAgentItem parkedCallItem = new SharedLineMonitorAgentItem(agent, i == 0);
            mData.add(parkedCallItem);

            List<MonitorCallItem> items = helper.getAgentStatusItems(agent.getId());
            if (ZmCollectionsUtils.isListEmpty(items)) {
                continue;
            }
            int count = items.size();
            for (int index = 0; index < count; index++) {
                MonitorCallItem item = items.get(index);
                SharedLineMonitorCallItem item1 = new SharedLineMonitorCallItem(item, index == count - 1);
                mData.add(item1);
            }
        }
    }

    /**
     * Applies agent list changes. An empty id list is ignored, and an empty list becomes a full
     * reload. ADD appends each agent at the end. UPDATE and REMOVE repeat the logic of
     * updateMonitorAgent and removeMonitorAgent for every id.
     */
    public void onMonitorListChanged(int type, List<String> agentIds) {
        if (ZmCollectionsUtils.isListEmpty(agentIds)) {
            return;
        }

        if (mData.isEmpty()) {
            reloadData();
            notifyDataSetChanged();
            return;
        }

        if (type == EVENT_ADD) {
            int size = agentIds.size();
            for (int i = 0; i < size; i++) {
                addMonitorAgent(agentIds.get(i));
            }
        } else if (type == EVENT_UPDATE) {
            int size = agentIds.size();
            for (int i = 0; i < size; i++) {
                String agentId = agentIds.get(i);
                if (TextUtils.isEmpty(agentId)) {
                    continue;
                }
                // Finds the agent's row and swaps in a fresh agent from the helper. An agent with
                // no row is appended instead.
                int size1 = mData.size();
                boolean res = false;
                for (int i1 = 0; i1 < size1; i1++) {
                    AbstractSharedLineItem item = mData.get(i1);
                    if (item instanceof SharedLineMonitorAgentItem && ((SharedLineMonitorAgentItem) item).getMonitorAgent() != null) {
                        if (ZmStringUtils.isSameStringForNotAllowNull(agentId, ((SharedLineMonitorAgentItem) item).getMonitorAgent().getId())) {
                            // The fresh lookup may return null. Later searches skip rows whose
                            // agent is null, so such a row can no longer be matched by id.
                            MonitorAgent agent = SipMonitorHelper.getInstance().getAgent(agentId);
                            ((SharedLineMonitorAgentItem) item).setMonitorAgent(agent);
                            notifyItemChanged(i1);
                            res = true;
                            break;
                        }
                    }
                }
                if (!res) {
                    addMonitorAgent(agentId);
                }
            }
        } else if (type == EVENT_REMOVE) {
            int size = agentIds.size();
            for (int i = 0; i < size; i++) {
                String agentId = agentIds.get(i);
                int index = -1;

                SharedLineMonitorAgentItem agentItem = null;
                int size1 = mData.size();
                for (int i1 = 0; i1 < size1; i1++) {
                    AbstractSharedLineItem item = mData.get(i1);
                    if (item instanceof SharedLineMonitorAgentItem) {
                        if (((SharedLineMonitorAgentItem) item).getMonitorAgent() != null) {
                            if (ZmStringUtils.isSameStringForNotAllowNull(agentId, ((SharedLineMonitorAgentItem) item).getMonitorAgent().getId())) {
                                index = i1;
                                agentItem = (SharedLineMonitorAgentItem) item;
                                break;
                            }
                        }
                    }
                }
                // Ids with no matching agent row are skipped.
                if (agentItem == null || agentItem.getMonitorAgent() == null) {
                    continue;
                }
                int count = 0;
                // Removes the contiguous monitor call rows right after the agent, counting them.
                // i1 is not advanced on removal because the list shifts into the same slot. A
                // count of 0 gives an empty range notification.
                for (int i1 = index + 1; i1 < mData.size(); ) {
                    AbstractSharedLineItem item = mData.get(i1);
                    if (item instanceof SharedLineMonitorCallItem) {
                        mData.remove(i1);
                        count += 1;
                        continue;
                    }
                    break;
                }
                notifyItemRangeRemoved(index + 1, count);
                // If the removed agent was flagged first, that flag moves to the next row when it
                // is an agent. The change is notified at index+1 while the agent still sits at
                // index.
                if (agentItem.getFirst()) {
                    if ((index + 1) < mData.size()) {
                        AbstractSharedLineItem nextItem = mData.get(index + 1);
                        if (nextItem instanceof SharedLineMonitorAgentItem) {
                            ((SharedLineMonitorAgentItem) nextItem).markFirst();
                        }
                        notifyItemChanged(index + 1);
                    }
                }
                mData.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    private int findTypeIndex(int index, AbstractSharedLineItem.SharedLineItemType type) {
        return findIndexOfType(index, type);
    }

    @Nullable
    private int findIndexOfType(int index, AbstractSharedLineItem.SharedLineItemType type) {
        List<AbstractSharedLineItem.SharedLineItemType> types = new ArrayList<>();
        types.add(type);
        return findLastIndexOfTypes(index, types);
    }

    @Nullable
    private int findIndexOfTypes(int index,
                                 List<AbstractSharedLineItem.SharedLineItemType> types) {
        return findLastIndexOfTypes(index, types);
    }

    /**
     * Scans backward from index toward 0 and returns the first position whose item type matches
     * any of the given types, otherwise -1. An index that is negative or not below the list size
     * returns -1 at once. For types {LINE, USER}, list [user, call, park] and index 2, the park is
     * skipped and 1 is returned.
     */
    @Nullable
    private int findLastIndexOfTypes(int index,
                                 List<AbstractSharedLineItem.SharedLineItemType> types) {
        int[] typeInts = new int[types.size()];
        for(int i=0;i < types.size();i++) {
            typeInts[i] = types.get(i).ordinal();
        }
        int i = index;
        for(;i >= 0 && i < mData.size();i--) {
            AbstractSharedLineItem item = mData.get(i);
            for(int j=0;j < typeInts.length;j++) {
                if (item.getItemType() == typeInts[j]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Dispatches monitor call events. An empty list or an empty monitor id is ignored.
     */
    public void onMonitorCallEvent(int eventType, String monitorId) {
        if (mData.size() == 0 || TextUtils.isEmpty(monitorId)) {
            return;
        }

        if (mData.isEmpty()) {
            reloadData();
            notifyDataSetChanged();
            return;
        }

        if (eventType == EVENT_ADD) {
            addMonitorCall(monitorId);
        } else if (eventType == EVENT_UPDATE) {
            updateMonitorCall(monitorId);
        } else if (eventType == EVENT_REMOVE) {
            removeMonitorCall(monitorId);
        }
    }

    /**
     * Appends an agent row at the end of the list. It reads the current last row, so the list must
     * not be empty; the public caller checks that first. The new row is flagged first unless the
     * last row already belongs to the monitor section. A null agent from the helper adds nothing.
     */
    private void addMonitorAgent(String agentId) {
        boolean first = true;
        AbstractSharedLineItem lastItem = mData.get(mData.size() - 1);
        if (lastItem != null) {
            if (lastItem.getItemType() == AbstractSharedLineItem.SharedLineItemType.ITEM_MONITOR_AGENT.ordinal()
                    || lastItem.getItemType() == AbstractSharedLineItem.SharedLineItemType.ITEM_MONITOR_CALL.ordinal()) {
                first = false;
            }
        }

        MonitorAgent agent = SipMonitorHelper.getInstance().getAgent(agentId);
        if (agent == null) {
            return;
        }

        SharedLineMonitorAgentItem sharedLineMonitorItem = new SharedLineMonitorAgentItem(agent, first);
        mData.add(sharedLineMonitorItem);

        notifyItemInserted(mData.size() - 1);
    }

    /**
     * Replaces the matching agent row's data and redraws it. If no row matches, the agent is
     * appended. An empty id is ignored.
     */
    private void updateMonitorAgent(String agentId) {
        if (TextUtils.isEmpty(agentId)) {
            return;
        }
        int size = mData.size();
        boolean res = false;
        for (int i = 0; i < size; i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorAgentItem && ((SharedLineMonitorAgentItem) item).getMonitorAgent() != null) {
                if (ZmStringUtils.isSameStringForNotAllowNull(agentId, ((SharedLineMonitorAgentItem) item).getMonitorAgent().getId())) {
                    MonitorAgent agent = SipMonitorHelper.getInstance().getAgent(agentId);
                    ((SharedLineMonitorAgentItem) item).setMonitorAgent(agent);
                    notifyItemChanged(i);
                    res = true;
                    break;
                }
            }
        }
        if (!res) {
            addMonitorAgent(agentId);
        }
    }

    /**
     * Removes an agent row together with its contiguous monitor call rows. If the agent was
     * flagged first, the flag passes to the next agent row. The child rows are removed and
     * notified before the agent row, so each notification uses positions that were valid when it
     * was sent.
     */
    private void removeMonitorAgent(String agentId) {
        SharedLineMonitorAgentItem agentItem = null;
        int index = -1;
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorAgentItem && ((SharedLineMonitorAgentItem) item).getMonitorAgent() != null) {
                if (ZmStringUtils.isSameStringForNotAllowNull(agentId, ((SharedLineMonitorAgentItem) item).getMonitorAgent().getId())) {
                    agentItem = (SharedLineMonitorAgentItem) item;
                    index = i;
                    break;
                }
            }
        }
        if (agentItem == null) {
            return;
        }
        if (agentItem.getMonitorAgent() == null) {
            return;
        }
        int count = 0;
        for (int i = index + 1; i < mData.size(); ) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorCallItem) {
                mData.remove(i);
                count += 1;
                continue;
            }
            break;
        }
        notifyItemRangeRemoved(index + 1, count);
        if (agentItem.getFirst()) {
            if ((index + 1) < mData.size()) {
                AbstractSharedLineItem nextItem = mData.get(index + 1);
                if (nextItem instanceof SharedLineMonitorAgentItem) {
                    ((SharedLineMonitorAgentItem) nextItem).markFirst();
                }
                notifyItemChanged(index + 1);
            }
        }
        mData.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Adds or refreshes one monitored call under its agent. It looks up the status item, then its
     * agent id, then the agent's row. A missing step at any point ends the call without changes.
     */
    private void addMonitorCall(String monitorId) {
        if (TextUtils.isEmpty(monitorId)) {
            return;
        }
        MonitorCallItem callItem = SipMonitorHelper.getInstance().findStatusItem(monitorId);
        if (callItem == null) {
            return;
        }
        String agentId = callItem.getAgentId();
        if (TextUtils.isEmpty(agentId)) {
            return;
        }
        SharedLineMonitorAgentItem agentItem = null;
        int position = 0;
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorAgentItem && ((SharedLineMonitorAgentItem) item).getMonitorAgent() != null) {
                if (ZmStringUtils.isSameStringForNotAllowNull(agentId, ((SharedLineMonitorAgentItem) item).getMonitorAgent().getId())) {
                    agentItem = (SharedLineMonitorAgentItem) item;
                    position = i;
                    break;
                }
            }
        }
        if (agentItem == null) {
            return;
        }
        // 更新对应的item
        for (int i = position + 1; i < size; i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorCallItem && ((SharedLineMonitorCallItem) item).getMonitorCall() != null) {
                if (ZmStringUtils.isSameStringForNotAllowNull(((SharedLineMonitorCallItem) item).getMonitorCall().getMonitorId(), monitorId)) {
                    ((SharedLineMonitorCallItem) item).setMonitorCall(callItem);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
        // The new row is built flagged true, the same flag addMonitorItems gives the last call row
        // of each agent.
        SharedLineMonitorCallItem sharedLineMonitorItem = new SharedLineMonitorCallItem(callItem, true);
        MonitorAgent agent = agentItem.getMonitorAgent();
        if (agent == null) {
            return;
        }
        int count = 0;
        // Counts the contiguous call rows under the agent to find where the new row goes.
        for (int i = position + 1; i < size; i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorCallItem) {
                count += 1;
                continue;
            }
            break;
        }

        if (count > 0) {
            // position+count is the current last call row. Its bottom divider is hidden because
            // the new row follows it. For an agent at 5 with calls at 6 and 7, row 7 is changed
            // and the new row goes to 8.
            int lastIndex = position + count;
            AbstractSharedLineItem item = mData.get(lastIndex);
            if (item instanceof SharedLineMonitorCallItem) {
                ((SharedLineMonitorCallItem) item).hideBottomDivider();
                notifyItemChanged(lastIndex);
            }
        }

        // Appends when the insertion point is the end of the list; otherwise inserts right after
        // the agent's last call row.
        if ((position + count + 1) >= mData.size()) {
            mData.add(sharedLineMonitorItem);
            position = mData.size() - 1;
        } else {
            mData.add(position + count + 1, sharedLineMonitorItem);
            position = position + count + 1;
        }

        notifyItemInserted(position);
        // position-count-1 is the agent row, so the agent header is redrawn. In the example above,
        // 8-2-1 = 5.
        notifyItemChanged(position - count - 1);
    }

    /**
     * Replaces the first matching call row's data with the helper's current status and redraws it.
     * If no row matches, it falls back to addMonitorCall. An unknown monitor id does nothing.
     */
    private void updateMonitorCall(String monitorId) {
        if (TextUtils.isEmpty(monitorId)) {
            return;
        }
        MonitorCallItem monitorCallItem = SipMonitorHelper.getInstance().findStatusItem(monitorId);
        if (monitorCallItem == null) {
            return;
        }
        int size = mData.size();
        boolean res = false;
        for (int i = 0; i < size; i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorCallItem && ((SharedLineMonitorCallItem) item).getMonitorCall() != null) {
                if (ZmStringUtils.isSameStringForNotAllowNull(monitorId, ((SharedLineMonitorCallItem) item).getMonitorCall().getMonitorId())) {
                    ((SharedLineMonitorCallItem) item).setMonitorCall(monitorCallItem);
                    notifyItemChanged(i);
                    res = true;
                    break;
                }
            }
        }
        if (!res) {
            addMonitorCall(monitorId);
        }
    }

    /**
     * Removes the first row with this monitor id. It then redraws the nearest monitor call row
     * above the removed one, which may now be the last row in its group.
     */
    private void removeMonitorCall(String monitorId) {
        if (TextUtils.isEmpty(monitorId)) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            AbstractSharedLineItem item = mData.get(i);
            if (item instanceof SharedLineMonitorCallItem && ((SharedLineMonitorCallItem) item).getMonitorCall() != null) {
                if (ZmStringUtils.isSameStringForNotAllowNull(monitorId, ((SharedLineMonitorCallItem) item).getMonitorCall().getMonitorId())) {
                    mData.remove(i);
                    notifyItemRemoved(i);
                    int index = findIndexOfType(i - 1, AbstractSharedLineItem.SharedLineItemType.ITEM_MONITOR_CALL);
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Every holder is built by createItemViewHolder, so the cast to BaseViewHolder holds for all
     * rows of this adapter.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        bindHolderWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * The type value comes from getItemViewType and is mapped back to a layout and holder there.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return createItemViewHolder(viewGroup, type);
    }
}
