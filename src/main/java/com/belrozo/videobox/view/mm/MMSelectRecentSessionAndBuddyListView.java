/*
 * Shows a list for picking contacts and group chats. With no keyword it lists recent chat sessions
 * from the chat engine. With a keyword it starts a local contact search, and the asynchronous
 * response, merged with any web search results, becomes the rows. Host code sets the options and
 * the parent fragment, then drives the list through setKeyword, refresh and the engine callbacks
 * (onLocalSearchResponse, onSearchKeywordChanged, onBuddyInfoUpdatedWithJid, onGroupAction). The
 * cached lists recentItems, searchBuddyItems and searchGroupItems reach the adapter only through
 * rebuildDisplayList, which filters them. A click toggles a row's checked flag and reports it to
 * the SelectionListener, and checking a group opens a member picker.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.fragment.SelectRecentSessionBuddyFragment;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZMSortUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddySearchData;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.feature.chat.ChatActionHelper;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.WebSearchResult;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmPinyinUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

/**
 * List view with contacts from buddy list and recent sessions.
 */
public class MMSelectRecentSessionAndBuddyListView extends ListView
        implements AdapterView.OnItemClickListener {
    private static final String logTag = "MMSelectRecentContactsListAdapter";

    /**
     * Passed as the max count of each local contact search filter in startLocalSearch; it is
     * public, so other code can read the same cap.
     */
    public static final int MAX_SEARCH_COUNT = 500;
    /**
     * Outside web search mode searchBuddies keeps at most this many contact rows; web search mode
     * lifts the cap to the whole match list.
     */
    private static final int maxPreviewCount = 5;

    /**
     * Carries the delayed list rebuild posted by onBuddyInfoUpdatedWithJid; a no-argument Handler
     * binds to the looper of the thread that constructs the view.
     */
    @NonNull
    private Handler handler = new Handler();
    /**
     * Built on first use and then reused, so handler.removeCallbacks can find and cancel the
     * pending copy before the next post.
     */
    @Nullable
    private Runnable refreshRunnable = null;

    // 搜索关键字
    @Nullable
    private String keyword;
    // 通过本地搜索得到的联系人清单(需要重用)
    @Nullable
    private List<MMBuddyItem> searchBuddyItems;
    // 通过本地搜索得到的群清单(需要重用)
    @Nullable
    private List<MMBuddyItem> searchGroupItems;
    // 最近的会话清单(需要重用)
    @Nullable
    private List<MMBuddyItem> recentItems;

    // Use web search mode.
    private boolean webSearchMode;
    // Result of Web search.
    @Nullable
    private WebSearchResult webSearchResult;

    /**
     * When false, buddies whose E2E ability for the current option is 2, and groups flagged E2E,
     * are left out of both recent and search rows.
     */
    private boolean containsE2E;

    /**
     * When false, users in the messenger's block list are dropped from recent and search rows.
     */
    private boolean containsBlock;

    /**
     * Ids of rows shown checked from the start. A click on such a contact row is ignored, and the
     * list is passed on to the group member picker.
     */
    private ArrayList<String> preSelectedIds;

    /**
     * When a contact row's id is preselected, this flag also marks that row disabled.
     */
    private boolean preSelectedDisabled;

    /**
     * When true, the user's own row leads the no-keyword list and is kept in search results
     * instead of being filtered out.
     */
    private boolean containsMyNotes;

    /**
     * Decides, together with groupId and externalUsersCanAddExternal, whether contact rows may be
     * picked (see createContactItem). The member picker receives its inverse as
     * same-organization-only.
     */
    private boolean includeExternal;

    /**
     * Read only through canAddExternalUsers, and it only matters when includeExternal is true and
     * a group id is set.
     */
    private boolean externalUsersCanAddExternal = true;
    /**
     * Id of the group being added to. Empty means no target group, which changes the external rule
     * in createContactItem.
     */
    private String groupId = "";
    /**
     * When true, the row of the group named by groupId is hidden from the list; the flag is also
     * passed to the member picker.
     */
    private boolean addChannel;

    /**
     * Session ids from the last local search response, split into buddies and groups. They are
     * cleared when a new local search starts, and each accepted response appends to them.
     */
    private List<String> matchedBuddyJids = new ArrayList<>();
    private List<String> matchedGroupJids = new ArrayList<>();

    /**
     * Request id of the pending local search. A response is used only when its id equals this
     * value, and the id is reset to null once the response is used.
     */
    @Nullable
    private String localSearchId;
    /**
     * Must be set before any rows are built. createContactItem and createGroupItem read its
     * selected ids, and it hosts searchMore and the member picker.
     */
    SelectRecentSessionBuddyFragment parentFragment;

    /**
     * Told after each rebuild whether every row that would have shown was hidden by an information
     * barrier.
     */
    InformationBarriesListener onInformationBarriesListener;

    public InformationBarriesListener getOnInformationBarriesListener() {
        return onInformationBarriesListener;
    }

    /**
     * Receives each check and uncheck from clicks and from deselectContact; while it is null
     * nothing is reported.
     */
    private SelectionListener listener;

    /**
     * Holds the shown rows and records which contact jids were bound; refreshLoadedContacts sends
     * those jids for card refresh.
     */
    MMSelectRecentContactsListAdapter adapter;

    /**
     * Lets the host keep its own set of picked rows in step with the checked flags here.
     */
    public interface SelectionListener {
        void onItemSelectionChanged(boolean isSelected, MMBuddyItem item);

        void onSelectionCleared();

        void onSelectionReset();
    }

    /**
     * Receives true when the last rebuild hid at least one row because of an information barrier
     * and no other counted row remained, and false otherwise.
     */
    public interface InformationBarriesListener {
        void onBarrierStateChanged(boolean value);
    }

    public void setOnInformationBarriesListener(InformationBarriesListener onInformationBarriesListener) {
        this.onInformationBarriesListener = onInformationBarriesListener;
    }

    /**
     * Every constructor ends in initView, so the adapter, click listener and scroll listener exist
     * before any other method runs.
     */
    public MMSelectRecentSessionAndBuddyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MMSelectRecentSessionAndBuddyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MMSelectRecentSessionAndBuddyListView(Context context) {
        super(context);
        initView();
    }

    public void setParentFragment(SelectRecentSessionBuddyFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * False when no fragment has been set, so group updates then change cached state without
     * rebuilding the rows.
     */
    private boolean isFragmentResumed() {
        if (parentFragment == null) {
            return false;
        }
        return parentFragment.isResumed();
    }

    /**
     * With no keyword, reloadSessions rebuilds and redraws the rows itself. With a keyword it
     * usually only starts a search, so this notify redraws the cached rows until the response
     * arrives.
     */
    public final void refresh() {
        reloadSessions();
        adapter.notifyDataSetChanged();
    }

    public final void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The picker came to the front: the rows bound so far ask the chat engine for fresh cards, as
     * they do when a scroll stops.
     */
    public final void onFragmentStart() {
        refreshLoadedContacts();
    }

    /**
     * Wires the adapter and both listeners once; onItemClick and the scroll callbacks rely on the
     * adapter created here.
     */
    private void initView() {
        adapter = new MMSelectRecentContactsListAdapter(getContext());
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When a scroll comes to rest, the jids the adapter recorded are sent for card
                // refresh and then cleared, so the next scroll gathers a new set.
                if (scrollState == SCROLL_STATE_IDLE) {
                    refreshLoadedContacts();
                    if (adapter == null) {
                        return;
                    }
                    adapter.clearmLoadedContactJids();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // At the top of the list the refresh is sent on each scroll callback without
                // clearing, so the first rows get cards before any scroll comes to rest.
                if (firstVisibleItem == 0 && visibleItemCount > 0) {
                    refreshLoadedContacts();
                }
            }
        });

    }

    /**
     * Asks the messenger to refresh the cards of the jids the adapter recorded as bound. It does
     * nothing when there is no adapter, no recorded jid or no messenger.
     */
    private void refreshLoadedContacts() {
        if (adapter == null) {
            return;
        }

        List<String> jids = adapter.getmLoadedContactJids();
        if (ZmCollectionsUtils.isListEmpty(jids)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        zoomMessenger.refreshBuddyVCards(jids);
    }

    private static void refreshVCards(List<String> jids) {
        if (ZmCollectionsUtils.isListEmpty(jids)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        zoomMessenger.refreshBuddyVCards(jids);
    }

    /**
     * Works in two modes. With no keyword it rebuilds recentItems from the open chat sessions and
     * shows them. With a keyword it hands off to startLocalSearch, which builds rows at once only
     * when no request id comes back. It does nothing when the messenger is absent.
     */
    public final void reloadSessions() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        // A null block list becomes empty, so the contains checks below need no null guard.
        List<String> blockUserList = zoomMessenger.blockUserGetAll();
        if (blockUserList == null) {
            blockUserList = new ArrayList<>();
        }
        if ((ZmStringUtils.isEmptyOrNull(keyword))) {
            int sessionCount = zoomMessenger.getChatSessionCount();
            int e2eMyOption = zoomMessenger.e2eGetMyOption();
            List<RecentSessionItem> sessionItems = new ArrayList<>();
            recentItems = new ArrayList<>();
            ZoomBuddy my = zoomMessenger.getMyself();
            String myselfJid = null;
            if (my != null) {
                myselfJid = my.getJid();
            }
            for (int i = 0; i < sessionCount; i++) {
                ZoomChatSession session = zoomMessenger.getSessionAt(i);
                if (session == null) {
                    continue;
                }
                // The session with the user's own jid is skipped; rebuildDisplayList adds the own
                // row separately when containsMyNotes is set.
                if (TextUtils.equals(myselfJid, session.getSessionId())) {
                    continue;
                }
                // Sessions that cannot be turned into an item are dropped before sorting.
                RecentSessionItem item = RecentSessionItem.fromSession(session, zoomMessenger, getContext());
                if (item == null) {
                    continue;
                }
                sessionItems.add(item);
            }
            // Order is fixed here, before filtering, so the shown rows keep the sorted order of
            // the sessions that pass.
            sessionItems = ZMSortUtil.sortSessions(sessionItems);
            for (RecentSessionItem item : sessionItems) {
                if (!item.isGroup()) {//add contact
                    ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(item.getSessionId());
                    if (buddy == null) {
                        continue;
                    }
                    // A one-to-one session becomes a contact row only if its buddy exists and
                    // passes every filter. The filters drop blocked users unless containsBlock,
                    // robots, E2E ability 2 unless containsE2E, room devices and rooms.
                    // searchBuddies applies the same filters to search results.
                    if (!containsBlock && blockUserList.contains(buddy.getJid())) {
                        continue;
                    }
                    //don't display bots in contacts list by default
                    if (buddy.isRobot()) {
                        continue;
                    }
                    if (!containsE2E && buddy.getE2EAbility(e2eMyOption) == 2) {
                        continue;
                    }
                    if (buddy.getIsRoomDevice()) {
                        continue;
                    }
                    if (buddy.isZoomRoom()) {
                        continue;
                    }
                    IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(buddy);
                    recentItems.add(createContactItem(addrBookItem));
                } else {
                    ZoomGroup group = zoomMessenger.getGroupById(item.getSessionId());
                    if (group == null) {
                        continue;
                    }
                    MMZoomGroup zoomGroup = MMZoomGroup.initWithZoomGroup(group);
                    // Group sessions are kept unless they are E2E while containsE2E is false, or
                    // ChatActionHelper excludes them.
                    if (!containsE2E) {
                        if (zoomGroup.isE2E()) {
                            continue;
                        }
                    }
                    if (ChatActionHelper.isExcludedGroup(zoomGroup.getGroupId())) {
                        continue;
                    }
                    recentItems.add(createGroupItem(zoomGroup));
                }
            }
            // recentItems was replaced as a whole above, so this rebuild shows only the sessions
            // from this pass.
            rebuildDisplayList();
            adapter.notifyDataSetChanged();
        } else {
            // The result normally comes back through onLocalSearchResponse, which calls
            // searchBuddies to fill searchBuddyItems and searchGroupItems.
            startLocalSearch();
        }
    }

    /**
     * Saves the web search mode, the web result and the keyword in a Bundle that wraps the
     * ListView's own state under superState; onRestoreInstanceState reads the same keys.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putBoolean("mIsWebSearchMode", webSearchMode);
        bundle.putSerializable("mWebSearchResult", webSearchResult);
        bundle.putString("mFilter", keyword);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(@Nullable Parcelable state) {
        // A state that is not a Bundle is passed to super unchanged; a Bundle is unwrapped and its
        // superState passed on instead.
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            webSearchMode = bundle.getBoolean("mIsWebSearchMode");
            superState = bundle.getParcelable("superState");
            keyword = bundle.getString("mFilter");
            webSearchResult = (WebSearchResult) bundle.getSerializable("mWebSearchResult");
            // A restored keyword goes through reloadSessions, so a non-empty one starts a fresh
            // local search instead of showing saved rows.
            reloadSessions();
        }
        super.onRestoreInstanceState(superState);
    }

    /**
     * 用缓存的列表清单重新设置显示内容
     */
    final void rebuildDisplayList() {
        // Rows are rebuilt from scratch on every call: the adapter is cleared, then the cached
        // lists for the current mode are merged, filtered and added.
        adapter.clear();

        List<MMBuddyItem> rawItems = new ArrayList<>();
        if (ZmStringUtils.isEmptyOrNull(keyword)) {
            // With no keyword the optional own row comes first, followed by the recent rows.
            if (containsMyNotes) {
                ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
                if (zoomMessenger != null) {
                    ZoomBuddy myself = zoomMessenger.getMyself();
                    if (myself != null) {
                        IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(myself);
                        if (addrBookItem != null) {
                            //这个应该是一条单独的列表项目
                            MMSelectContactsListItem item = new MMSelectContactsListItem(addrBookItem);
                            rawItems.add(item);
                        }
                    }
                }
            }

            if (recentItems != null && recentItems.size() > 0) {
                rawItems.addAll(recentItems);
            }
        } else {
            // 搜索到的联系人
            if (searchBuddyItems != null && searchBuddyItems.size() > 0) {
                rawItems.addAll(searchBuddyItems);
            }

            // A keyword of three or more characters asks the fragment for more results unless web
            // search is already on. Example: 'ab' does not ask and 'abc' does. This runs on every
            // rebuild in that state.
            if (!webSearchMode && keyword.length() >= 3) {
                parentFragment.searchMore();
            }

            // In search mode group rows follow contact rows, so matched contacts come first.
            if (searchGroupItems != null && searchGroupItems.size() > 0) {
                rawItems.addAll(searchGroupItems);
            }
        }

        List<MMBuddyItem> items = new ArrayList<>();
        boolean hasAddrItem = false;
        boolean hasInformationBarriesItem = false;
        // Contact rows blocked by an information barrier are left out and only noted. Any other
        // contact row, and any group row except the target group in addChannel mode, counts as a
        // shown address row. Rows of other types are kept but do not count.
        for (MMBuddyItem rawItem : rawItems) {
            if (rawItem instanceof MMSelectContactsListItem) {
                MMSelectContactsListItem contactsListItem = (MMSelectContactsListItem) rawItem;
                if (contactsListItem.getAddrBookItem() != null && contactsListItem.getAddrBookItem().isIMBlockedByIB()) {
                    hasInformationBarriesItem = true;
                    continue;
                } else {
                    hasAddrItem = true;
                }
            } else if (rawItem instanceof MMSelectGroupsListItem) {
                // In addChannel mode the group being added to is not offered as a choice for
                // itself.
                if (addChannel && groupId.equals(rawItem.getItemId())) {
                    continue;
                }
                hasAddrItem = true;
            }

            items.add(rawItem);
        }
        // The flag is true only when something was hidden and no counted row remains. Example:
        // three matches all behind a barrier give true and an empty list. If one of them is not
        // behind a barrier the flag is false and that row shows.
        if (onInformationBarriesListener != null) {
            onInformationBarriesListener.onBarrierStateChanged(hasInformationBarriesItem && !hasAddrItem);
        }
        // Without at least one counted row the list is shown empty, even if uncounted rows were
        // collected.
        adapter.addItems(hasAddrItem ? items : new ArrayList<MMBuddyItem>());
    }

    /**
     * 刷新搜索到的联系人清单
     */
    private void searchBuddies(@NonNull ZoomMessenger zoomMessenger) {
        // Turns the matched jids into searchBuddyItems. Local matches, plus web matches in web
        // search mode, are sorted against the keyword, filtered and capped. Group rows and the
        // display are then rebuilt. An empty keyword leaves searchBuddyItems null, which
        // rebuildDisplayList treats as no contact rows.
        List<MMBuddyItem> list = null;
        do {
            if (zoomMessenger == null) {
                break;
            }

            if (TextUtils.isEmpty(keyword)) {
                break;
            }

            // A set merges local and web matches, so a jid found by both searches yields one row.
            Set<String> matchedBuddies = new HashSet<>();
            if (this.matchedBuddyJids != null) {
                matchedBuddies.addAll(this.matchedBuddyJids);
            }

            // find buddy from web search result.
            if (webSearchMode && zoomMessenger != null) {
                // In web search mode the result object is made anew on each call and filled from
                // the engine's search data when its key equals the current keyword.
                webSearchResult = new WebSearchResult();

                ZoomBuddySearchData searchData = zoomMessenger.getBuddySearchData();
                if (searchData != null) {
                    ZoomBuddySearchData.SearchKey searchKey = searchData.getSearchKey();

                    List<String> matchedWebBuddies = new ArrayList<>();

                    final ZoomBuddySearchData.SearchKey unHandledSearchKey = searchData.getSearchKey();
                    // Search data made for another keyword is not used, so results of an older
                    // query do not mix into this one.
                    if (searchKey != null && unHandledSearchKey != null
                            && TextUtils.equals(searchData.getSearchKey().getKey(), keyword)) {
                        webSearchResult.setKey(keyword);

                        // 在线搜索找到的联系人
                        int count = searchData.getBuddyCount();
                        for (int i = 0; i < count; i++) {
                            ZoomBuddy buddyCache = searchData.getBuddyAt(i);
                            if (buddyCache != null) {
                                String buddyJid = buddyCache.getJid();
                                matchedWebBuddies.add(buddyJid);
                                IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(buddyCache);
                                if (addrBookItem != null) {
                                    webSearchResult.putItem(buddyJid, addrBookItem);
                                }
                            }
                        }
                        zoomMessenger.getBuddiesPresence(matchedWebBuddies, false);
                    } else if (webSearchResult != null && ZmStringUtils.isSameString(keyword, webSearchResult.getKey())) {
                        // get matched buddies from webSearchResult temporarily. It will get a new result when search response.
                        for (String jid : webSearchResult.getJids()) {
                            matchedWebBuddies.add(jid);
                        }
                    }
                    matchedBuddies.addAll(matchedWebBuddies);
                }
            }

            List<String> buddies = new ArrayList<>();
            buddies.addAll(matchedBuddies);
            // Sorting happens before the cap, so the rows kept are the first ones in the sorted
            // order.
            buddies = ZMSortUtil.sortBuddies(buddies, 0, keyword);

            List<MMBuddyItem> items = new ArrayList<>();
            if (buddies != null && buddies.size() > 0) {

                int maxCount = buddies.size();
                // 默认过滤数据，如果不是在线搜索模式，最多显示5个用户
                if (!webSearchMode) {
                    // Example: 12 matches outside web search give a maxCount of 5; in web search
                    // mode all 12 may be shown.
                    maxCount = Math.min(buddies.size(), maxPreviewCount);
                }

                // convert jid list to sorted buddy list
                ZoomBuddy buddy = zoomMessenger.getMyself();
                // Rows are built only when the own buddy is known, because its jid is needed to
                // filter out the user's own row.
                if (buddy != null) {
                    List<String> blockUserList = zoomMessenger.blockUserGetAll();
                    if (blockUserList == null) {
                        blockUserList = new ArrayList<>();
                    }
                    int e2eMyOption = zoomMessenger.e2eGetMyOption();
                    int i = 0;
                    // The loop walks the sorted jids until maxCount rows are accepted or the list
                    // ends, so a skipped jid does not use up a slot. Example: with maxCount 5 and
                    // jids two and four being robots, the rows come from jids one, three, five,
                    // six and seven. The own jid is also skipped without counting when
                    // containsMyNotes is false.
                    while (items.size() < maxCount && i < buddies.size()) {
                        ZoomBuddy buddyItem = zoomMessenger.getBuddyWithJID(buddies.get(i));
                        if (buddyItem != null) {
                            if (!containsBlock && blockUserList.contains(buddyItem.getJid())) {
                                i++;
                                continue;
                            }
                            //don't display bots in contacts list by default
                            if (buddyItem.isRobot()) {
                                i++;
                                continue;
                            }
                            if (!containsE2E && buddyItem.getE2EAbility(e2eMyOption) == 2) {
                                i++;
                                continue;
                            }
                            if (buddyItem.getIsRoomDevice()) {
                                i++;
                                continue;
                            }
                            if (buddyItem.isZoomRoom()) {
                                i++;
                                continue;
                            }
                            IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(buddyItem);
                            if (addrBookItem == null) {
                                i++;
                                continue;
                            }

                            // filter myself
                            if (containsMyNotes || !TextUtils.equals(addrBookItem.getJid(), buddy.getJid())) {
                                items.add(createContactItem(addrBookItem));
                            }
                        }
                        i++;
                    }
                }
            }
            list = items;
        } while (false);
        // Assigned even when null, so an empty keyword drops the old contact results.
        searchBuddyItems = list;

        // Group rows are rebuilt from matchedGroupJids on each call, so group and contact rows
        // come from the same response.
        searchGroupItems = buildMatchedGroupItems(zoomMessenger);
        rebuildDisplayList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the result of a local contact search started by {@link #startLocalSearch()}.
     */
    public final void onLocalSearchResponse(@Nullable String reqId, @Nullable List<String> sessionIds) {
        do {
            // A response is accepted only for the current request id and with a non-null list;
            // every other response is ignored.
            if (ZmStringUtils.isEmptyOrNull(reqId)) {
                break;
            }
            if (!ZmStringUtils.isSameString(reqId, localSearchId)) {
                break;
            }
            if (sessionIds == null) {
                break;
            }
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                break;
            }
            // Clearing the id marks the request as answered.
            this.localSearchId = null;

            if (sessionIds.size() > 0) {
                for (String sessionId : sessionIds) {
                    // A session id known to the buddy sync cache is taken as a contact. Every
                    // other id is treated as a group and checked again in buildMatchedGroupItems.
                    IMAddrBookItem buddy = ZMBuddySyncInstance.getInsatance().getBuddyByJid(sessionId);
                    if (buddy != null) {
                        this.matchedBuddyJids.add(sessionId);
                    } else {
                        this.matchedGroupJids.add(sessionId);
                    }
                }
            }

            ZMLog.d(logTag, "Indicate_LocalSearchContactResponse,[keyword:%s] [group:%d] [buddies:%d]", this.keyword, this.matchedGroupJids.size(), this.matchedBuddyJids.size());
            // The results were appended to the lists cleared in startLocalSearch, and
            // searchBuddies now turns them into rows.
            searchBuddies(zoomMessenger);
        } while (false);
    }

    /**
     * @brief 本地缓存搜索，结果将被缓存下来
     */
    private void startLocalSearch() {
        // Starts an asynchronous local search for the keyword over buddies and channels. It needs
        // a keyword, a messenger and a search manager, and returns with the old match lists
        // untouched when one is missing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        SearchMgr searchMgr = PTApp.getInstance().getSearchMgr();
        if (searchMgr == null) {
            return;
        }
        // Old matches are cleared before the request, so rows built from the response hold only
        // the new matches.
        matchedBuddyJids.clear();
        matchedGroupJids.clear();

        IMProtos.LocalSearchContactFilter.Builder filter = IMProtos.LocalSearchContactFilter.newBuilder();
        filter.setKeyWord(this.keyword);
        filter.setMaxCount(MAX_SEARCH_COUNT);
        filter.setNeedSearchBuddy(true);
        filter.setNeedSearchChannel(true);

        this.localSearchId = searchMgr.localSearchContact(filter.build());

        // With an empty request id no response can match, so rows are built at once from the now
        // empty local matches plus any web results.
        if (ZmStringUtils.isEmptyOrNull(this.localSearchId)) {
            searchBuddies(zoomMessenger);
        }
    }

    /**
     * 构造联系人项目
     *
     * @return 搜索到的联系人项目清单
     */
    @Nullable
    private List<MMBuddyItem> buildSearchBuddyItems(
            @Nullable ZoomMessenger zoomMessenger) {
        List<MMBuddyItem> list = null;
        do {
            if (zoomMessenger == null) {
                break;
            }
            if (TextUtils.isEmpty(this.keyword)) {
                break;
            }
            Set<String> matchedBuddies = new HashSet<String>();
            if (this.matchedBuddyJids != null) {
                matchedBuddies.addAll(this.matchedBuddyJids);
            }

            // find buddy from web search result.
            if (this.webSearchMode && zoomMessenger != null) {
                this.webSearchResult = new WebSearchResult();

                ZoomBuddySearchData searchData = zoomMessenger.getBuddySearchData();
                if (searchData != null) {
                    ZoomBuddySearchData.SearchKey searchKey = searchData.getSearchKey();

                    List<String> matchedWebBuddies = new ArrayList<String>();

                    final ZoomBuddySearchData.SearchKey unHandledSearchKey = searchData.getSearchKey();
                    if (searchKey != null && unHandledSearchKey != null
                            && TextUtils.equals(searchData.getSearchKey().getKey(), this.keyword)) {
                        this.webSearchResult.setKey(this.keyword);

                        // 在线搜索找到的联系人
                        int count = searchData.getBuddyCount();
                        for (int i = 0; i < count; i++) {
                            ZoomBuddy buddyCache = searchData.getBuddyAt(i);
                            if (buddyCache != null) {
                                String buddyJid = buddyCache.getJid();
                                matchedWebBuddies.add(buddyJid);

                                IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(buddyCache);
                                if (addrBookItem != null) {
                                    this.webSearchResult.putItem(buddyJid, addrBookItem);
                                }
                            }
                        }
                        zoomMessenger.getBuddiesPresence(matchedWebBuddies, false);
                    } else if (this.webSearchResult != null && ZmStringUtils.isSameString(this.keyword, this.webSearchResult.getKey())) {
                        // get matched buddies from webSearchResult temporarily. It will get a new result when search response.
                        for (String jid : this.webSearchResult.getJids()) {
                            matchedWebBuddies.add(jid);
                        }
                    }
                    matchedBuddies.addAll(matchedWebBuddies);
                }
            }

            List<String> buddies = new ArrayList<String>();
            buddies.addAll(matchedBuddies);
            buddies = ZMSortUtil.sortBuddies(buddies, 0, this.keyword);

            List<MMBuddyItem> items = new ArrayList<MMBuddyItem>();
            if (buddies != null && buddies.size() > 0) {

                int maxCount = buddies.size();
                // 默认过滤数据，如果不是在线搜索模式，最多显示5个用户
                if (!this.webSearchMode) {
                    maxCount = Math.min(buddies.size(), maxPreviewCount);
                }

                // convert jid list to sorted buddy list
                ZoomBuddy buddy = zoomMessenger.getMyself();
                if (buddy != null) {
                    List<String> blockUserList = zoomMessenger.blockUserGetAll();
                    if (blockUserList == null) {
                        blockUserList = new ArrayList<>();
                    }
                    int e2eMyOption = zoomMessenger.e2eGetMyOption();
                    int i = 0;
                    while (items.size() < maxCount && i < buddies.size()) {
                        ZoomBuddy buddyItem = zoomMessenger.getBuddyWithJID(buddies.get(i));
                        if (buddyItem == null) {
                            i++;
                            continue;
                        }
                        if (!this.containsBlock && blockUserList.contains(buddyItem.getJid())) {
                            i++;
                            continue;
                        }
                        //don't display bots in contacts list by default
                        if (buddyItem.isRobot()) {
                            i++;
                            continue;
                        }
                        if (!this.containsE2E && buddyItem.getE2EAbility(e2eMyOption) == 2) {
                            i++;
                            continue;
                        }
                        if (buddyItem.getIsRoomDevice()) {
                            i++;
                            continue;
                        }
                        if (buddyItem.isZoomRoom()) {
                            i++;
                            continue;
                        }
                        IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(buddyItem);
                        if (addrBookItem == null) {
                            i++;
                            continue;
                        }

                        // filter myself
                        if (this.containsMyNotes || !TextUtils.equals(addrBookItem.getJid(), buddy.getJid())) {
                            items.add(createContactItem(addrBookItem));
                        }

                        i++;
                    }
                }
            }
            list = items;
        } while (false);
        return list;
    }

    /**
     * Builds a contact row with its checked, disabled and selectable flags for the current
     * options. Contact rows from recent sessions, searches and info updates all pass through here.
     */
    private MMSelectContactsListItem createContactItem(IMAddrBookItem addrBookItem) {
        MMSelectContactsListItem item = new MMSelectContactsListItem(addrBookItem);
        // A row is checked when the fragment already holds its id or it is preselected, so rebuilt
        // rows keep their state.
        boolean isPreSelected = preSelectedIds != null && preSelectedIds.contains(item.getItemId());
        if (parentFragment.getSelectedContactIds().contains(item.getItemId()) || isPreSelected) {
            item.setIsChecked(true);
        }
        if (isPreSelected && preSelectedDisabled) {
            item.setIsDisabled(true);
        }
        boolean disableAddExternal = false;
        // With no group id, only external users are blocked, and only when includeExternal is
        // false. With a group id and includeExternal false, anyone not already in the group is
        // blocked. With includeExternal true, a non-member is blocked only if external adding is
        // off and the group is not external. Example: group set, includeExternal true, adding off,
        // internal group, non-member gives blocked.
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            if (addrBookItem.isExternalUser() && !this.includeExternal) {
                disableAddExternal = true;
            }
        } else {
            if (!this.includeExternal) {
                disableAddExternal = !isBuddyInGroup(addrBookItem.getJid());
            } else {
                if (!canAddExternalUsers() && !isGroupExternal() && !isBuddyInGroup(addrBookItem.getJid())) {
                    disableAddExternal = true;
                }
            }
        }
        // A blocked row stays visible, but onItemClick refuses it with a toast.
        if (disableAddExternal) {
            item.setIncludeExternal(false);
        }

        return item;
    }

    private boolean isGroupExternal() {
        return ChatActionHelper.isExternalGroup(groupId);
    }

    private boolean isBuddyInGroup(String jid) {
        return ChatActionHelper.isBuddyInGroup(jid, groupId);
    }

    /**
     * Group rows take only their checked state from the fragment; no preselected or disabled flag
     * is applied to them here.
     */
    private MMSelectGroupsListItem createGroupItem(MMZoomGroup zoomGroup) {
        MMSelectGroupsListItem item = new MMSelectGroupsListItem(zoomGroup);
        if (parentFragment.getSelectedGroupIds().contains(item.getItemId())) {
            item.setIsChecked(true);
        }
        return item;
    }

    /**
     * 构造群项目
     *
     * @return 成功构造返回项目清单
     */
    @Nullable
    private List<MMBuddyItem> buildMatchedGroupItems(@Nullable ZoomMessenger zoomMessenger) {
        // Turns matchedGroupJids into group rows in their stored order. Ids are skipped when the
        // session is missing, is not a group, is excluded, or is E2E while containsE2E is false.
        // Returns null only when the messenger is null.
        do {
            if (zoomMessenger == null) {
                break;
            }
            List<MMBuddyItem> list = new ArrayList<MMBuddyItem>();
            do {
                if (this.matchedGroupJids == null) {
                    break;
                }

                for (String sessionId : this.matchedGroupJids) {
                    ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
                    if (session == null) {
                        continue;
                    }
                    if (!session.isGroup()) {
                        continue;
                    }
                    ZoomGroup group = session.getSessionGroup();
                    if (group == null) {
                        continue;
                    }
                    MMZoomGroup zoomGroup = MMZoomGroup.initWithZoomGroup(group);

                    if (ChatActionHelper.isExcludedGroup(zoomGroup.getGroupId())) {
                        continue;
                    }
                    if (!containsE2E) {
                        if (zoomGroup.isE2E()) {
                            continue;
                        }
                    }
                    MMSelectGroupsListItem item = createGroupItem(zoomGroup);
                    list.add(item);
                }
            } while (false);

            return list;
        } while (false);
        return null;
    }

    public final void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the first search row with the given jid by a newly built one, then schedules one
     * rebuild. Only search rows are checked. Nothing happens while the fragment is not resumed or
     * while there are no search rows.
     */
    public final void onBuddyInfoUpdatedWithJid(String jid) {
        if (!parentFragment.isResumed()) {
            return;
        }

        if (searchBuddyItems == null) {
            return;
        }
        if (searchBuddyItems.size() == 0) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        boolean isChanged = false;
        for (int i = 0; i < searchBuddyItems.size(); i++) {
            MMBuddyItem buddyItem = searchBuddyItems.get(i);
            if (buddyItem == null) {
                continue;
            }
            if (ZmStringUtils.isSameString(buddyItem.getBuddyJid(), jid)) {
                ZMLog.i(logTag, "onIndicateBuddyInfoUpdatedWithJID, update contact item, jid=%s", jid);

                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(jid);
                if (buddy != null) {
                    IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(buddy);

                    if (addrBookItem != null) {
                        // The new row is built through createContactItem, so its checked and
                        // external flags are reapplied.
                        MMSelectContactsListItem item = createContactItem(addrBookItem);
                        searchBuddyItems.set(i, item);
                    }
                    // Marked as changed once the buddy exists, even when no new row could be
                    // built, so a rebuild is still scheduled.
                    isChanged = true;
                    break;
                }
            }
        }

        if (isChanged && parentFragment.isResumed()) {
            if (refreshRunnable == null) {
                refreshRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 重构一次清单
                        if (parentFragment.isResumed()) {
                            rebuildDisplayList();
                            adapter.notifyDataSetChanged();
                        }
                    }
                };
            }

            // Removing the pending copy before posting collapses a burst of updates into one
            // rebuild one second after the last one. Example: updates at 0, 300 and 700 ms give a
            // single rebuild at 1700 ms. The runnable checks the resumed state again when it runs.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 1000);
        }

    }

    // 延迟重构一次清单
    private void scheduleRebuildDisplayList() {
        if (refreshRunnable == null) {
            refreshRunnable = new Runnable() {

                @Override
                public void run() {
                    if (parentFragment.isResumed()) {
                        rebuildDisplayList();
                        adapter.notifyDataSetChanged();
                    }
                }
            };
        }

        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1000);
    }

    public void setContainsE2E(boolean containsE2E) {
        this.containsE2E = containsE2E;
    }

    public void setmContainMyNotes(boolean containMyNotes) {
        this.containsMyNotes = containMyNotes;
    }

    public void setmIncludeExternal(boolean includeExternal) {
        this.includeExternal = includeExternal;
    }

    private boolean canAddExternalUsers() {
        return externalUsersCanAddExternal;
    }

    public void setmIsExternalUsersCanAddExternalUsers(boolean isExternalUsersCanAddExternalUsers) {
        this.externalUsersCanAddExternal = isExternalUsersCanAddExternalUsers;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Null and empty both count as no target group in createContactItem.
     */
    public void setGroupId(String currentGroupId) {
        this.groupId = currentGroupId;
    }

    public void setmAddChannel(boolean addChannel) {
        this.addChannel = addChannel;
    }

    public void setContainsBlock(boolean containsBlock) {
        this.containsBlock = containsBlock;
    }

    public void setmPreselected(ArrayList<String> preselected) {
        this.preSelectedIds = preselected;
    }

    public void setmPreselectedDisable(boolean preselectedDisable) {
        this.preSelectedDisabled = preselectedDisable;
    }

    /**
     * Only stores the flag; it takes effect on the next searchBuddies or rebuild, and setKeyword
     * turns it off again.
     */
    public void setIsWebSearchMode(boolean webSearchMode) {
        this.webSearchMode = webSearchMode;
    }

    private void notifyItemUnchecked(@NonNull MMBuddyItem listItem) {
        if (listener != null) {
            listener.onItemSelectionChanged(false, listItem);
        }
    }

    private void notifyItemChecked(@NonNull MMBuddyItem listItem) {
        if (listener != null) {
            listener.onItemSelectionChanged(true, listItem);
        }
    }

    // 更新搜索关键字
    public final void setKeyword(@NonNull String keyword) {
        // An unchanged keyword returns early with no reload. A non-empty keyword is stored
        // lowercased in the default locale, so onSearchKeywordChanged must be given that
        // lowercased form to match. An empty string is stored as it is.
        if (TextUtils.equals(this.keyword, keyword)) {
            return;
        }
        if (!TextUtils.isEmpty(keyword)) {
            this.keyword = keyword.toLowerCase(ZmLocaleUtils.getLocalDefault());
        } else {
            this.keyword = keyword;
        }

        // A new keyword leaves web search mode and drops its result, so each new query starts as a
        // local search.
        webSearchMode = false;
        webSearchResult = null;
        reloadSessions();
    }

    /**
     * Toggles the row's checked flag and reports it. Contact rows that cannot be picked show a
     * toast, and preselected contact rows ignore clicks whatever preSelectedDisabled says.
     * Checking a group also refreshes its info and opens the member picker for it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MMBuddyItem item = (MMBuddyItem) getItemAtPosition(position);
        if (item instanceof MMSelectContactsListItem) {
            if (!((MMSelectContactsListItem) item).isIncludeExternal()) {
                ZMToast.show(getContext(), getResources().getString(R.string.zm_lbl_external_users_cannot_added_160938), 0);
                return;
            }
            if (!ZmCollectionsUtils.isListEmpty(preSelectedIds) && preSelectedIds.contains(((MMSelectContactsListItem) item).getItemId())) {
                return;
            }
        }
        // The flag is flipped first, so the listener receives the new state.
        item.setIsChecked(!item.isChecked());
        if (item.isChecked()) {
            notifyItemChecked(item);
        } else {
            notifyItemUnchecked(item);
        }

        if (item instanceof MMSelectContactsListItem) {
            IMAddrBookItem addrBookItem = ((MMSelectContactsListItem)item).getAddrBookItem();
            if (addrBookItem != null && addrBookItem.getAccountStatus() != 0) {
                return;
            }
        } else {
            // Only checking a group opens the picker; unchecking a group just redraws.
            if (item.isChecked()) {
                MMSelectGroupsListItem groupItem = (MMSelectGroupsListItem) item;
                // This local groupId is the clicked group's id, not the field used by the external
                // rule.
                String groupId = groupItem.itemId;
                refreshGroupInfo(groupId);
                MMSelectContactsActivity.SelectContactsParamter paramter = new MMSelectContactsActivity.SelectContactsParamter();
                paramter.title = groupItem.getmGroupName();
                paramter.btnOkText = getContext().getString(R.string.zm_btn_done_43757);
                paramter.mFilterZoomRooms = true;
                paramter.includeRobot = false;
                paramter.mableToDeselectPreSelected = true;
                paramter.inviteChannel = true;
                paramter.addChannel = addChannel;
                paramter.isContainsAllInGroup = false;
                paramter.preSelectedItems = preSelectedIds;
                paramter.groupId = groupItem.itemId;
                paramter.isOnlySameOrganization = !this.includeExternal;
                // Opens the picker from the parent fragment with request code 100, so the result
                // returns to that fragment.
                MMSelectContactsActivity.show(parentFragment, paramter, 100, null);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static int getGroupBuddyCount(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return 0;
        }
        if (!ZmStringUtils.isEmptyOrNull(groupId)) {
            ZoomGroup group = zoomMessenger.getGroupById(groupId);
            if (group == null) {
                return 0;
            }
            return group.getBuddyCount();
        }
        return 0;
    }

    private static void refreshGroupInfo(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        zoomMessenger.refreshGroupInfo(groupId);
    }

    /**
     * 取消联系人的选中状态
     *
     * @param contact 需要取消选中的联系人
     */
    public final void deselectContact(@Nullable MMSelectContactsListItem contact) {
        // Unchecks the adapter row with the contact's id if one is shown, and reports the uncheck.
        // The listener is told even when no such row is shown, and a null contact does nothing.
        do {
            if (contact == null) {
                break;
            }
            MMBuddyItem item = adapter.getItemById(contact.itemId);
            if (item != null) {
                item.setIsChecked(false);
            }
            notifyItemUnchecked(contact);
            adapter.notifyDataSetChanged();
        } while (false);
    }

    public void setListener(SelectionListener l) {
        this.listener = l;
    }


    /**
     * Null actions are ignored; any other action updates the group it names.
     */
    public final void onGroupAction(@Nullable GroupAction groupAction) {
        do {
            if (groupAction == null) {
                break;
            }
            String groupId = groupAction.getGroupId();
            updateZoomGroup(groupId);
        } while (false);
    }

    static final class GroupSortComparator implements Comparator {

        private Collator collator;

        private GroupSortComparator(Locale locale) {
            collator = Collator.getInstance(locale);
            collator.setStrength(Collator.PRIMARY);
        }

        private int compareGroups(@NonNull MMZoomGroup g1, @NonNull MMZoomGroup g2) {
            // 先比较到是不是相同的对象，采用地址比较
            if (g1 == g2) {
                return 0;
            }

            String name1 = sortKeyOf(g1);
            String name2 = sortKeyOf(g2);
            return collator.compare(name1, name2);
        }

        private static String sortKeyOf(MMZoomGroup g) {
            return ZmPinyinUtils.getSortKey(g.getGroupName(), ZmLocaleUtils.getLocalDefault());
        }

        @Override
        public final int compare(@NonNull Object obj1, @NonNull Object obj2) {
            return compareGroups((MMZoomGroup) obj1, (MMZoomGroup) obj2);
        }
    }

    /**
     * Syncs a group that still exists with the engine, or drops a group that no longer exists from
     * matchedGroupJids, then rebuilds the rows if the fragment is resumed. Only the first matched
     * session for the group is handled.
     */
    private void updateZoomGroup(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            ZMLog.e(logTag, "updateZoomGroupByJid, sessionId is empty");
            return;
        }

        // A group id the messenger no longer finds is taken as gone, so its session id is removed
        // from the matches.
        boolean shouldUpdateMatchJids = true;
        ZoomGroup zoomGroup = zoomMessenger.getGroupById(groupId);
        if (zoomGroup != null) {
            shouldUpdateMatchJids = false;
        }
        do {
            if (matchedGroupJids == null) {
                break;
            }
            for (String matchJid : matchedGroupJids) {
                ZoomChatSession chatSession = zoomMessenger.getSessionById(matchJid);
                if (chatSession == null) {
                    continue;
                }
                if (!chatSession.isGroup()) {
                    continue;
                }
                ZoomGroup group = chatSession.getSessionGroup();
                if (group == null) {
                    continue;
                }
                if (!ZmStringUtils.isSameString(group.getGroupID(), groupId)) {
                    continue;
                }
                if (shouldUpdateMatchJids) {
                    matchedGroupJids.remove(matchJid);
                } else {
                    MMZoomGroup mmZoomGroup = MMZoomGroup.initWithZoomGroup(group);
                    mmZoomGroup.syncGroupWithSDK(zoomMessenger);
                }
                // Stopping after the first match also keeps the for-each loop from reading the
                // list after remove, which would throw ConcurrentModificationException.
                break;
            }
        } while (false);
        // Rows are rebuilt only while resumed; otherwise the change waits for the next rebuild.
        if (isFragmentResumed()) {
            rebuildDisplayList();
            adapter.notifyDataSetChanged();
        }
    }

    public final void onGroupUpdated(String groupId) {
        updateZoomGroup(groupId);
    }

    /**
     * Rebuilds search rows only when the given keyword equals the current one, so an answer for an
     * older keyword cannot replace newer rows.
     */
    public final void onSearchKeywordChanged(String keyword) {
        if (!ZmStringUtils.isSameString(keyword, this.keyword)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        searchBuddies(zoomMessenger);
    }
}
