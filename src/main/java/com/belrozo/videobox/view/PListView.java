/*
 * Rebuilds a two-part list from the conference engine on each reloadAllItems: participant rows
 * built from the engine's user list, filtered by the search text and sorted, followed by rows for
 * webinar attendees allowed to talk. setFilter stores the text and reloads at once. The inner
 * adapter holds both lists and maps one position range onto them, participants first; each reload
 * swaps in new lists and notifies the view.
 */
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
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.util.ParticipantSorter;
import com.belrozo.videobox.util.ViewItemComparator;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The meeting's participants, one ParticipantListItem row each, in ParticipantSorter's order
 * (me, host, co-hosts, raised hands, unmuted, ... then by name), filtered by a search text; then a
 * webinar's attendees allowed to talk, one WebinarAttendeeItem row each, in ViewItemComparator's order.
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

    /**
     * Rebuilds the rows from the engine's user list; the host also sees those in the waiting room
     * and a webinar's attendees.
     */
    public void reloadAllItems() {
        ArrayList<ParticipantListItem> items = new ArrayList<>();
        ArrayList<WebinarAttendeeItem> attendees = new ArrayList<>();
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmUser me = confMgr.getMyself();
        // Host or co-host decides two things below: whether attendees from the Q&A component are
        // read at all, and whether users in silent mode are kept.
        boolean host = me != null && me.isHostCoHost();
        ArrayList<CmmUser> all = new ArrayList<>();
        CmmUserList users = confMgr.getUserList();
        for (int i = 0; users != null && i < users.getUserCount(); i++) {
            all.add(users.getUserAt(i));
        }
        ZoomQAComponent qa = confMgr.getQAComponent();
        // Attendees allowed to talk get their own rows; other view-only attendees join the
        // participant rows and so go through the filter and the sorter.
        for (int i = 0; host && qa != null && i < qa.getBuddyCount(); i++) {
            CmmUser attendee = confMgr.getUserById(qa.getBuddyAt(i).getNodeID());
            if (attendee != null && attendee.isViewOnlyUserCanTalk()) {
                attendees.add(new WebinarAttendeeItem(attendee));
            } else if (attendee != null && attendee.isViewOnlyUser()) {
                all.add(attendee);
            }
        }
        for (CmmUser user : all) {
            // && binds tighter than ||, so this skips null users, and skips silent-mode users only
            // when the viewer isn't host.
            if (user == null || user.inSilentMode() && !host) {
                continue;
            }
            ParticipantListItem item = new ParticipantListItem(user);
            // Only participant rows are filtered; attendee rows ignore the search text.
            if (item.matchesSearch(filter)) {
                items.add(item);
            }
        }
        ParticipantSorter.sortParticipants(items);
        // me > host > computer audio > hand > co-host > ... > name
        java.util.Collections.sort(items, new ParticipantSorter(java.util.Locale.getDefault()));
        java.util.Collections.sort(attendees, new ViewItemComparator(java.util.Locale.getDefault()));
        // New lists replace the old ones rather than being changed in place, so a list returned
        // earlier by getItems no longer matches the view after a reload.
        adapter.items = items;
        adapter.attendees = attendees;
        adapter.notifyDataSetChanged();
    }

    @NonNull
    public List<ParticipantListItem> getItems() {
        return adapter.items;
    }

    private final class Adapter extends BaseAdapter {
        @NonNull
        List<ParticipantListItem> items = new ArrayList<>();
        @NonNull
        List<WebinarAttendeeItem> attendees = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size() + attendees.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the participants index the attendees, e.g. with 5 participants and 2
            // attendees, position 6 gives attendees.get(1).
            return position < items.size() ? items.get(position) : attendees.get(position - items.size());
        }

        @Override
        public long getItemId(int position) {
            // Uses the engine's node id as the row id.
            return position < items.size() ? items.get(position).nodeId : attendees.get(position - items.size()).nodeId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= items.size()) {
                return attendees.get(position - items.size()).bindView(getContext(), convertView);
            }
            ParticipantListItem item = items.get(position);
            View view = item.getView(getContext(), convertView);
            // Someone in the waiting room: the host admits them (command 43).
            View admit = view.findViewById(R.id.btnAdmit);
            // Shown only for users in silent mode and hidden otherwise, since a recycled row may
            // still carry it visible.
            admit.setVisibility(item.user != null && item.user.inSilentMode() ? VISIBLE : GONE);
            admit.setOnClickListener(v -> ConfMgr.getInstance().handleUserCmd(43, item.nodeId));
            return view;
        }
    }
}
