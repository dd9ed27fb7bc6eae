package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.util.ParticipantSorter;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's participants, one ParticipantListItem row each, in ParticipantSorter's order
 * (me, host, co-hosts, raised hands, unmuted, ... then by name), filtered by a search text.
 */
public class PListView extends ListView {

    /** The buckets the list sorts participants into, in display order. */
    public enum StatusPListItem {
        MySelf, Host, Cohost, Interpreter, RaisedHands, UnmuteAudio, ComputerAudio, Others
    }

    @NonNull
    private final Adapter adapter = new Adapter();
    @Nullable
    private String filter;

    public PListView(Context context) {
        this(context, null);
    }

    public PListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setFilter(@Nullable String filter) {
        this.filter = filter;
        reloadAllItems();
    }

    /** Rebuilds the rows from the engine's user list (waiting-room users not included). */
    public void reloadAllItems() {
        ArrayList<ParticipantListItem> items = new ArrayList<>();
        CmmUserList users = ConfMgr.getInstance().getUserList();
        if (users != null) {
            for (int i = 0; i < users.getUserCount(); i++) {
                CmmUser user = users.getUserAt(i);
                if (user == null || user.inSilentMode()) {
                    continue;
                }
                ParticipantListItem item = new ParticipantListItem(user);
                if (item.matchesSearch(filter)) {
                    items.add(item);
                }
            }
        }
        ParticipantSorter.sortParticipants(items);
        // me > host > computer audio > hand > co-host > ... > name
        java.util.Collections.sort(items, new ParticipantSorter(java.util.Locale.getDefault()));
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    @NonNull
    public List<ParticipantListItem> getItems() {
        return adapter.items;
    }

    private final class Adapter extends BaseAdapter {
        @NonNull
        List<ParticipantListItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ParticipantListItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).nodeId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return items.get(position).getView(getContext(), convertView);
        }
    }
}
