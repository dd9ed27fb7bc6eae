/*
 * Runs a chat search for a filter and shows the merged hits as contact and channel rows.
 * startSearch sends a local engine query, keeps its request id, and may also query the directory.
 * The answers arrive later through onLocalSearchContactResponse and onSearchBuddyByKey, which fill
 * two jid sets. Buddy, group and block events also go through rebuild, which turns the sets into
 * the results list read by the inner adapter. Message and session events only redraw rows without
 * rebuilding.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.event.SearchTipEvent;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddySearchData;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.mm.MMZoomGroup;
import com.belrozo.videobox.view.mm.UpdateEmptyViewListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * Results of a chat search: contacts (search type 5), channels (6) or both (any other type). The
 * local search of the chat engine answers through onLocalSearchContactResponse; contacts are also
 * looked up in the company directory (onSearchBuddyByKey). A tap opens the chat.
 */
public class IMSearchView extends ListView implements AdapterView.OnItemClickListener {
    public static final int SEARCH_TYPE_CONTACTS = 5;
    public static final int SEARCH_TYPE_CHANNELS = 6;
    /**
     * Cap on the number of local hits the engine is asked to return.
     */
    private static final int MAX_LOCAL_RESULTS = 500;

    private int searchType;
    /** 0: the directory is searched at once; 1: only when the "search the directory" row is tapped. */
    private int footerType;
    /**
     * When set, a tap also finishes the hosting activity with RESULT_OK after opening the chat.
     */
    private boolean jumpChats;
    @Nullable
    private String filter;
    /**
     * Id of the local request still awaited; null before any search and once its answer has come.
     */
    @Nullable
    private String localSearchId;
    private boolean searchBuddies;
    private boolean searchChannels;
    /**
     * Jids from the local search and from the directory; insertion-ordered sets, so rebuild keeps
     * the engine's order and drops duplicates.
     */
    @NonNull
    private final Set<String> localJids = new LinkedHashSet<>();
    @NonNull
    private final Set<String> webJids = new LinkedHashSet<>();
    @NonNull
    private final List<Object> results = new ArrayList<>();
    @Nullable
    private UpdateEmptyViewListener updateEmptyViewListener;
    @Nullable
    private TextView footerView;
    @NonNull
    private final ResultAdapter adapter = new ResultAdapter();

    public IMSearchView(Context context) {
        super(context);
        init();
    }

    public IMSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setFooterType(int footerType) {
        this.footerType = footerType;
        // The footer is created once and reused; switching to another type removes it again.
        if (footerType == 1 && footerView == null) {
            footerView = new TextView(getContext());
            footerView.setText(R.string.zm_mm_search_directory_chatsearch);
            int pad = Math.round(12 * getResources().getDisplayMetrics().density);
            footerView.setPadding(pad, pad, pad, pad);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchDirectory();
                }
            });
            // Added as not selectable, so a tap runs only its own click listener and never reaches
            // onItemClick.
            addFooterView(footerView, null, false);
        } else if (footerType != 1 && footerView != null) {
            removeFooterView(footerView);
            footerView = null;
        }
    }

    public void setJumpChats(boolean jumpChats) {
        this.jumpChats = jumpChats;
    }

    public void setUpdateEmptyViewListener(@Nullable UpdateEmptyViewListener listener) {
        updateEmptyViewListener = listener;
    }

    @Nullable
    public String getFilter() {
        return filter;
    }

    public boolean isResultEmpty() {
        return results.isEmpty();
    }

    public void clearResults() {
        localJids.clear();
        webJids.clear();
        results.clear();
        adapter.notifyDataSetChanged();
    }

    /** Searches contacts and/or channels whose name contains the filter. */
    public void startSearch(@Nullable String filter, boolean buddies, boolean channels) {
        // An empty filter leaves the earlier results and the current request untouched.
        if (TextUtils.isEmpty(filter)) {
            return;
        }
        // Old hits are kept when the same filter is searched again, so the list doesn't go blank.
        if (!TextUtils.equals(filter, this.filter)) {
            clearResults();
        }
        this.filter = filter;
        searchBuddies = buddies;
        searchChannels = channels;
        SearchMgr searchMgr = PTApp.getInstance().getSearchMgr();
        if (searchMgr != null) {
            IMProtos.LocalSearchContactFilter.Builder b = IMProtos.LocalSearchContactFilter.newBuilder();
            b.setKeyWord(filter);
            b.setMaxCount(MAX_LOCAL_RESULTS);
            b.setNeedSearchBuddy(buddies);
            b.setNeedSearchChannel(channels);
            // Storing the new id means any answer still pending for an earlier query is dropped
            // when it arrives.
            localSearchId = searchMgr.localSearchContact(b.build());
        }
        // In footer type 1 the directory is searched only from the footer tap; channel-only
        // searches never query it.
        if (buddies && footerType != 1) {
            searchDirectory();
        }
    }

    private void searchDirectory() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Also called from the footer, so it checks the filter again itself.
        if (messenger != null && !TextUtils.isEmpty(filter)) {
            messenger.searchBuddyByKey(filter);
        }
    }

    /** The local search answered request reqId; answers to older requests are dropped. */
    public void onLocalSearchContactResponse(@Nullable String reqId, @Nullable List<String> jids) {
        if (reqId == null || !reqId.equals(localSearchId) || jids == null) {
            return;
        }
        // Cleared so a repeated answer with the same id is ignored; the local set is replaced, not
        // extended.
        localSearchId = null;
        localJids.clear();
        localJids.addAll(jids);
        rebuild();
    }

    /** The directory answered for key; its users join the results when the key is still current. */
    public void onSearchBuddyByKey(@Nullable String key) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A reply for a key other than the current filter is stale; the reply is also dropped when
        // contacts are not being searched.
        if (messenger == null || !searchBuddies || key == null || !key.equals(filter)) {
            return;
        }
        ZoomBuddySearchData data = messenger.getBuddySearchData();
        // The engine's stored search data must belong to the same key before its buddies are read.
        if (data == null || data.getSearchKey() == null || !key.equals(data.getSearchKey().getKey())) {
            return;
        }
        webJids.clear();
        // Null buddies are skipped; the directory set is replaced with this answer.
        for (int i = 0; i < data.getBuddyCount(); i++) {
            ZoomBuddy b = data.getBuddyAt(i);
            if (b != null) {
                webJids.add(b.getJid());
            }
        }
        rebuild();
    }

    public void onBuddyListUpdated() {
        rebuild();
    }

    public void onBuddyInfoUpdated(@Nullable String jid) {
        // Rebuilds only when the changed contact is among the hits.
        if (jid != null && (localJids.contains(jid) || webJids.contains(jid))) {
            rebuild();
        }
    }

    public void onBuddyRemoved() {
        rebuild();
    }

    public void refreshAllItems() {
        rebuild();
    }

    public void onBuddiesBlocked(@Nullable List<String> jids) {
        rebuild();
    }

    public void onGroupAction(@Nullable GroupAction action) {
        rebuild();
    }

    public void onGroupInfoUpdated(@Nullable String groupId) {
        // Only local hits are checked, since the directory adds contacts only.
        if (groupId != null && localJids.contains(groupId)) {
            rebuild();
        }
    }

    /**
     * Rows are only redrawn; the hit list itself is unchanged.
     */
    public void onConfirmMessageSent(@Nullable String sessionId, @Nullable String msgId) {
        adapter.notifyDataSetChanged();
    }

    public void onMessageReceived(@Nullable String sessionId, @Nullable String msgId) {
        adapter.notifyDataSetChanged();
    }

    public void onChatSessionListUpdated() {
        adapter.notifyDataSetChanged();
    }

    /** Reads every matched jid again: contacts first, then channels; barrier-blocked people left out. */
    private void rebuild() {
        results.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        boolean blockedOnly = false;
        if (messenger != null && !TextUtils.isEmpty(filter)) {
            // Local jids come first, directory jids after, with duplicates merged; e.g. local [a,
            // g1] and directory [a, b] give [a, g1, b], and with g1 a channel the results become
            // [a, b, g1].
            Set<String> all = new LinkedHashSet<>(localJids);
            all.addAll(webJids);
            ZoomBuddy myself = messenger.getMyself();
            String myJid = myself == null ? null : myself.getJid();
            List<Object> groups = new ArrayList<>();
            int blocked = 0;
            for (String jid : all) {
                ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
                if (buddy != null) {
                    // A jid that resolves to a buddy is never tried as a channel; it is skipped
                    // when contacts aren't searched or when it is the signed-in user.
                    if (!searchBuddies || TextUtils.equals(jid, myJid)) {
                        continue;
                    }
                    IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(buddy);
                    if (item == null) {
                        continue;
                    }
                    // Blocked people are counted, not shown.
                    if (item.isIMBlockedByIB()) {
                        blocked++;
                        continue;
                    }
                    results.add(item);
                    continue;
                }
                ZoomGroup group = searchChannels ? messenger.getGroupById(jid) : null;
                if (group != null) {
                    groups.add(MMZoomGroup.initWithZoomGroup(group));
                }
            }
            // Channels are appended after all contacts, whatever order the jids arrived in.
            results.addAll(groups);
            // True only when at least one hit was blocked and nothing else remains to show.
            blockedOnly = blocked > 0 && results.isEmpty();
        }
        adapter.notifyDataSetChanged();
        // The tip event goes out only for the contacts-only and channels-only types.
        if (searchType == SEARCH_TYPE_CONTACTS || searchType == SEARCH_TYPE_CHANNELS) {
            EventBus.getDefault().post(new SearchTipEvent(searchType, blockedOnly));
        }
        if (updateEmptyViewListener != null) {
            // The listener is told after every rebuild, always with true.
            updateEmptyViewListener.onEmptyViewUpdate(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read through the parent, which maps the position across any header or footer rows.
        Object item = parent.getItemAtPosition(position);
        Context context = getContext();
        if (!(context instanceof ZMActivity)) {
            return;
        }
        ZMActivity activity = (ZMActivity) context;
        if (item instanceof IMAddrBookItem) {
            MMChatActivity.showAsOneToOneChat(activity, ((IMAddrBookItem) item).getJid());
        } else if (item instanceof MMZoomGroup) {
            MMChatActivity.showAsGroupChat(activity, ((MMZoomGroup) item).getGroupId());
        } else {
            // Rows of any other type open nothing and leave the activity running.
            return;
        }
        if (jumpChats) {
            activity.setResult(ZMActivity.RESULT_OK, new Intent());
            activity.finish();
        }
    }

    /**
     * Reads results directly, so it shows whatever the last rebuild or clear left there.
     */
    private final class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep contact rows and channel rows in separate recycling pools, so
            // getView never receives a row of the wrong kind as convertView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 for contacts and 1 for channels; the values must stay below getViewTypeCount.
            return results.get(position) instanceof IMAddrBookItem ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = results.get(position);
            if (item instanceof IMAddrBookItem) {
                return ((IMAddrBookItem) item).getView(parent.getContext(), convertView, false, false);
            }
            MMZoomGroup group = (MMZoomGroup) item;
            // Channel rows use the platform two-line layout, with the name on top and the member
            // count below; the count both selects the plural form and is its format argument.
            View v = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) v.findViewById(android.R.id.text1)).setText(group.getGroupName());
            ((TextView) v.findViewById(android.R.id.text2)).setText(parent.getContext().getResources()
                    .getQuantityString(R.plurals.zm_mm_search_members_chatsearch, group.getMemberCount(),
                            group.getMemberCount()));
            return v;
        }
    }
}
