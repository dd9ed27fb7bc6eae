/*
 * Shows the messenger's subscribe requests as a vertical list and keeps it current. refreshAdapter
 * rebuilds the adapter's list from the messenger through loadAllItems, which also marks the
 * requests as read. updateRequestItem instead removes or replaces the single row named by an
 * event. A RefreshHandler runs from attach to detach, first after 3 seconds and then every 2
 * seconds, and asks the messenger to refresh the vCards of the JIDs in the rows shown while the
 * list is idle. The adapter owns the item list, and the outer view and the handler both read it by
 * position.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.event.ContactRequestEvent;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.ptapp.mm.ZoomSubscribeRequest;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.ZoomSubscribeRequestItem;
import com.belrozo.videobox.view.ZoomSubscribeRequestItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public class MMSystemNotificationRecyclerView extends RecyclerView {
    private static final String TAG = "MMSystemNotificationRecyclerView";
    private ZMDialogFragment parentFragment;
    private SubscribeRequestAdapter adapter;
    @Nullable private View emptyView;
    private boolean disabled = false;

    /**
     * Holds the view only weakly, so messages still queued cannot keep a detached view alive. The
     * polling starts in onAttachedToWindow and is cancelled in onDetachedFromWindow.
     */
    @NonNull private RefreshHandler refreshHandler = new RefreshHandler(this);


    /**
     * Reloads every row first. It clears the system notification only while the parent fragment is
     * resumed, so the notification stays when the list is not on screen.
     */
    private void refreshAndNotify() {
        refreshAdapter();
        if (isParentFragmentResumed()) {
            NotificationMgr.removeSystemNotification(getContext());
        }
    }

    private void onContactsChanged() {
        refreshAdapter();
    }

    private void onIMOptionChanged() {
        refreshAdapter();
    }

    private void onRequestsChanged() {
        refreshAdapter();
    }

    private void onReadStateChanged() {
        refreshAdapter();
    }

    public void setParentFragment(ZMDialogFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Returns false when no parent fragment has been set, so callers treat an unset fragment like
     * one that is not resumed.
     */
    public boolean isParentFragmentResumed() {
        if (this.parentFragment == null) {
            return false;
        }
        return this.parentFragment.isResumed();
    }

    /**
     * Does nothing until initView has created the adapter. Otherwise it empties the list, refills
     * it from the messenger and signals a full data change, which is the only signal the
     * empty-view observer reacts to.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        loadAllItems(adapter);
        adapter.notifyDataSetChanged();
    }


    private void initView() {
        // Rows are created in code without layout params, so RecyclerView uses these defaults:
        // full width and their own height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @NonNull
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        setLayoutManager(layoutManager);

        adapter = new SubscribeRequestAdapter(getContext(), this);
        setAdapter(adapter);

        final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        // The flag is set when the messenger is missing or its chat option equals 2. Nothing else
        // in this view reads it.
        if (zoomMessenger == null || zoomMessenger.imChatGetOption() == 2) {
            disabled = true;
        }

        // Shows the empty view only for a full onChanged signal. The per-row notifications sent by
        // updateRequestItem go to other observer callbacks and leave it unchanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (emptyView != null) {
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? VISIBLE : GONE);
                }
            }
        });
    }


    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    private static final class RequestViewHolder extends RecyclerView.ViewHolder {
        public RequestViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps requests in the order loadAllItems adds them, with at most one entry per request index
     * when items arrive through addOrUpdateItem.
     */
    private static final class SubscribeRequestAdapter extends RecyclerView.Adapter<RequestViewHolder> {
        @Nullable private Context context;
        @NonNull private List<ZoomSubscribeRequestItem> items = new ArrayList<>();
        private static final int VIEW_TYPE_ITEM = 0;
        private MMSystemNotificationRecyclerView recyclerView;

        public SubscribeRequestAdapter(@Nullable Context context, MMSystemNotificationRecyclerView recyclerView) {
            // The assert is checked only when assertions are enabled, so a null context can still
            // get through and reach ZoomSubscribeRequestItemView.
            assert (context != null);
            this.context = context;
            this.recyclerView = recyclerView;
        }

        public void clear() {
            items.clear();
        }

        /**
         * Out-of-range positions are silently ignored. A null item may be stored, and getItem then
         * returns it as null.
         */
        public void setItem(int position, @Nullable ZoomSubscribeRequestItem item) {
            if (position < 0 || position >= items.size()) {
                return;
            }
            items.set(position, item);
        }

        /**
         * @brief add or update an item
         * @param item, if null, the item will not be added or updated
         */
        public void addOrUpdateItem(@Nullable ZoomSubscribeRequestItem item) {
            // Items whose request status equals 3 are dropped here as well as in loadAllItems.
            if (null == item || item.getRequestStatus() == 3) {
                return;
            }
            // The index is declared outside the loop so that after the loop it shows whether a
            // match was found. For stored indices [5, 7], an item with index 7 replaces slot 1 and
            // breaks with i = 1, while index 9 runs i to 2, which equals the size, so it is
            // appended.
            int i = 0;
            for (i = 0; i < items.size(); ++i) {
                ZoomSubscribeRequestItem old = items.get(i);
                // Null slots, which only setItem can store, are skipped and never matched.
                if (null == old) {
                    continue;
                }
                if (old.getRequestIndex() == item.getRequestIndex()) {
                    items.set(i, item);
                    break;
                }
            }
            if (i == items.size()) {
                items.add(item);
            }
        }

        /**
         * Only changes the list. Callers must send the matching notifyItemRemoved themselves, as
         * updateRequestItem does.
         */
        public void removeItem(int position) {
            if (position < 0 || position >= items.size()) {
                return;
            }
            items.remove(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so a row's id changes whenever rows above it are
            // removed.
            return position;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Nullable
        public ZoomSubscribeRequestItem getItem(int position) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @NonNull
        private RequestViewHolder createViewHolder() {
            ZoomSubscribeRequestItemView view = new ZoomSubscribeRequestItemView(context);
            return new RequestViewHolder(view);
        }

        /**
         * Binding copies the item into the reused row view. A null item leaves whatever the row
         * last showed.
         */
        private void bindItem(@NonNull RequestViewHolder holder, int position) {
            ZoomSubscribeRequestItem item = getItem(position);
            if (item != null) {
                item.getView(context, holder.itemView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return VIEW_TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(@NonNull RequestViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @NonNull
        @Override
        public RequestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createViewHolder();
        }
    }

    /**
     * Matches by request index. A removal event drops the row. Any other event rebuilds it from
     * the messenger's current request with the same index. Only the first matching row is handled,
     * because of the break. An event for a request that is not listed is ignored and does not add
     * a row.
     */
    public void updateRequestItem(@NonNull ContactRequestEvent contactRequestEvent) {
        ZoomSubscribeRequestItem item = contactRequestEvent.getRequestItem();
        if (null == item) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            ZoomSubscribeRequestItem adapterItem = adapter.getItem(i);
            if (null == adapterItem) {
                continue;
            }
            if (adapterItem.getRequestIndex() == item.getRequestIndex()) {
                if (contactRequestEvent.isRemoved()) {
                    adapter.removeItem(i);
                    adapter.notifyItemRemoved(i);
                } else {
                    final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                    if (zoomMessenger != null) {
                        // The scan does not stop at a match, so every messenger request with that
                        // index rebuilds the row, and the last one wins. If no rebuilt item can be
                        // made, the row keeps its old data.
                        for (int j = 0; j < zoomMessenger.getSubscribeRequestCount(); ++j) {
                            ZoomSubscribeRequest request = zoomMessenger.getSubscribeRequestAt(j);
                            if (request == null) {
                                continue;
                            }

                            if (request.getRequestIndex() == item.getRequestIndex()) {
                                final ZoomSubscribeRequestItem newItem = ZoomSubscribeRequestItem.fromSubcribeRequest(request, zoomMessenger);
                                if (newItem == null) {
                                    continue;
                                }
                                adapter.setItem(i, newItem);
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    private static final class RefreshHandler extends Handler {
        @Nullable
        private WeakReference<MMSystemNotificationRecyclerView> viewRef;

        static final int WHAT_REFRESH = 1;

        public RefreshHandler(@NonNull MMSystemNotificationRecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            MMSystemNotificationRecyclerView view;
            switch (msg.what) {
                case WHAT_REFRESH: {
                    if (null == viewRef) {
                        return;
                    }
                    view = viewRef.get();
                    if (null == view) {
                        return;
                    }
                    // The next poll is queued before any of the checks below, so an early return
                    // only skips this round and the 2-second cycle continues until the handler is
                    // cleared.
                    sendEmptyMessageDelayed(WHAT_REFRESH, 2000);//2s

                    LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }

                    //screen scrolling, will not refresh items
                    if (view.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }

                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                    if (firstVisiblePos == RecyclerView.NO_POSITION
                            || lastVisiblePos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final int itemCount = view.adapter.getItemCount();
                    // Guards against the layout manager reporting positions the adapter no longer
                    // has. With 4 items, a first position of 5 returns, and a last position of 6
                    // is clamped to 3. With 0 items, any position returns.
                    if (firstVisiblePos > itemCount - 1) {
                        return;
                    }
                    if (lastVisiblePos > itemCount - 1) {
                        lastVisiblePos = itemCount - 1;
                    }

                    List<String> list = new ArrayList<>();
                    for (int i = firstVisiblePos; i <= lastVisiblePos; ++i) {
                        // Missing items count as an empty JID and are left out, so only real JIDs
                        // are sent in one batched request.
                        String jid = view.adapter.getItem(i) != null ? view.adapter.getItem(i).getJid() : "";
                        if (!TextUtils.isEmpty(jid)) {
                            list.add(jid);
                        }
                    }
                    if (ZmCollectionsUtils.isCollectionEmpty(list)) {
                        return;
                    }
                    final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                    if (zoomMessenger == null) {
                        return;
                    }
                    zoomMessenger.refreshBuddyVCards(list);
                    break;
                }
            }
        }

        /**
         * Does the same steps as the WHAT_REFRESH case, including scheduling the next poll, but
         * runs immediately on the calling thread rather than from the queue.
         */
        private void refreshVisibleBuddyVCards() {
            if (null == viewRef) {
                return;
            }
            MMSystemNotificationRecyclerView view;
            view = viewRef.get();
            if (null == view) {
                return;
            }
            // Queues a poll even when the checks below return early, so calling this also starts
            // the 2-second cycle if it was not running.
            sendEmptyMessageDelayed(WHAT_REFRESH, 2000);//2s

            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            if (layoutManager == null) {
                return;
            }

            //screen scrolling, will not refresh items
            if (view.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            if (firstVisiblePos == RecyclerView.NO_POSITION
                    || lastVisiblePos == RecyclerView.NO_POSITION) {
                return;
            }
            final int itemCount = view.adapter.getItemCount();
            if (firstVisiblePos > itemCount - 1) {
                return;
            }
            if (lastVisiblePos > itemCount - 1) {
                lastVisiblePos = itemCount - 1;
            }

            List<String> list = new ArrayList<>();
            for (int i = firstVisiblePos; i <= lastVisiblePos; ++i) {
                String jid = view.adapter.getItem(i) != null ? view.adapter.getItem(i).getJid() : "";
                if (!TextUtils.isEmpty(jid)) {
                    list.add(jid);
                }
            }
            if (ZmCollectionsUtils.isCollectionEmpty(list)) {
                return;
            }
            final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            zoomMessenger.refreshBuddyVCards(list);
        }
    }

    public MMSystemNotificationRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MMSystemNotificationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MMSystemNotificationRecyclerView(Context context) {
        super(context);
        initView();
    }

    /**
     * Fills the adapter in the messenger's request order and returns without adding anything if
     * the messenger is missing. Requests are skipped when they cannot be converted, have status 3,
     * have an empty request id or have no address-book entry.
     */
    private static void loadAllItems(@NonNull SubscribeRequestAdapter adapter) {

        final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        int reqCount = zoomMessenger.getSubscribeRequestCount();
        // The unread count is taken before the requests are marked read, because afterwards it
        // would no longer show whether anything was unread.
        int unreadCount = zoomMessenger.getUnreadRequestCount();
        for (int i = 0; i < reqCount; ++i) {
            ZoomSubscribeRequest request = zoomMessenger.getSubscribeRequestAt(i);
            ZoomSubscribeRequestItem item = ZoomSubscribeRequestItem.fromSubcribeRequest(request, zoomMessenger);
            if (null == item
                    || item.getRequestStatus() == 3) {
                ZMLog.e(TAG, "loadAllItems ,request statis is unkonw");
                continue;
            }
            if (ZmStringUtils.isEmptyOrNull(item.getRequestId())) {
                continue;
            }

            IMAddrBookItem buddy = item.getIMAddrBookItem();

            if (null == buddy) {
                ZMLog.e(TAG, "loadAllItems , can not find request's buddy");
                continue;
            }

            // A buddy with a JID but no screen name is still listed, and the messenger is asked to
            // load its vCard so the name can show up later.
            if (ZmStringUtils.isEmptyOrNull(buddy.getScreenName()) && !TextUtils.isEmpty(buddy.getJid())) {
                zoomMessenger.refreshBuddyVCard(buddy.getJid(), true);
            }

            adapter.addOrUpdateItem(item);
        }

        // Requests are synced as read only when marking them locally succeeded and at least one
        // was unread. For example, 2 unread requests and a successful mark lead to one sync call,
        // while 0 unread requests lead to none.
        if (zoomMessenger.setAllRequestAsReaded()) {
            if (unreadCount > 0) {
                zoomMessenger.syncAllSubScribeReqAsReaded();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every pending message and callback, which ends the
        // self-rescheduling poll. Reattaching starts it again.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first poll waits 3 seconds, giving the list time to lay out rows. After that each
        // poll schedules the next one 2 seconds later.
        refreshHandler.sendEmptyMessageDelayed(RefreshHandler.WHAT_REFRESH, 3000);//3s
    }
}
