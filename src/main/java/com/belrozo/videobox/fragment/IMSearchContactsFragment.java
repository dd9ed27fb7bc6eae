/*
 * Runs a full-screen contact search. The keyboard's search action or setKeyword stores a query in
 * filterText, and runContactSearch resets or toggles the result list, the empty panel and the
 * center tips before asking IMSearchView to search. While the fragment is resumed, a messenger
 * listener and a callback listener turn buddy list, presence, picture, block, session and message
 * events into refreshes of that result view. Batches of more than ten ids become one full refresh.
 * An EventBus subscription, live from onCreateView until onDestroyView, receives SearchTipEvent
 * and sets emptyTipsEnabled, which makes the center tips take the place of the empty panel.
 * onCreateView binds the views the other methods use, so it must run first.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.event.SearchTipEvent;
import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.theme.AppThemeUtil;
import com.belrozo.videobox.view.IMSearchView;
import com.belrozo.videobox.view.ZMSearchBar;
import com.belrozo.videobox.view.mm.GestureScrollSearchView;
import com.belrozo.videobox.view.mm.UpdateEmptyViewListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;

public class IMSearchContactsFragment extends ZMDialogFragment
        implements View.OnClickListener, SimpleActivity.ActivityListener {

    private static final String TAG = "IMSearchContactsFragmentIMSearchView";
    /**
     * Argument key read in onActivityCreated and passed to setJumpChats; if it is absent, the
     * value is false.
     */
    private static final String JUMP_CHATS_KEY = "jumpChats";
    private RelativeLayout titleBar;
    private ZMSearchBar searchBar;
    private TextView centerTips;
    private IMSearchView searchResultView;
    private TextView emptyView;
    private View emptyPanel;
    private View emptyText;
    private GestureScrollSearchView gestureSearchView;

    /**
     * Built on the first onResume and then reused, so onPause removes exactly the instance
     * onResume added.
     */
    @Nullable
    private ZoomMessengerUI.IZoomMessengerUIListener messengerListener;

    /**
     * Changed only by onMessageEvent. While true, updateEmptyPanel leaves the panel alone, and an
     * empty result for a repeated query shows centerTips instead of emptyPanel.
     */
    private boolean emptyTipsEnabled = false;

    /**
     * Decides the title bar's visibility and whether updateEmptyPanel reads the query from
     * filterText (false) or from the search bar text (true).
     */
    private boolean showTitleBar;

    private boolean pendingRestore;

    /**
     * Query last set by the search action or setKeyword; runContactSearch skips the search while
     * it is null or empty.
     */
    @Nullable
    private String filterText;

    @NonNull
    private Handler handler = new Handler();

    /**
     * Opens this fragment in SimpleActivity with jumpChats false, and that value reaches the
     * result view in onActivityCreated.
     */
    private static void openContactSearch(Fragment fragment, int requestCode) {
        Bundle args = new Bundle();
        args.putBoolean(JUMP_CHATS_KEY, false);
        SimpleActivity.show(fragment,
                IMSearchContactsFragment.class.getName(),
                args, requestCode, 2);
    }

    private static void startContactSearch(Fragment fragment, int requestCode) {
        Bundle args = new Bundle();
        args.putBoolean(JUMP_CHATS_KEY, false);
        SimpleActivity.show(fragment,
                IMSearchContactsFragment.class.getName(),
                args, requestCode, 2);
    }

    @NonNull
    private IMCallbackUI.IIMCallbackUIListener callbackListener = new IMCallbackUI.SimpleIMCallbackUIListener() {
        @Override
        public void Indicate_LocalSearchContactResponse(@NonNull String strKey, @NonNull List<String> results) {
            onLocalContactsFound(strKey, results);
        }
    };

    /**
     * Logs the callback, then passes the key and ids on only if a result view is bound.
     */
    private void onLocalContactsFound(String strKey, List<String> results) {
        ZMLog.d(TAG, "Indicate_LocalSearchContactResponse: ");
        if (searchResultView != null) {
            searchResultView.onLocalSearchContactResponse(strKey, results);
        }
    }

    /**
     * The buddy and session handlers below use searchResultView directly, so they depend on
     * onCreateView having bound it; the messenger listener that calls them is registered only from
     * onResume.
     */
    public final void onBuddyListUpdated() {
        searchResultView.onBuddyListUpdated();
    }

    public final void onBuddyInfoChanged(String jid) {
        searchResultView.onBuddyInfoUpdated(jid);
    }

    /**
     * A downloaded picture is handled as an info update for that single jid.
     */
    public final void onBuddyPicDownloaded(String jid) {
        searchResultView.onBuddyInfoUpdated(jid);
    }

    /**
     * Takes no jid, because onRemoveBuddy drops the buddy and reason it receives.
     */
    public final void onBuddyRemoved() {
        searchResultView.onBuddyRemoved();
    }

    public final void forwardMessageSent(String sessionId, String msgId) {
        searchResultView.onConfirmMessageSent(sessionId, msgId);
    }

    /**
     * Returns false every time, and messengerListener returns that value from
     * onIndicateMessageReceived.
     */
    public final boolean forwardMessageReceived(String sessionId, String msgId) {
        searchResultView.onMessageReceived(sessionId, msgId);
        return false;
    }

    public final void onChatSessionsUpdated() {
        searchResultView.onChatSessionListUpdated();
    }

    /**
     * Unlike setKeyword, this leaves filterText alone: it passes the key straight to the result
     * view's buddy search and then checks the empty panel again.
     */
    public final void setSearchText(String strKey) {
        searchResultView.onSearchBuddyByKey(strKey);
        updateEmptyPanel();
    }

    /**
     * A null list means there is nothing to refresh.
     */
    public final void onOnlineBuddies(@Nullable List<String> buddies) {
        if (buddies == null) {
            return;
        }
        // Large batches refresh the whole list instead of each buddy
        if (buddies.size() > 10) {
            // The limit is strictly above ten: 11 jids give one refreshAllItems call, while 10
            // jids give ten onBuddyInfoUpdated calls.
            searchResultView.refreshAllItems();
        } else {
            for (String jid : buddies) {
                searchResultView.onBuddyInfoUpdated(jid);
            }
        }
    }

    public final void onPresenceFetched(@Nullable List<String> presenceFetched,
                                        @Nullable List<String> failedToFetch) {
        // Fetched and failed ids are merged and refreshed the same way; a null list adds nothing,
        // so two nulls give an empty list and no refresh at all.
        List<String> changedFetched = new ArrayList<>();
        if (presenceFetched != null) {
            changedFetched.addAll(presenceFetched);
        }

        if (failedToFetch != null) {
            changedFetched.addAll(failedToFetch);
        }

        // Large batches refresh the whole list instead of each buddy
        if (changedFetched.size() > 10) {
            // For example, 6 fetched plus 5 failed makes 11 ids, which is over ten, so the whole
            // list is redrawn once.
            searchResultView.refreshAllItems();
        } else {
            for (String jid : changedFetched) {
                searchResultView.onBuddyInfoUpdated(jid);
            }
        }
    }

    public final void onBuddiesBlocked(List<String> jids) {
        searchResultView.onBuddiesBlocked(jids);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before super: the window resizes around the soft keyboard, and the keyboard is asked
        // to show when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onActivityCreated(savedInstanceState);

        ZmStatusBarUtils.renderStatueBar(getActivity(), !AppThemeUtil.isDarkMode(), R.color.zm_white);

        Bundle args = getArguments();
        if (args != null) {
            boolean jumpChats = args.getBoolean(JUMP_CHATS_KEY);
            if (searchResultView != null) {
                searchResultView.setJumpChats(jumpChats);
            }
        }

        // This runs after onCreateView, so footer type 0 replaces the 1 set there.
        if (searchResultView != null) {
            searchResultView.setFooterType(0);
        }
        updateTitleBarVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the layout and caches its children; the result view gets its empty view, footer
        // and search type before any search can run.
        View view = inflater.inflate(us.zoom.videomeetings.R.layout.zm_im_search_contact, container, false);
        titleBar = view.findViewById(us.zoom.videomeetings.R.id.panelTitleBar);
        searchBar = view.findViewById(us.zoom.videomeetings.R.id.panelSearchBar);
        centerTips = view.findViewById(us.zoom.videomeetings.R.id.txtIBTipsCenter);
        searchResultView = view.findViewById(us.zoom.videomeetings.R.id.searchResultListView);
        searchResultView.setFooterType(1);
        emptyView = view.findViewById(us.zoom.videomeetings.R.id.txtEmptyView);
        searchResultView.setEmptyView(emptyView);
        // onMessageEvent acts only on events whose searchType equals this same 5.
        searchResultView.setSearchType(5);
        emptyPanel = view.findViewById(us.zoom.videomeetings.R.id.panelEmptyView);
        emptyText = view.findViewById(us.zoom.videomeetings.R.id.txtEmpty);
        view.findViewById(us.zoom.videomeetings.R.id.btnBack).setOnClickListener(this);
        // Only the keyboard search action is handled; the other callbacks are empty, so typing
        // alone never starts a search.
        searchBar.setOnSearchBarListener(new ZMSearchBar.OnSearchBarListener() {

            @Override
            public void onClearSearch() {

            }

            @Override
            public void onCancelSearch() {

            }

            @Override
            public boolean onEditorAction(TextView v, int actionId) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimming makes "  ann " and "ann" the same filter when runContactSearch
                    // compares it with the view's current one.
                    filterText = searchBar.getText().trim();
                    runContactSearch();
                }
                return false;
            }

            @Override
            public void afterTextChanged(@NonNull Editable s) {

            }

            @Override
            public void onSearchBarClick() {

            }
        });
        // The result view calls this when its empty state may have changed, so emptyPanel follows
        // results that change after a search starts.
        searchResultView.setUpdateEmptyViewListener(new UpdateEmptyViewListener() {
            @Override
            public void onEmptyViewUpdate(boolean isUpdate) {
                updateEmptyPanel();
            }
        });
        // EventBus throws if the same subscriber is registered twice, and the check stops a
        // repeated onCreateView from failing; onDestroyView undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    public void onResume() {
        super.onResume();

        // Created only once and then reused across resumes.
        if (messengerListener == null) {
            messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
                @Override
                public void onSearchBuddyByKey(@NonNull String strKey, int requestId) {
                    // Goes to setSearchText, which here feeds the key to the result view without
                    // setting filterText.
                    setSearchText(strKey);
                }

                @Override
                public void onIndicateBuddyListUpdated() {
                    onBuddyListUpdated();
                }

                @Override
                public void onIndicateInfoUpdatedWithJID(@NonNull String jid) {
                    onBuddyInfoChanged(jid);
                }

                @Override
                public void onSearchBuddyPicDownloaded(@NonNull String jid) {
                    onBuddyPicDownloaded(jid);
                }

                @Override
                public void onRemoveBuddy(@NonNull String buddy, int reason) {
                    onBuddyRemoved();
                }

                @Override
                public void onConfirm_MessageSent(String sessionId, String msgId, int rtcode) {
                    forwardMessageSent(sessionId, msgId);
                }

                @Override
                public boolean onIndicateMessageReceived(String sessionId, String msgId,
                                                         @NonNull String originalId) {
                    // Passes originalId on as the message id, not msgId.
                    return forwardMessageReceived(sessionId, originalId);
                }

                @Override
                public void onNotify_ChatSessionListUpdate() {
                    onChatSessionsUpdated();
                }

                @Override
                public void Indicate_OnlineBuddies(@Nullable List<String> buddies) {
                    onOnlineBuddies(buddies);
                }

                @Override
                public void Indicate_GetContactsPresence(@Nullable List<String> presenceFetched,
                                                         @Nullable List<String> failedToFetch) {
                    onPresenceFetched(presenceFetched, failedToFetch);
                }

                @Override
                public void Indicate_BuddyPresenceChanged(@NonNull String buddy) {
                    // A presence change for one buddy refreshes only that buddy's row.
                    onBuddyInfoChanged(buddy);
                }

                @Override
                public void indicate_BuddyBlockedByIB(@NonNull List<String> results) {
                    onBuddiesBlocked(results);
                }
            };
        }
        // These stay registered until onPause, so events reach the result view only while the
        // fragment is resumed.
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        IMCallbackUI.getInstance().addListener(callbackListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, undoing each addition made in onResume.
        if (messengerListener != null) {
            ZoomMessengerUI.getInstance().removeListener(messengerListener);
        }
        IMCallbackUI.getInstance().removeListener(callbackListener);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super, so no SearchTipEvent reaches centerTips after its view has
        // been torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * ActivityListener hooks: the fragment never asks its host to finish or to hide the keyboard,
     * and never reports a pending search.
     */
    @Override
    public final boolean canFinish() {
        return false;
    }

    @Override
    public final boolean shouldHideKeyboard() {
        return false;
    }

    @Override
    public void onKeyboardOpen() {

    }

    @Override
    public void onKeyboardClosed() {
    }

    @Override
    public final boolean isSearchPending() {
        return false;
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == us.zoom.videomeetings.R.id.btnBack) {
            dismiss();
        }
    }

    private void closeSelf() {
        dismiss();
    }

    /**
     * Closes the soft keyboard against the root view first, then ends the fragment with
     * finishFragment(0); without an activity only finishFragment runs.
     */
    @Override
    public void dismiss() {
        if (getActivity() != null) {
            ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        }
        finishFragment(0);
    }

    /**
     * An unbound result view counts as having no results.
     */
    private boolean hasNoResults() {
        if (searchResultView == null) {
            return true;
        }
        return searchResultView.isResultEmpty();
    }

    private void updateTitleBarVisibility() {
        if (!showTitleBar) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method to perform a local search operation.
     */
    private void runContactSearch() {
        ZMLog.d(TAG, "startContactSearch: " + filterText);
        // A null or empty filter never starts a search, so blank input leaves the results and
        // panels as they are.
        if (TextUtils.isEmpty(filterText)) {
            return;
        }

        if (searchResultView == null) {
            return;
        }

        // A new query, for example "bob" after "ann", clears the old rows and shows the list. A
        // repeated query with no results hides the list and shows either centerTips or emptyPanel,
        // depending on emptyTipsEnabled.
        if (!TextUtils.equals(filterText, searchResultView.getFilter())) {
            emptyPanel.setVisibility(View.GONE);
            searchResultView.clearResults();
            searchResultView.setVisibility(View.VISIBLE);
        } else if (searchResultView.isResultEmpty()) {
            searchResultView.setVisibility(View.GONE);
            if (emptyTipsEnabled) {
                centerTips.setVisibility(View.VISIBLE);
                emptyPanel.setVisibility(View.GONE);
            } else {
                centerTips.setVisibility(View.GONE);
                emptyPanel.setVisibility(View.VISIBLE);
            }
        } else {
            searchResultView.setVisibility(View.VISIBLE);
            emptyPanel.setVisibility(View.GONE);
        }
        // Runs in every branch, so a repeated query still searches again.
        searchResultView.startSearch(filterText, true, false);
    }

    /**
     * External entry point that takes the same path as the search action, but the text is not
     * trimmed.
     */
    public final void setKeyword(@Nullable String searchKeyword) {
        this.filterText = searchKeyword;
        runContactSearch();
    }

    /**
     * While tips are enabled the panel is left as runContactSearch set it. Otherwise it shows only
     * when there are no results and a query exists: no results with filterText "bob" shows it, and
     * no results with a null filterText hides it.
     */
    private void updateEmptyPanel() {
        if (emptyTipsEnabled) {
            return;
        }
        boolean isEmpty = searchResultView.isResultEmpty();
        if (!showTitleBar) {
            isEmpty = isEmpty && !TextUtils.isEmpty(filterText);
        } else {
            isEmpty = isEmpty && searchBar.getText().trim().length() != 0;
        }
        emptyPanel.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns quietly when detached, because the toast needs the activity as its context.
     */
    private void showDisconnectedToast() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Toast.makeText(activity,
                us.zoom.videomeetings.R.string.zm_msg_disconnected_try_again, Toast.LENGTH_SHORT).show();
    }

    /**
     * Without a context it returns before touching the search bar's edit text.
     */
    private void hideKeyboard() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        ZmKeyboardUtils.closeSoftKeyboard(context, searchBar.getEditText());
    }

    /**
     * Delivered on the main thread, so it can change views directly; events that arrive while
     * detached, or null events, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SearchTipEvent event) {
        if (!isAdded() || event == null) {
            return;
        }
        // Only events for search type 5, the type this fragment's result view uses, are applied;
        // other types leave the flag and the tips unchanged.
        if (event.searchType == 5) {
            emptyTipsEnabled = event.showTips;
            // Showing the tips here does not hide emptyPanel; that happens in runContactSearch the
            // next time a repeated query comes back empty.
            centerTips.setVisibility(event.showTips ? View.VISIBLE : View.GONE);
        }
    }
}
