/*
 * A RecyclerView that owns both its row list and its adapter. reloadAllItems rebuilds the rows
 * from the messenger's chat sessions, orders them with ZMSortUtil.sortSessions, then refreshes the
 * adapter. Each bound row sends taps to the single OnSessionClickListener.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZMSortUtil;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.viewholder.SessionItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

/** The chats list: one row per conversation, newest first; a tap opens it. */
public class MMChatsListView extends RecyclerView {

    /** A row of a conversation's long-press menu: its label and action. */
    public static class ChatsListMenuItem extends ZMSimpleMenuItem {
        /**
         * The label comes first here, but the parent constructor takes the action first, so the
         * two are swapped when passed on.
         */
        public ChatsListMenuItem(@Nullable String label, int action) {
            super(action, label);
        }
    }

    public interface OnSessionClickListener {
        void onSessionClick(@NonNull RecentSessionItem item);
    }

    @NonNull
    private final List<RecentSessionItem> items = new ArrayList<>();
    @Nullable
    private OnSessionClickListener onSessionClickListener;

    public MMChatsListView(@NonNull Context context) {
        super(context);
        init();
    }

    public MMChatsListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both constructors run this, so the list always has its layout manager and adapter before
        // any reload.
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new Adapter<SessionItemViewHolder>() {
            @NonNull
            @Override
            public SessionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_mm_chats_list_item, parent, false);
                return new SessionItemViewHolder(v, parent.getContext());
            }

            @Override
            public void onBindViewHolder(@NonNull SessionItemViewHolder holder, int position) {
                // The row's item is captured when the row is bound. The listener field is read at
                // tap time, so a listener set after binding still receives taps.
                final RecentSessionItem item = items.get(position);
                holder.bindData(item);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, taps do nothing.
                        if (onSessionClickListener != null) {
                            onSessionClickListener.onSessionClick(item);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void setOnSessionClickListener(@Nullable OnSessionClickListener l) {
        onSessionClickListener = l;
    }

    /** Reads the conversations again from the engine. */
    public void reloadAllItems() {
        // The list is cleared before the messenger check, so with no messenger the view ends up
        // empty and the adapter is still told.
        items.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            List<RecentSessionItem> all = new ArrayList<>();
            int count = messenger.getChatSessionCount();
            for (int i = 0; i < count; i++) {
                ZoomChatSession session = messenger.getSessionAt(i);
                // Sessions for which fromSession returns null are left out, so the row count can
                // be smaller than the session count.
                RecentSessionItem item = RecentSessionItem.fromSession(session, messenger, getContext());
                if (item != null) {
                    all.add(item);
                }
            }
            // Row order is whatever sortSessions returns, not the engine's index order.
            items.addAll(ZMSortUtil.sortSessions(all));
        }
        Adapter<?> adapter = getAdapter();
        if (adapter != null) {
            // The whole list is redrawn, because no per-row change is tracked.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the rows from the last reload; it is 0 before the first reload.
     */
    public int getCount() {
        return items.size();
    }
}
