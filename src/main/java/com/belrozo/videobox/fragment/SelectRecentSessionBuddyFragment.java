/*
 * Runs a picker screen, opened through SelectRecentBuilder inside a SimpleActivity, where the user
 * picks contacts and groups from MMSelectRecentSessionAndBuddyListView. Each pick appears as a
 * chip span in the search field, and the text after the last chip is the search keyword. Selection
 * state lives in three collections: single contact ids, whole-group ids, and member lists keyed
 * either by group id or by a "fake_id_" key for partial group picks made in
 * MMSelectContactsActivity. List callbacks, text watchers and the sub-picker result update these
 * collections and the chips, then re-check the OK button against the minimum. Messenger, IM and
 * contacts-cache listeners refresh the list, title and search state, and OK checks the max and 500
 * limits before returning the ids as the activity result.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.SelectionSpanHelper;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.SelectContactsItem;
import com.belrozo.videobox.view.mm.MMBuddyItem;
import com.belrozo.videobox.view.mm.MMSelectContactsListItem;
import com.belrozo.videobox.view.mm.MMSelectRecentSessionAndBuddyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmDialogUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMEditText;
import us.zoom.videomeetings.R;

/**
 * Selects recent sessions, buddies and groups and returns them to the caller.
 */
public class SelectRecentSessionBuddyFragment extends ZMFragment implements View.OnClickListener,
        SimpleActivity.ActivityListener, ABContactsCache.IABContactsCacheListener,
        MMSelectRecentSessionAndBuddyListView.SelectionListener {
    /**
     * Tag passed to ZMLog for this screen's messages.
     */
    private final String logTag = "MMSelectRecentSessionAndBuddyFragment";

    /**
     * Result extra keys used by returnSelection for a single pick: the item id and whether it is a
     * group.
     */
    public static final String EXTRA_SELECTED_ITEM = "selectedItem";
    public static final String EXTRA_IS_GROUP = "isgroup";
    public static final String EXTRA_CONTAIN_E2E = "containE2E";
    /**
     * Key of an optional Bundle in the arguments whose extras are copied back into the single-pick
     * result.
     */
    public static final String EXTRA_RESULT_DATA = "resultData";
    public static final String EXTRA_CONTAIN_BLOCK = "containBlock";
    public static final String EXTRA_CONTAIN_MY_NOTES = "containMyNotes";
    public static final String EXTRA_INCLUDE_EXTERNAL = "includeExternal";
    public static final String EXTRA_ADD_CHANNEL = "addChannel";
    public static final String EXTRA_GROUP_ID = "groupId";
    public static final String EXTRA_EXTERNAL_USERS_CAN_ADD = "mIsExternalUsersCanAddExternalUsers";
    /**
     * Ids handed to the list view as pre-selected; a non-empty list also relabels the OK button
     * with the add text.
     */
    public static final String EXTRA_PRE_SELECTED = "preSelected";
    /**
     * Written by the builder only alongside EXTRA_PRE_SELECTED, and read with a default of true
     * when absent.
     */
    public static final String EXTRA_PRE_SELECTED_DISABLE = "preSelectedDisable";

    /**
     * Upper bound compared on OK against the deduplicated union of picked contacts and stored
     * member lists; read as 0 when the key is absent.
     */
    public static final String EXTRA_MAX = "max";
    // minimum number of items that must be selected
    public static final String EXTRA_MIN = "min";
    /**
     * Text shown above the list; an empty or missing hint hides that view instead.
     */
    public static final String EXTRA_HINT = "hint";
    //show a summary label instead of each name if members' count >= NAME_LIST_LIMIT
    public static final int NAME_LIST_LIMIT = 5;

    public static final String EXTRA_SELECTED_ITEMS = "selectedItems";
    /**
     * Result keys for the contact-id list and the group-id list built by returnSelectionLists.
     */
    public static final String EXTRA_SELECTED_CONTACTS = "selectedContacts";
    public static final String EXTRA_SELECTED_GROUPS = "selectedGroups";

    private MMSelectRecentSessionAndBuddyListView listView;
    private TextView titleView;
    private Button closeButton;
    private Button okButton;
    private FrameLayout listContainer;
    private View titleBar;
    private View emptyLayout;
    private TextView emptyText;
    private TextView tipsCenterView;
    private TextView hintView;
    private View searchDivider;
    private ZMEditText searchEditText;

    /**
     * Set once the keyboard first opens while the view exists; later open events leave it
     * unchanged.
     */
    private boolean keyboardOpen = false;

    private boolean isSearchPending;
    /**
     * Dimming color drawable created in onCreateView and laid over the list container while no
     * search results are shown.
     */
    @Nullable
    private Drawable foregroundDrawable = null;

    /**
     * Last limit alert shown from the OK checks; onDestroy dismisses it if it is still showing.
     */
    @Nullable
    private Dialog alertDialog;

    /**
     * Non-null while a waiting dialog created here is treated as shown, so showWaitingDialog never
     * stacks a second one.
     */
    @Nullable
    private WaitingDialog waitingDialog;

    /**
     * Main-thread handler for debounced searches and deferred span work; finishActivity clears
     * every pending callback on it.
     */
    @NonNull
    private Handler handler = new Handler();
    /**
     * Ids of individually picked contacts, each shown as its own chip.
     */
    private Set<String> selectedContactIds = new HashSet<>();
    /**
     * Ids of groups picked as a whole; on OK each counts as one toward the 500 limit and is
     * returned in the group list.
     */
    private Set<String> selectedGroupIds = new HashSet<>();
    /**
     * Member jids per selection key: a group id for whole-group picks, or "fake_id_" plus the
     * group id for a partial pick of NAME_LIST_LIMIT or more members shown as one summary chip.
     */
    private Map<String, List<String>> groupMembers = new HashMap<>();

    private String searchKeyword = "";
    private String lastSearchKey = "";

    /**
     * Bounds read from the arguments in onCreateView; both are 0 when the key is absent.
     */
    private int maxCount;
    private int minCount;


    @NonNull
    private Runnable refreshSearchRunnable = new Runnable() {
        public void run() {
            String keyword = getSearchText();
            listView.setKeyword(keyword);
            boolean hideForeground = false;
            if ((keyword.length() > 0 && listView.getCount() > 0)
                    || titleBar.getVisibility() == View.VISIBLE) {
                hideForeground = true;
            }
            if (hideForeground) {
                listContainer.setForeground(null);
            } else {
                listContainer.setForeground(foregroundDrawable);
            }
        }
    };


    /**
     * Collects options and opens this fragment in a SimpleActivity with a request code, so the
     * caller receives the result in its onActivityResult. E2E, blocked and my-notes entries are
     * included by default; max and min stay 0 unless set.
     */
    public static final class SelectRecentBuilder {
        private boolean containE2E = true;
        private boolean containBlock = true;
        private boolean containMyNotes = true;
        private boolean includeExternal;
        private boolean externalUsersCanAdd;
        private boolean preSelectedDisable;
        private boolean addChannel;
        private String groupId;
        private String hint;
        private int max;
        private int min;
        private ArrayList<String> preSelectedIds;
        private Fragment fragment;
        private int flags = 3;
        private int requestCode;

        public SelectRecentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public SelectRecentBuilder disableE2E() {
            containE2E = false;
            return this;
        }

        public SelectRecentBuilder disableBlock() {
            containBlock = false;
            return this;
        }

        public SelectRecentBuilder setMin(int min) {
            this.min = min;
            return this;
        }

        public SelectRecentBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public SelectRecentBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public SelectRecentBuilder enablePreSelectedDisable() {
            this.preSelectedDisable = true;
            return this;
        }

        public SelectRecentBuilder enableAddChannel() {
            this.addChannel = true;
            return this;
        }

        public SelectRecentBuilder setPreSelected(ArrayList<String> preSelected) {
            this.preSelectedIds = preSelected;
            return this;
        }

        public SelectRecentBuilder disableMyNotes() {
            containMyNotes = false;
            return this;
        }

        private SelectRecentBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public SelectRecentBuilder setMax(int max) {
            this.max = max;
            return this;
        }

        public SelectRecentBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        private boolean getIncludeExternal() {
            return this.includeExternal;
        }

        public SelectRecentBuilder setIncludeExternal(boolean includeExternal) {
            this.includeExternal = includeExternal;
            return this;
        }

        private ArrayList<String> getPreSelected() {
            return preSelectedIds;
        }

        private SelectRecentBuilder setExternalUsersCanAdd(boolean canAdd) {
            this.externalUsersCanAdd = canAdd;
            return this;
        }

        private boolean isPreSelectedDisable() {
            return preSelectedDisable;
        }

        /**
         * Packs the options into the argument bundle read by onCreateView. The pre-selected list
         * and its disable flag are stored only when a list was given, so onCreateView otherwise
         * falls back to its defaults for them.
         */
        public void show() {
            Bundle args = new Bundle();
            args.putBoolean(EXTRA_CONTAIN_E2E, containE2E);
            args.putBoolean(EXTRA_CONTAIN_BLOCK, containBlock);
            args.putBoolean(EXTRA_CONTAIN_MY_NOTES, containMyNotes);
            args.putBoolean(EXTRA_INCLUDE_EXTERNAL, includeExternal);
            args.putBoolean(EXTRA_EXTERNAL_USERS_CAN_ADD, externalUsersCanAdd);
            args.putString(EXTRA_GROUP_ID, groupId);
            args.putString(EXTRA_HINT, hint);
            args.putBoolean(EXTRA_ADD_CHANNEL, addChannel);
            args.putInt(EXTRA_MAX, max);
            if (preSelectedIds != null) {
                args.putStringArrayList(EXTRA_PRE_SELECTED, preSelectedIds);
                args.putBoolean(EXTRA_PRE_SELECTED_DISABLE, preSelectedDisable);
            }
            args.putInt(EXTRA_MIN, min);
            SimpleActivity.show(fragment, SelectRecentSessionBuddyFragment.class.getName(),
                    args,
                    requestCode,
                    flags, false, 1);
        }
    }

    /**
     * Keeps every chip at the front of the field with typed text after them, which getSearchText
     * relies on. Spans are walked in the order from ZmStringUtils.getSortedSpans. Any text between
     * a chip's expected start (0, or the previous chip's end) and its actual start is cut and
     * re-inserted after the last chip. Example: "jo[Ann][Bob]" becomes "[Ann][Bob]jo".
     */
    private void reorderSpans() {
        Editable s = searchEditText.getEditableText();
        SelectContactsItem[] spans = (SelectContactsItem[]) ZmStringUtils.getSortedSpans(s, SelectContactsItem.class);

        //make sure if spans rearranged,rearrange the text in edit
        //the span order is the right order but the text order may be not.
        if (spans != null && spans.length > 0) {
            // Edits a copy so the field is rewritten at most once, and only if something moved.
            SpannableStringBuilder sBuilder = new SpannableStringBuilder(s);
            boolean spanRearranged = false;
            for (int i = 0; i < spans.length; i++) {
                int spanStart = sBuilder.getSpanStart(spans[i]);
                int spanEnd = 0;
                if (i != 0) {
                    spanEnd = sBuilder.getSpanEnd(spans[i - 1]);
                }
                if (spanStart != spanEnd) {
                    CharSequence text = sBuilder.subSequence(spanEnd, spanStart);
                    sBuilder.replace(spanEnd, spanStart, "");
                    // Re-read after the cut, because removing text shifted every later span.
                    spanStart = sBuilder.getSpanEnd(spans[spans.length - 1]);
                    sBuilder.replace(spanStart, spanStart, text);
                    spanRearranged = true;
                }
            }
            if (spanRearranged) {
                // setText fires the text watcher again, which schedules another pass; that pass
                // finds the chips contiguous and changes nothing. The cursor moves to the end so
                // typing continues after the chips.
                searchEditText.setText(sBuilder);
                int length = sBuilder.length();
                searchEditText.setSelection(length);
            }
        }
    }

    /**
     * Only records that the keyboard opened; the call is ignored before the view exists.
     */
    @Override
    public void onKeyboardOpen() {
        if (getView() == null) {
            return;
        }
        if (keyboardOpen) {
            return;
        }
        keyboardOpen = true;
    }

    /**
     * Removes the dim overlay and asks the list to lay out again on a later loop pass, after the
     * window has resized for the closed keyboard. onCreateView calls it once so the screen starts
     * undimmed.
     */
    @Override
    public void onKeyboardClosed() {
        listContainer.setForeground(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listView.requestLayout();
            }
        });
    }

    /**
     * Returns false so the host keeps its default handling.
     */
    @Override
    public boolean onTipLayerTouched() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @NonNull
    private IMCallbackUI.IIMCallbackUIListener imCallbackListener = new IMCallbackUI.SimpleIMCallbackUIListener() {

        @Override
        public void Indicate_LocalSearchContactResponse(String keyword, List<String> resultBuddies) {
            applySearchResults(keyword, resultBuddies);
        }
    };

    @NonNull
    private Runnable webSearchRunnable = new Runnable() {
        @Override
        public void run() {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                ZMLog.e(logTag, "doSearchMore, cannot get messenger", new Object[0]);
                return;
            }

            String searchKey = getSearchText();
            if (zoomMessenger.searchBuddyByKey(searchKey)) {
                listView.setIsWebSearchMode(true);
                showWaitingDialog();
            }
        }
    };

    @NonNull
    private ZoomMessengerUI.IZoomMessengerUIListener zoomMessengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {

        @Override
        public void onIndicateBuddyListUpdated() {
            reloadBuddyList();
        }

        /**
         * 1) buddy login/logout
         */
        @Override
        public void Indicate_BuddyPresenceChanged(String jid) {
            refreshBuddyItem(jid);
        }

        @Override
        public void onSearchBuddyByKey(String keyWord, int result) {
            onSearchFinished(keyWord);
        }

        @Override
        public void onNotify_MUCGroupInfoUpdatedImpl(String groupId) {
            refreshGroupItem(groupId);
        }

        @Override
        public void onGroupAction(int groupAction, GroupAction groupActionInfo, String paramString) {
            applyGroupAction(groupActionInfo);
        }

        @Override
        public void onConnectReturn(int ret) {
            refreshOnMessengerReady();
        }

        @Override
        public void onNotify_ChatSessionListUpdate() {
        }

        @Override
        public void onBeginConnect() {
            refreshOnNetworkAvailable();
        }

        @Override
        public void onIndicateInfoUpdatedWithJID(String jid) {
            refreshBuddyItem(jid);
        }

    };

    /**
     * Inflates the layout and wires the list, buttons and text watcher. It registers the messenger
     * and IM listeners, then applies the builder's arguments to the list, the hint and the OK
     * label.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zm_mm_recent_session_buddy_list, container, false);

        titleView = v.findViewById(R.id.txtTitle);
        listView = v.findViewById(R.id.sessionsListView);
        searchDivider = v.findViewById(R.id.searchBarDivideLine);
        titleBar = v.findViewById(R.id.panelTitleBar);
        listContainer = v.findViewById(R.id.listContainer);
        closeButton = v.findViewById(R.id.btnClose);
        okButton = v.findViewById(R.id.btnOK);
        emptyLayout = v.findViewById(R.id.emptyLinear);
        searchEditText = v.findViewById(R.id.edtSelected);
        tipsCenterView = v.findViewById(R.id.txtIBTipsCenter);
        emptyText = v.findViewById(R.id.txtEmptyView);
        hintView = v.findViewById(R.id.select_contact_hint_tv);

        listView.setParentFragment(this);
        listView.setListener(this);
        listView.setEmptyView(emptyLayout);

        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // With an information barrier, the empty state shows the tips text instead of the plain
        // empty text.
        listView.setOnInformationBarriesListener(new MMSelectRecentSessionAndBuddyListView.InformationBarriesListener() {
            @Override
            public void onBarrierStateChanged(boolean hasBarrier) {
                if (hasBarrier) {
                    emptyText.setVisibility(View.GONE);
                    tipsCenterView.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    tipsCenterView.setVisibility(View.GONE);
                }
            }
        });
        searchEditText.setOnClickListener(this);
        searchEditText.setSelected(true);

        // Keeps chips, list selection and search in step with typing. The work is posted so it
        // runs after the editor finishes the current edit.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after < count means text is being removed. The chips inside the removed range
                // [start + after, start + count) are collected now, before they vanish, and their
                // contacts are deselected in the list afterwards. Example: deleting one character
                // at offset 10 checks the range [10, 11).
                if (after < count) {
                    final SelectContactsItem[] removed = searchEditText.getText().getSpans(
                            start + after,
                            start + count,
                            SelectContactsItem.class);
                    if (removed.length <= 0) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skipped once the fragment is no longer resumed, since it may be
                            // finishing.
                            if (!isResumed()) {
                                return;
                            }
                            for (SelectContactsItem span : removed) {
                                MMSelectContactsListItem sceItem = span.getItem();
                                if (sceItem != null) {
                                    listView.deselectContact(sceItem);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isResumed()) {
                            return;
                        }
                        // Rearranges chips first so the keyword is read from the tail of the
                        // field.
                        reorderSpans();
                        getSearchText();

                        // Cancels any pending refresh, so a burst of keystrokes causes a single
                        // search 300 ms after the last change.
                        handler.removeCallbacks(refreshSearchRunnable);
                        handler.postDelayed(refreshSearchRunnable, 300);
                    }
                });
            }
        });
        onKeyboardClosed();
        // Both listeners are removed again in onDestroy.
        ZoomMessengerUI.getInstance().addListener(zoomMessengerListener);
        IMCallbackUI.getInstance().addListener(imCallbackListener);
        Resources res = getResources();
        foregroundDrawable = new ColorDrawable(res.getColor(R.color.zm_dimmed_forground));

        // The search bar and its divider are hidden when PTApp reports no messenger.
        boolean loggedIn = !PTApp.getInstance().hasZoomMessenger();
        if (loggedIn) {
            searchEditText.setVisibility(View.GONE);
            searchDivider.setVisibility(View.GONE);
        }

        // Missing booleans fall back to the defaults given here. The builder writes every key
        // except the pre-selected pair, which it writes only when a list was set.
        Bundle args = getArguments();
        if (args != null) {
            listView.setContainsE2E(args.getBoolean(EXTRA_CONTAIN_E2E));
            listView.setContainsBlock(args.getBoolean(EXTRA_CONTAIN_BLOCK));
            listView.setmPreselected(args.getStringArrayList(EXTRA_PRE_SELECTED));
            listView.setmPreselectedDisable(args.getBoolean(EXTRA_PRE_SELECTED_DISABLE, true));
            listView.setmIncludeExternal(args.getBoolean(EXTRA_INCLUDE_EXTERNAL, true));
            listView.setmIsExternalUsersCanAddExternalUsers(args.getBoolean(EXTRA_EXTERNAL_USERS_CAN_ADD, true));
            listView.setGroupId(args.getString(EXTRA_GROUP_ID, ""));
            listView.setmAddChannel(args.getBoolean(EXTRA_ADD_CHANNEL, false));
            listView.setmContainMyNotes(args.getBoolean(EXTRA_CONTAIN_MY_NOTES));
            maxCount = args.getInt(EXTRA_MAX);
            minCount = args.getInt(EXTRA_MIN);
            String hint = args.getString(EXTRA_HINT, "");
            if (!ZmStringUtils.isEmptyOrNull(hint)) {
                hintView.setText(hint);
            } else {
                hintView.setVisibility(View.GONE);
            }
            // A non-empty pre-selected list relabels OK with the add text.
            if (!ZmCollectionsUtils.isListEmpty(args.getStringArrayList(EXTRA_PRE_SELECTED))) {
                okButton.setText(R.string.zm_btn_add_33300);
            }
        }

        return v;
    }

    /**
     * Returns the keyword: the whole text when there are no chips, otherwise the text after the
     * last chip's end, or "" when nothing follows it. Example: "[Ann][Bob]jo" yields "jo". It
     * relies on reorderSpans keeping the chips in front of typed text.
     */
    @NonNull
    private String getSearchText() {
        Editable text = searchEditText.getText();
        SelectContactsItem[] items = text.getSpans(0, text.length(),
                SelectContactsItem.class);
        String keyword = "";
        if (items.length <= 0) {
            keyword = text.toString();
        } else {
            int start = text.getSpanEnd(items[items.length - 1]);
            int end = text.length();
            if (start < end) {
                keyword = text.subSequence(start, end).toString();
            }
        }
        return keyword;
    }

    /**
     * Refreshes the list and title and re-checks OK. While resumed it listens to the contacts
     * cache, reloading the cache when it asks for it; onPause removes that listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            listView.refresh();
        }

        updateConnectionTitle();
        updateOkButtonState();
        ABContactsCache.getInstance().addListener(this);
        if (ABContactsCache.getInstance().needReloadAll()) {
            ABContactsCache.getInstance().reloadAllContacts();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listView != null) {
            listView.onFragmentStart();
        }

    }

    /**
     * Status -1, 0 and 1 show the invite title and status 2 the connecting title; any other status
     * leaves the text unchanged. The parent is laid out again because the title width may change.
     */
    private void updateConnectionTitle() {
        int ret = ZoomMessengerUI.getInstance().getConnectionStatus();
        switch (ret) {
            case -1:
            case 0:
            case 1:
                if (titleView != null) {
                    titleView.setText(R.string.zm_mm_title_invite_member_146753);
                }
                break;
            case 2:
                if (titleView != null) {
                    titleView.setText(R.string.zm_mm_title_chats_connecting);
                }
                break;
        }
        if (titleView != null) {
            ((View) titleView.getParent()).requestLayout();
        }
    }

    /**
     * Contacts-cache changes reload the sessions and redraw the list.
     */
    @Override
    public void onContactsCacheUpdated() {
        if (listView != null) {
            listView.reloadSessions();
            listView.notifyAdapter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ABContactsCache.getInstance().removeListener(this);
    }

    /**
     * Closes a still-showing limit alert and detaches the messenger and IM listeners added in
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        ZoomMessengerUI.getInstance().removeListener(zoomMessengerListener);
        IMCallbackUI.getInstance().removeListener(imCallbackListener);
    }

    /**
     * Finishes the host activity and drops every pending handler callback, so debounced searches
     * and posted span work don't run afterwards.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The search key focuses the field and opens the keyboard; returning true marks the request as
     * handled.
     */
    @Override
    public boolean onSearchRequested() {
        searchEditText.requestFocus();
        ZmKeyboardUtils.openSoftKeyboard(getActivity(), searchEditText);
        return true;
    }

    /**
     * Returns one picked item with its group flag, plus any extras the caller passed under
     * EXTRA_RESULT_DATA, then finishes.
     */
    private void returnSelection(@NonNull String item, boolean isGroup) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_ITEM, item);
        data.putExtra(EXTRA_IS_GROUP, isGroup);
        //check if need to put results back
        Bundle args = getArguments();
        if (args != null) {
            Bundle results = args.getBundle(EXTRA_RESULT_DATA);
            if (results != null) {
                data.putExtras(results);
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data);
        }
        finishActivity();
    }

    /**
     * 当选择的人数不少于minCount，才启用ok按钮
     */
    private void updateOkButtonState() {
        // Counts distinct jids: individual picks first, then each group's members are merged one
        // group at a time, stopping as soon as the minimum is met. Example: min 3, contacts {a},
        // and groups [a,b] then [c] give 2 and then 3, so OK is enabled. With min 0, OK is always
        // enabled.
        if (selectedContactIds.size() >= minCount) {
            okButton.setEnabled(true);
            return;
        }
        Set<String> groupMembersList = new HashSet<>(selectedContactIds);
        for (Map.Entry<String, List<String>> groupMemberEntry: groupMembers.entrySet()) {
            groupMembersList.addAll(groupMemberEntry.getValue());
            if (groupMembersList.size() >= minCount) {
                okButton.setEnabled(true);
                return;
            }
        }

        okButton.setEnabled(false);
    }

    /**
     * Creates at most one waiting dialog, and tags it so dismissWaitingDialog can find it by tag.
     */
    private void showWaitingDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null && waitingDialog == null) {
            waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
            waitingDialog.setCancelable(true);
            waitingDialog.show(fragmentManager, "WaitingDialog");
        }
    }

    /**
     * Prefers the fragment found by tag, which also covers a restored dialog, then falls back to
     * the field; failures while dismissing are ignored. The field is cleared whenever a fragment
     * manager exists, so a later search can show a new dialog.
     */
    private void dismissWaitingDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        ZMDialogFragment dialogFragment = (ZMDialogFragment) fragmentManager.findFragmentByTag(
                "WaitingDialog");
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
        } else if (waitingDialog != null) {
            try {
                waitingDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
            }
        }
        waitingDialog = null;
    }

    /**
     * Debounces server searches: repeated calls within 300 ms end in a single webSearchRunnable
     * run.
     */
    public void searchMore() {
        handler.removeCallbacks(webSearchRunnable);
        handler.postDelayed(webSearchRunnable, 300);
    }


    /**
     * Handles the result of the member picker opened from a summary chip with request code 100.
     * The result carries the picked jids, the group id and whether every member was chosen. An
     * empty pick returns early, before the list is redrawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ArrayList<IMAddrBookItem> list = new ArrayList<>();

            ArrayList<String> userIds = data.getStringArrayListExtra("selectedItemsIds");
            String groupId = data.getStringExtra("groupId");
            boolean isAllMembersSelected = data.getBooleanExtra("isallchecked", false);
            if (ZmCollectionsUtils.isListEmpty(userIds)) {
                return;
            }

            for (String userId : userIds) {
                IMAddrBookItem buddy = ZMBuddySyncInstance.getInsatance().getBuddyByJid(userId);
                list.add(buddy);
            }

            // Key of this group's partial pick; String.valueOf turns a null group id into
            // "fake_id_null".
            String fakeId = "fake_id_".concat(String.valueOf(groupId));

            // All members chosen: show one group chip, store the member list under the group id,
            // and remove any earlier summary chip along with its map entry.
            if (isAllMembersSelected) {
                selectedGroupIds.add(groupId);
                SelectionSpanHelper.updateItemSpan(getActivity(), searchEditText, true, createFakeItem(groupId, groupId, getGroupName(groupId)));
                groupMembers.put(groupId, userIds);
                SelectionSpanHelper.updateItemSpan(getActivity(), searchEditText, false, createFakeItem(fakeId, fakeId, ""));
                groupMembers.remove(fakeId);
            } else {
                // Example with NAME_LIST_LIMIT 5: 3 picked members become 3 chips and plain
                // contact ids. 7 picked members become one summary chip such as "Ann,Bob &
                // others", with the jids stored under the fake key.
                boolean shouldShowGroupName = list.size() < NAME_LIST_LIMIT;
                if (shouldShowGroupName) {
                    // Drops a previous summary chip for this group before adding the member chips.
                    SelectionSpanHelper.updateItemSpan(getActivity(), searchEditText, false, createFakeItem(fakeId, fakeId, ""));
                    selectedContactIds.addAll(userIds);

                    for (IMAddrBookItem addrBookItem : list) {
                        MMSelectContactsListItem item =
                                new MMSelectContactsListItem(addrBookItem);
                        SelectionSpanHelper.updateItemSpan(getActivity(), searchEditText, true, item);
                    }
                } else {
                    // Replaces any earlier member list stored for this group's partial pick.
                    groupMembers.put(fakeId, userIds);
                    SelectionSpanHelper.addClickableItemSpan(getActivity(), searchEditText, createFakeItem(fakeId, fakeId,
                            buildSummaryLabel(list)
                    ), new ClickableSpan() {
                        // Group id and name are captured when the chip is made, so the picker
                        // reopens with that title.
                        String spanGroupId = groupId;
                        String spanGroupName = getGroupName(groupId);

                        @Override
                        public void onClick(@NonNull View widget) {
                            boolean includeExternal = false;
                            Bundle bundle = getArguments();
                            if (bundle != null) {
                                includeExternal = bundle.getBoolean(EXTRA_INCLUDE_EXTERNAL, true);
                            }
                            MMSelectContactsActivity.SelectContactsParamter parameter = new MMSelectContactsActivity.SelectContactsParamter();
                            parameter.title = spanGroupName;
                            parameter.btnOkText = getString(R.string.zm_btn_done_43757);
                            parameter.mFilterZoomRooms = true;
                            parameter.includeRobot = false;
                            parameter.mableToDeselectPreSelected = true;
                            parameter.isContainsAllInGroup = false;
                            // Reopens the picker with the stored members pre-selected and request
                            // code 100, so the new result re-enters onActivityResult and replaces
                            // this chip's members.
                            parameter.preSelectedItems = groupMembers.get(fakeId);
                            parameter.groupId = spanGroupId;
                            parameter.inviteChannel = true;
                            // includeExternal is false when there are no arguments, and true when
                            // the key is missing from them.
                            parameter.isOnlySameOrganization = !includeExternal;
                            MMSelectContactsActivity.show(SelectRecentSessionBuddyFragment.this,
                                    parameter, 100, null);
                        }
                    });
                }
            }
            updateOkButtonState();
        }
        listView.notifyAdapter();


    }

    /**
     * Selects a whole group from the messenger's own member list, skipping null buddies, in the
     * same way as the all-members branch of onActivityResult. It does nothing when the messenger
     * or the group is unavailable.
     */
    private void addGroupSelection(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        int count = group.getBuddyCount();
        for (int i = 0; i < count; i++) {
            ZoomBuddy buddy = group.getBuddyAt(i);
            if (buddy != null) {
                list.add(buddy.getJid());
            }
        }

        String fakeId = "fake_id_".concat(String.valueOf(groupId));

        selectedGroupIds.add(groupId);
        SelectionSpanHelper.updateItemSpan(getActivity(), searchEditText, true, createFakeItem(groupId, groupId, getGroupName(groupId)));
        groupMembers.put(groupId, list);
        SelectionSpanHelper.updateItemSpan(getActivity(), searchEditText, false, createFakeItem(fakeId, fakeId, ""));
        groupMembers.remove(fakeId);
        listView.notifyAdapter();
    }

    /**
     * Needs at least two items; its one caller passes it only lists holding NAME_LIST_LIMIT or
     * more entries.
     */
    @NonNull
    private static String buildSummaryLabel(@NonNull ArrayList<IMAddrBookItem> items) {
        return items.get(0).getScreenName() + "," + items.get(1).getScreenName() + " & others";
    }

    /**
     * Close finishes without a result. OK checks two limits before returning: the deduplicated
     * union of contacts and all stored member lists must not exceed maxCount, and the weighted
     * total must stay under 500.
     */
    @Override
    public void onClick(@NonNull View v) {
        if (v == closeButton) {
            ZmKeyboardUtils.closeSoftKeyboard(getActivity(), searchEditText);
            finishActivity();
        } else if (v == okButton) {
            Set<String> groupMembersList = new HashSet<>(selectedContactIds);
            for (Map.Entry<String, List<String>> groupMemberEntry: groupMembers.entrySet()) {
                groupMembersList.addAll(groupMemberEntry.getValue());
            }
            if (groupMembersList.size() > maxCount) {
                String reachMax = getString(R.string.zm_alert_select_count_reach_max_59554);
                alertDialog = ZmDialogUtils.showSimpleMessageDialog(getActivity(), null, reachMax);
                return;
            }
            ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());

            // Whole groups count as one each, while the other lists count their members, summed
            // without deduplication. Example: groups {g1} and lists {g1: 10 jids, fake_id_g2: 6
            // jids} give 1 + 6 = 7.
            int totalCount = selectedGroupIds.size();
            for (Map.Entry<String, List<String>> entry: groupMembers.entrySet()) {
                if (!selectedGroupIds.contains(entry.getKey())) {
                    totalCount += entry.getValue().size();
                }
            }

            // At 500 or more, the alert shows the add or the create message depending on
            // EXTRA_ADD_CHANNEL.
            boolean is500LimitReach = totalCount >= 500;
            if (is500LimitReach) {
                boolean inviteChannel = false;
                if (getArguments() != null) {
                    inviteChannel = getArguments().getBoolean(EXTRA_ADD_CHANNEL, false);
                }

                if (inviteChannel) {
                    alertDialog = ZmDialogUtils.showSimpleMessageDialog(getActivity(), null, getString(R.string.zm_msg_announcements_add_exceed_500_178459));
                } else {
                    alertDialog = ZmDialogUtils.showSimpleMessageDialog(getActivity(), null, getString(R.string.zm_msg_announcements_create_exceed_500_178459));
                }
                return;
            }

            // Partial picks are flattened into the contact ids, which changes selectedContactIds
            // itself before the copies are returned.
            for (Map.Entry<String, List<String>> entry: groupMembers.entrySet()) {
                if (!selectedGroupIds.contains(entry.getKey())) {
                    selectedContactIds.addAll(entry.getValue());
                }
            }

            returnSelectionLists(new ArrayList<>(selectedContactIds), new ArrayList<>(selectedGroupIds));
        }
    }

    /**
     * Returns "" when the messenger or the group can't be found.
     */
    private static String getGroupName(String groupId) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return "";
        }
        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
            return "";
        }
        return group.getGroupName();
    }

    /**
     * Applies the same max and 500 checks, merge and result as the OK branch of onClick.
     */
    private void confirmSelection() {

        Set<String> groupMembersList = new HashSet<>(selectedContactIds);
        for (Map.Entry<String, List<String>> groupMemberEntry: groupMembers.entrySet()) {
            groupMembersList.addAll(groupMemberEntry.getValue());
        }
        if (groupMembersList.size() > maxCount) {
            String reachMax = getString(R.string.zm_alert_select_count_reach_max_59554);
            alertDialog = ZmDialogUtils.showSimpleMessageDialog(getActivity(), null, reachMax);
            return;
        }
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());

        int totalCount = selectedGroupIds.size();
        for (Map.Entry<String, List<String>> entry: groupMembers.entrySet()) {
            if (!selectedGroupIds.contains(entry.getKey())) {
                totalCount += entry.getValue().size();
            }
        }

        boolean is500LimitReach = totalCount >= 500;
        if (is500LimitReach) {
            boolean inviteChannel = false;
            if (getArguments() != null) {
                inviteChannel = getArguments().getBoolean(EXTRA_ADD_CHANNEL, false);
            }

            if (inviteChannel) {
                alertDialog = ZmDialogUtils.showSimpleMessageDialog(getActivity(), null, getString(R.string.zm_msg_announcements_add_exceed_500_178459));
            } else {
                alertDialog = ZmDialogUtils.showSimpleMessageDialog(getActivity(), null, getString(R.string.zm_msg_announcements_create_exceed_500_178459));
            }
            return;
        }

        for (Map.Entry<String, List<String>> entry: groupMembers.entrySet()) {
            if (!selectedGroupIds.contains(entry.getKey())) {
                selectedContactIds.addAll(entry.getValue());
            }
        }

        returnSelectionLists(new ArrayList<>(selectedContactIds), new ArrayList<>(selectedGroupIds));
    }

    /**
     * Does nothing when detached; otherwise sets RESULT_OK with both id lists and finishes.
     */
    private void returnSelectionLists(@NonNull ArrayList<String> items, @NonNull ArrayList<String> groups) {
        if (getActivity() == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_SELECTED_CONTACTS, items);
        data.putExtra(EXTRA_SELECTED_GROUPS, groups);
        getActivity().setResult(Activity.RESULT_OK, data);
        finishActivity();
    }

    private void cancelSelection() {
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), searchEditText);
        finishActivity();
    }

    /**
     * On a new connection attempt, the title is refreshed only when a data network exists and the
     * fragment is resumed.
     */
    private void refreshOnNetworkAvailable() {
        if (ZmNetworkUtils.hasDataNetwork(getActivity()) && isResumed()) {
            updateConnectionTitle();
        }
    }

    /**
     * After the connect result, the title and list are refreshed only while resumed and when the
     * messenger exists.
     */
    private void refreshOnMessengerReady() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null && isResumed()) {
            updateConnectionTitle();
            if (listView != null) {
                listView.notifyAdapter();
            }
        }
    }

    /**
     * 1) buddy login/logout
     */
    private void refreshBuddyItem(String jid) {
        if (listView != null) {
            listView.onBuddyInfoUpdatedWithJid(jid);
        }
    }

    /**
     * Group actions without details are ignored.
     */
    private void applyGroupAction(@Nullable GroupAction groupAction) {
        if (groupAction == null) {
            return;
        }
        listView.onGroupAction(groupAction);
    }

    private void refreshSessionList() {
        if (listView != null && isResumed()) {
            listView.reloadSessions();
            listView.notifyAdapter();
        }
    }

    /**
     * Buddy-list updates reload the sessions only while resumed.
     */
    private void reloadBuddyList() {
        if (listView != null && isResumed()) {
            listView.reloadSessions();
            listView.notifyAdapter();
        }
    }

    private void refreshGroupItem(String groupId) {
        if (listView != null) {
            listView.onGroupUpdated(groupId);
        }
    }

    /**
     * The waiting dialog closes only when the response matches the keyword still in the field, so
     * a reply for an older search leaves a newer search's dialog open. The list is told about the
     * keyword either way.
     */
    private void onSearchFinished(String keyWord) {
        if (ZmStringUtils.isSameString(getSearchText(), keyWord)) {
            dismissWaitingDialog();
        }
        if (listView != null) {
            listView.onSearchKeywordChanged(keyWord);
        }
    }

    /**
     * Local results go to the list, and the dim overlay is removed once there is at least one row.
     */
    private void applySearchResults(String keyWord, List<String> jids) {
        if (listView != null) {
            listView.onLocalSearchResponse(keyWord, jids);
            if (listView.getCount() > 0) {
                listContainer.setForeground(null);
            }
        }
    }

    /**
     * The list reset its selection, so OK is re-checked.
     */
    @Override
    public void onSelectionReset() {
        updateOkButtonState();
    }

    @Override
    public void onSelectionCleared() {

    }

    /**
     * Groups and fake items react only to deselection: their chip is removed through a fake item
     * carrying the same jid, and their id leaves the group set and the member map. Real contacts
     * add or remove their chip and id in both directions. OK is re-checked after every change.
     */
    @Override
    public void onItemSelectionChanged(boolean selected, @NonNull MMBuddyItem item) {
        if (!(item instanceof MMSelectContactsListItem)
                || ((MMSelectContactsListItem) item).isFakeContactsListItem()) {
            if (!selected) {
                SelectionSpanHelper.updateItemSpan(getActivity(), searchEditText, selected, createFakeItem(item.getBuddyJid(), item.getBuddyJid(), item.getScreenName()));
                selectedGroupIds.remove(item.getItemId());
                groupMembers.remove(item.getItemId());
            }

        } else {
            SelectionSpanHelper.updateItemSpan(getActivity(), searchEditText, selected, (MMSelectContactsListItem) item);
            if (selected) {
                selectedContactIds.add(item.getItemId());
            } else {
                selectedContactIds.remove(item.getItemId());
            }
        }
        updateOkButtonState();
    }

    /**
     * Builds a placeholder row for a group chip or summary chip. The fake flag makes
     * onItemSelectionChanged treat it as a group, and the id is what the later removal and map
     * lookups match on.
     */
    @NonNull
    private static MMSelectContactsListItem createFakeItem(String jid, String id, String name) {
        MMSelectContactsListItem item = new MMSelectContactsListItem();
        item.setBuddyJid(jid);
        item.setItemId(id);
        item.setScreenName(name);
        item.setFakeContactsListItem(true);
        return item;
    }

    /**
     * Returns the live set, not a copy, so changes made through it affect the OK check and the
     * result.
     */
    public Set<String> getSelectedContactIds() {
        return selectedContactIds;
    }

    public Set<String> getSelectedGroupIds() {
        return selectedGroupIds;
    }
}
