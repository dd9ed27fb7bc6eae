/*
 * Backs a RecyclerView of SMS messages with two lists: items holds the messages, and displayItems
 * holds the rows actually shown, with time headers inserted and multi-part messages split. The
 * add, upsert, remove and clear methods change only items. A full data-change notification
 * rebuilds displayItems through the observer registered in the constructor, so callers must notify
 * before positions line up again.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTAppProtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SmsMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    private List<SmsMessageItem> items = new ArrayList<>();
    /**
     * Derived from items by rebuildDisplayItems and returned as the live list by getDisplayItems;
     * header rows (view type 1) and split parts make its indices differ from those in items.
     */
    @NonNull
    private List<SmsMessageItem> displayItems = new ArrayList<>();
    /**
     * Wired into each row view when its holder is created, so a listener set later reaches only
     * views created afterwards.
     */
    @Nullable
    private PbxSmsRecyleView.OnMessageActionListener listener;
    @NonNull
    private Context context;
    /**
     * Copied into each time header row that gets created.
     */
    @Nullable
    private String sessionId;

    public final void setListener(@Nullable PbxSmsRecyleView.OnMessageActionListener onMessageActionListener) {
        this.listener = onMessageActionListener;
    }

    public final void setSessionId(@Nullable String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Starts from an empty list and walks items in order, setting each message's run flag and
     * adding a time header when needed, then the message or its split parts.
     */
    private void rebuildDisplayItems() {
        SmsMessageItem lastTimeItem;
        this.displayItems.clear();
        for (int i = 0; i < this.items.size(); i++) {
            SmsMessageItem smsMessageItem = this.items.get(i);
            smsMessageItem.setFirstInGroup(false);
            if (i != 0) {
                SmsMessageItem previousItem = this.items.get(i - 1);
                PTAppProtos.PBXMessageContact previousContact = previousItem.getContact();
                PTAppProtos.PBXMessageContact currentContact = smsMessageItem.getContact();
                // Compared only when both contacts exist, both numbers are non-empty and the
                // previous message is not flagged; three messages in a row from one number are
                // flagged false, true, false.
                if (previousContact != null && currentContact != null && !previousItem.isFirstInGroup() && !TextUtils.isEmpty(previousContact.getPhoneNumber()) && !TextUtils.isEmpty(currentContact.getPhoneNumber())) {
                    // Characters the pattern matches, such as '+', parentheses, dashes and
                    // whitespace, are stripped first, so '+1 (555) 010-0000' equals '15550100000'.
                    smsMessageItem.setFirstInGroup(TextUtils.equals(previousContact.getPhoneNumber().replaceAll("[/+()-/\\s]", ""), currentContact.getPhoneNumber().replaceAll("[/+()-/\\s]", "")));
                }
            }
            long timestamp = smsMessageItem.getTimestamp();
            int lastTimeIndex = findLastTimeViewIndex();
            if (lastTimeIndex >= 0) {
                lastTimeItem = this.displayItems.get(lastTimeIndex);
            } else {
                lastTimeItem = null;
            }
            // a new time header is needed more than five minutes after the last one, or for an older message
            if (lastTimeItem == null || timestamp - lastTimeItem.getTimestamp() > 300000 || timestamp + 999 < lastTimeItem.getTimestamp()) {
                // Measured from the newest header, not the previous message: with a header at
                // 1,000,000 ms, 1,300,001 starts a new one and 1,300,000 does not; 999,000 starts
                // one (999,000 + 999 < 1,000,000) but 999,001 does not.
                SmsMessageItem timeItem = SmsMessageItem.createTimeItem(this.sessionId, timestamp);
                this.displayItems.add(timeItem);
                smsMessageItem.setFirstInGroup(false);
            }
            // A message with child items is shown as the rows from splitItems instead of as
            // itself.
            if (smsMessageItem.getChildItems() != null && smsMessageItem.getChildItems().size() > 0) {
                this.displayItems.addAll(SmsMessageItem.splitItems(smsMessageItem));
            } else {
                this.displayItems.add(smsMessageItem);
            }
        }
    }

    /**
     * displayItems keeps its rows until the next full notification rebuilds it.
     */
    public final void clearItems() {
        this.items.clear();
    }

    @NonNull
    public final List<SmsMessageItem> getDisplayItems() {
        return this.displayItems;
    }

    /**
     * Adds a page of messages at the end of items when append is true, otherwise before the
     * current first message; both paths are the same when items is empty.
     */
    public final void addItems(@NonNull List<SmsMessageItem> list, boolean append) {
        // Only the first and last timestamps are compared, and the caller's list is reversed in
        // place: 30, 20, 10 becomes 10, 20, 30, while 10, 30, 20 stays as it is.
        if (list.size() > 1 && list.get(0).getTimestamp() > list.get(list.size() - 1).getTimestamp()) {
            Collections.reverse(list);
        }
        if (this.items.isEmpty()) {
            this.items.addAll(list);
        } else if (append) {
            this.items.addAll(list);
        } else {
            this.items.addAll(0, list);
        }
    }

    public final void addItem(@NonNull SmsMessageItem smsMessageItem) {
        upsertItem(smsMessageItem);
    }

    /**
     * Replaces the message that has the same id in place; otherwise inserts before the first
     * message with a strictly later timestamp. It returns true in every case.
     */
    public final boolean upsertItem(@NonNull SmsMessageItem smsMessageItem) {
        for (int i = 0; i < this.items.size(); i++) {
            if (TextUtils.equals(this.items.get(i).getId(), smsMessageItem.getId())) {
                this.items.set(i, smsMessageItem);
                return true;
            }
        }
        boolean inserted = false;
        // With timestamps 10, 20, 20, 30, a new message at 20 goes between the second 20 and 30;
        // one at 40 matches nothing and is appended below.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).getTimestamp() > smsMessageItem.getTimestamp()) {
                this.items.add(i, smsMessageItem);
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            this.items.add(smsMessageItem);
            return true;
        }
        return true;
    }

    /**
     * Removes at most the first message for each id and returns true if any id matched; unknown
     * ids are ignored.
     */
    public final boolean removeItems(@NonNull List<String> list) {
        boolean removed = false;
        for (String id : list) {
            int i = 0;
            while (true) {
                if (i < this.items.size()) {
                    if (TextUtils.equals(this.items.get(i).getId(), id)) {
                        this.items.remove(i);
                        removed = true;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
        return removed;
    }

    /**
     * Adds one message at the end of displayItems, with the same header rule as
     * rebuildDisplayItems, and leaves items and earlier rows untouched.
     */
    private void appendDisplayItem(@NonNull SmsMessageItem smsMessageItem) {
        SmsMessageItem lastTimeItem;
        long timestamp = smsMessageItem.getTimestamp();
        int lastTimeIndex = findLastTimeViewIndex();
        if (lastTimeIndex >= 0) {
            lastTimeItem = this.displayItems.get(lastTimeIndex);
        } else {
            lastTimeItem = null;
        }
        // a new time header is needed more than five minutes after the last one, or for an older message
        if (lastTimeItem == null || timestamp - lastTimeItem.getTimestamp() > 300000 || timestamp + 999 < lastTimeItem.getTimestamp()) {
            SmsMessageItem timeItem = SmsMessageItem.createTimeItem(this.sessionId, timestamp);
            this.displayItems.add(timeItem);
            smsMessageItem.setFirstInGroup(false);
        }
        if (smsMessageItem.getChildItems() != null && smsMessageItem.getChildItems().size() > 0) {
            this.displayItems.addAll(SmsMessageItem.splitItems(smsMessageItem));
        } else {
            this.displayItems.add(smsMessageItem);
        }
    }

    /**
     * Scans from the end for the newest time header (view type 1), or returns -1 when there is
     * none.
     */
    private int findLastTimeViewIndex() {
        if (this.displayItems.size() == 0) {
            return -1;
        }
        for (int itemCount = getItemCount() - 1; itemCount >= 0; itemCount--) {
            if (this.displayItems.get(itemCount).getViewType() == 1) {
                return itemCount;
            }
        }
        return -1;
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * The position returned counts header rows, so it fits RecyclerView scrolling but not indexing
     * into items; it is -1 for an empty or unknown id.
     */
    public final int findDisplayPosition(@NonNull String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < this.displayItems.size(); i++) {
            if (TextUtils.equals(id, this.displayItems.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    public final int getItemViewType(int position) {
        SmsMessageItem item = getItem(position);
        if (item != null) {
            return item.getViewType();
        }
        return 0;
    }

    /**
     * Maps view types 0 to 6 to one row class each, tagged with its class name; every row, headers
     * included, gets the same listeners.
     */
    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        AbsSmsView absSmsView;
        Context viewContext = this.context;
        if (viewType == 0) {
            absSmsView = new PbxSmsTextItemView(viewContext);
            absSmsView.setTag("PbxSmsTextItem");
        } else if (viewType == 1) {
            absSmsView = new SmsTimeView(viewContext);
            absSmsView.setTag("SmsTimeView");
        } else if (viewType == 2) {
            absSmsView = new SmsSystemView(viewContext);
            absSmsView.setTag("SmsSystemView");
        } else if (viewType == 3) {
            absSmsView = new PbxMessagePicSendView(viewContext);
            absSmsView.setTag("PbxMessagePicSendView");
        } else if (viewType == 4) {
            absSmsView = new PbxMessagePicReceiveView(viewContext);
            absSmsView.setTag("PbxMessagePicReceiveView");
        } else if (viewType == 5) {
            absSmsView = new PBXMessageFileSendView(viewContext);
            absSmsView.setTag("PBXMessageFileSendView");
        } else if (viewType != 6) {
            absSmsView = null;
        } else {
            absSmsView = new PBXMessageFileReceiveView(viewContext);
            absSmsView.setTag("PBXMessageFileReceiveView");
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(absSmsView == null ? new View(this.context) : absSmsView) {
        };
        if (absSmsView != null) {
            absSmsView.setOnShowContextMenuListener(this.listener);
            absSmsView.setOnClickMessageListener(this.listener);
            absSmsView.setOnClickStatusImageListener(this.listener);
            absSmsView.setOnClickMeetingNOListener(this.listener);
            absSmsView.setOnClickLinkPreviewListener(this.listener);
        }
        return holder;
    }

    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SmsMessageItem item = getItem(position);
        if (item != null) {
            View view = viewHolder.itemView;
            if (view instanceof AbsSmsView) {
                ((AbsSmsView) view).setSmsItem(item);
            }
            PbxSmsRecyleView.OnMessageActionListener onMessageActionListener = this.listener;
            if (onMessageActionListener != null) {
                onMessageActionListener.onItemBound(item);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.displayItems.size();
    }

    /**
     * Stable ids are the hash of the item id; a row whose item has no id returns -1.
     */
    @Override
    public final long getItemId(int position) {
        SmsMessageItem item = getItem(position);
        if (item == null || item.getId() == null) {
            return -1L;
        }
        return (long) item.getId().hashCode();
    }

    @Nullable
    public final SmsMessageItem getItem(int position) {
        if (position < 0 || position >= this.displayItems.size()) {
            return null;
        }
        return this.displayItems.get(position);
    }

    /**
     * Searches items, so header rows are never returned.
     */
    @Nullable
    public final SmsMessageItem findItemById(@NonNull String id) {
        for (SmsMessageItem next : this.items) {
            if (TextUtils.equals(next.getId(), id)) {
                return next;
            }
        }
        return null;
    }

    /**
     * setHasStableIds must come before the observer is registered, because RecyclerView.Adapter
     * refuses to change it while any observer exists.
     */
    public SmsMessageAdapter(@NonNull Context context) {
        setHasStableIds(true);
        // Only the full-change callback is overridden, so notifyDataSetChanged rebuilds
        // displayItems, while range notifications such as notifyItemInserted leave it unchanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public final void onChanged() {
                SmsMessageAdapter.this.rebuildDisplayItems();
            }
        });
        this.context = context;
    }
}
