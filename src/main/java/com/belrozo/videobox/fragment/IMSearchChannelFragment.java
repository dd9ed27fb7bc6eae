/*
 * Runs a full-screen channel search. Pressing the keyboard's search action stores the trimmed
 * query in filterText and calls runSearch, which resets or toggles the result list and the empty
 * panel and then asks IMSearchView to search. While the fragment is resumed, a messenger listener
 * and a callback listener pass buddy-key searches, group actions, sent and received messages,
 * group info updates and local contact results into that same result view. The result view reports
 * back through UpdateEmptyViewListener, and updateEmptyPanel then decides whether the empty panel
 * shows. onCreateView binds the view fields the other methods use, so it has to run before any of
 * them.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.theme.AppThemeUtil;
import com.belrozo.videobox.view.IMSearchView;
import com.belrozo.videobox.view.ZMSearchBar;
import com.belrozo.videobox.view.mm.GestureScrollSearchView;
import com.belrozo.videobox.view.mm.UpdateEmptyViewListener;

import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;

public class IMSearchChannelFragment extends ZMDialogFragment
        implements View.OnClickListener, SimpleActivity.ActivityListener {

    private static final String TAG = "IMSearchChannelFragmentIMSearchView";
    /**
     * Argument key read in onActivityCreated and passed to searchResultView.setJumpChats; a Bundle
     * without it reads as false.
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
     * Built on the first onResume and then reused, so onPause removes the same instance that
     * onResume added.
     */
    @Nullable
    private ZoomMessengerUI.IZoomMessengerUIListener messengerListener;

    /**
     * Sets the title bar's visibility and also where updateEmptyPanel reads the query: from
     * filterText while false, from the live search bar text while true.
     */
    private boolean showTitleBar;

    private boolean pendingRestore;

    /**
     * Last query given through the search action or setSearchText; runSearch does nothing while it
     * is null or empty.
     */
    @Nullable
    private String filterText;

    private boolean hasPendingUpdate = false;

    /**
     * Opens this fragment in SimpleActivity with jumpChats set to false, and onActivityCreated
     * later hands that value to the result view.
     */
    private static void openChannelSearch(Fragment fragment, int requestCode) {
        Bundle args = new Bundle();
        args.putBoolean(JUMP_CHATS_KEY, false);
        SimpleActivity.show(fragment,
                IMSearchChannelFragment.class.getName(),
                args, requestCode, 2);
    }

    private static void startChannelSearch(Fragment fragment, int requestCode) {
        Bundle args = new Bundle();
        args.putBoolean(JUMP_CHATS_KEY, false);
        SimpleActivity.show(fragment,
                IMSearchChannelFragment.class.getName(),
                args, requestCode, 2);
    }

    /**
     * Assigned once when the fragment is built, so the add in onResume and the remove in onPause
     * act on the same object.
     */
    @NonNull
    private IMCallbackUI.IIMCallbackUIListener callbackListener = new IMCallbackUI.SimpleIMCallbackUIListener() {
        @Override
        public void Indicate_LocalSearchContactResponse(@NonNull String strKey, @NonNull List<String> results) {
            onLocalContactsFound(strKey, results);
        }
    };

    /**
     * Passes the key and the matching ids to the result view, and does nothing if onCreateView has
     * not yet bound it.
     */
    private void onLocalContactsFound(String strKey, List<String> results) {
        if (searchResultView != null) {
            searchResultView.onLocalSearchContactResponse(strKey, results);
        }
    }

    /**
     * The forward methods use searchResultView without a null check, so they rely on onCreateView
     * having bound it; the listeners that call them are registered only from onResume.
     */
    public final void forwardGroupAction(@NonNull GroupAction groupAction) {
        searchResultView.onGroupAction(groupAction);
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

    public final void forwardInfoUpdated(String groupId) {
        searchResultView.onGroupInfoUpdated(groupId);
    }

    /**
     * The buddy search can change the result set, so the empty panel is checked again afterwards.
     */
    public final void searchByKey(@NonNull String strKey) {
        searchResultView.onSearchBuddyByKey(strKey);
        updateEmptyPanel();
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

        // onActivityCreated runs after onCreateView, so this footer type 0 replaces the 1 set
        // there.
        if (searchResultView != null) {
            searchResultView.setFooterType(0);
        }
        updateTitleBarVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the layout and caches its child views; the result view gets its empty view,
        // footer and search type here, before any search can run.
        View view = inflater.inflate(us.zoom.videomeetings.R.layout.zm_im_search_channel, container, false);
        titleBar = view.findViewById(us.zoom.videomeetings.R.id.panelTitleBar);
        searchBar = view.findViewById(us.zoom.videomeetings.R.id.panelSearchBar);
        centerTips = view.findViewById(us.zoom.videomeetings.R.id.txtIBTipsCenter);
        searchResultView = view.findViewById(us.zoom.videomeetings.R.id.searchResultListView);
        searchResultView.setFooterType(1);
        emptyView = view.findViewById(us.zoom.videomeetings.R.id.txtEmptyView);
        searchResultView.setEmptyView(emptyView);
        searchResultView.setSearchType(6);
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
                    // Trimming makes "  ann " and "ann" count as the same filter when runSearch
                    // compares them.
                    filterText = searchBar.getText().trim();
                    runSearch();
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
        // The result view calls this when its empty state may have changed, which keeps emptyPanel
        // in step with results that change after a search starts.
        searchResultView.setUpdateEmptyViewListener(new UpdateEmptyViewListener() {
            @Override
            public void onEmptyViewUpdate(boolean isUpdate) {
                updateEmptyPanel();
            }
        });
        return view;
    }

    public void onResume() {
        super.onResume();

        // Created lazily, only once, and then kept for every later resume.
        if (messengerListener == null) {
            messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
                @Override
                public void onSearchBuddyByKey(@NonNull String strKey, int requestId) {
                    searchByKey(strKey);
                }

                @Override
                public void onGroupAction(int groupAction, @NonNull GroupAction gAction,
                                          String fromJid) {
                    forwardGroupAction(gAction);
                }

                @Override
                public void onConfirm_MessageSent(String sessionId, String msgId, int rtcode) {
                    forwardMessageSent(sessionId, msgId);
                }

                @Override
                public boolean onIndicateMessageReceived(String sessionId, String msgId,
                                                         @NonNull String originalId) {
                    return forwardMessageReceived(sessionId, originalId);
                }

                @Override
                public void onNotify_MUCGroupInfoUpdatedImpl(@NonNull String groupId) {
                    forwardInfoUpdated(groupId);
                }
            };
        }
        // These registrations last until onPause, so events reach the result view only while the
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
    private void runSearch() {
        // A null or empty filter never starts a search, so submitting blank text leaves the
        // current results and panels unchanged.
        if (TextUtils.isEmpty(filterText)) {
            return;
        }

        if (searchResultView == null) {
            return;
        }

        // A new query, for example "bob" after "ann", clears the old rows and shows the list.
        // Sending the same query again instead shows the empty panel if there are no results and
        // the list otherwise.
        if (!TextUtils.equals(filterText, searchResultView.getFilter())) {
            emptyPanel.setVisibility(View.GONE);
            searchResultView.clearResults();
            searchResultView.setVisibility(View.VISIBLE);
        } else if (searchResultView.isResultEmpty()) {
            searchResultView.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
        } else {
            searchResultView.setVisibility(View.VISIBLE);
            emptyPanel.setVisibility(View.GONE);
        }

        // Runs in all three branches, so sending the same query again still searches again.
        searchResultView.startSearch(filterText, false, true);
    }

    /**
     * External entry point that takes the same path as the search action, but the text is not
     * trimmed.
     */
    public final void setSearchText(@Nullable String searchText) {
        this.filterText = searchText;
        runSearch();
    }

    /**
     * The empty panel shows only when there are no results and a query exists. With showTitleBar
     * false: no results and filterText "bob" show it, while no results and a null filterText hide
     * it.
     */
    private void updateEmptyPanel() {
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
}
