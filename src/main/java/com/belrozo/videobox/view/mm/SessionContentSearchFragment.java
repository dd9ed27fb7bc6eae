/*
 * Runs a server message search for the typed filter and lists the results. startSearch may arrive
 * before the view exists; it then parks the filter in pendingFilter, and onCreateView starts it
 * once the callback listener is registered. Each request's id is kept in searchId, and a response
 * is used only when its id matches, so starting a new search makes answers to earlier ones drop.
 * onDestroyView removes the listener and clears the adapter, so a startSearch after that is parked
 * again until the next onCreateView.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.SearchMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * A search page over the messages on the server, in every chat or in the one whose id the
 * "session_id" argument gives; subclasses say whether files or texts are searched. A tap opens
 * the chat.
 */
abstract class SessionContentSearchFragment extends Fragment {
    /**
     * The argument key SearchPagerAdapter writes the chat id under.
     */
    static final String ARG_SESSION_ID = "session_id";

    /** One found message: the chat it is in and the text the row shows. */
    static final class Hit {
        final String sessionId;
        final boolean group;
        final String label;

        Hit(String sessionId, boolean group, String label) {
            this.sessionId = sessionId;
            this.group = group;
            this.label = label;
        }

        @NonNull
        @Override
        public String toString() {
            return label;
        }
    }

    @NonNull
    private final List<Hit> hits = new ArrayList<>();
    @Nullable
    private ArrayAdapter<Hit> adapter;
    @Nullable
    private TextView emptyView;
    @Nullable
    private String pendingFilter;
    @Nullable
    private String searchId;
    @Nullable
    private String filter;

    /**
     * Forwards search answers to onSearchResponse. It is registered only while the view exists.
     */
    @NonNull
    private final IMCallbackUI.IIMCallbackUIListener callbackListener = new IMCallbackUI.SimpleIMCallbackUIListener() {
        @Override
        public void Indicate_SearchMessageResponse(String reqId, List<ZoomMessage> messages) {
            onSearchResponse(reqId, messages);
        }
    };

    /** Whether files (by name) are searched rather than texts. */
    abstract boolean searchesFiles();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_im_search_content_chatsearch, container, false);
        ListView list = view.findViewById(R.id.listSearchResults);
        emptyView = view.findViewById(R.id.txtEmptyView);
        list.setEmptyView(emptyView);
        // The adapter is backed by hits itself, so refilling hits and calling notifyDataSetChanged
        // updates the list without copying.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, hits);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // No header views are added here, so the list position indexes hits directly.
                Hit hit = hits.get(position);
                // Opening a chat needs a ZMActivity; under any other host the tap does nothing.
                if (getActivity() instanceof ZMActivity) {
                    if (hit.group) {
                        MMChatActivity.showAsGroupChat((ZMActivity) getActivity(), hit.sessionId);
                    } else {
                        MMChatActivity.showAsOneToOneChat((ZMActivity) getActivity(), hit.sessionId);
                    }
                }
            }
        });
        // Registered before the parked search is started, so the listener is in place whenever the
        // answer arrives.
        IMCallbackUI.getInstance().addListener(callbackListener);
        if (pendingFilter != null) {
            startSearch(pendingFilter);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        IMCallbackUI.getInstance().removeListener(callbackListener);
        adapter = null;
        super.onDestroyView();
    }

    /** Asks the server for the messages that match filter; answers to older requests are dropped. */
    public void startSearch(@Nullable String filter) {
        // A null or empty filter sends no request and leaves the current hits shown.
        if (TextUtils.isEmpty(filter)) {
            return;
        }
        // A null adapter means there is no view. The filter is parked and replaces any filter
        // parked earlier.
        if (adapter == null) {
            pendingFilter = filter;
            return;
        }
        pendingFilter = null;
        this.filter = filter;
        SearchMgr searchMgr = PTApp.getInstance().getSearchMgr();
        // only is null when there are no arguments or no id in them; the search then covers every
        // chat.
        String only = getArguments() == null ? null : getArguments().getString(ARG_SESSION_ID);
        // Without a SearchMgr, searchId becomes null. Every response is then dropped, since a null
        // reqId is rejected and equals(null) is false, until a later search succeeds.
        searchId = searchMgr == null ? null : searchMgr.searchMessage(filter, only, searchesFiles());
    }

    private void onSearchResponse(@Nullable String reqId, @Nullable List<ZoomMessage> messages) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Drops answers to older requests, and answers arriving after the view is gone or while
        // the messenger is unavailable.
        if (reqId == null || !reqId.equals(searchId) || messages == null || adapter == null || messenger == null) {
            return;
        }
        hits.clear();
        for (ZoomMessage message : messages) {
            String sessionId = message.getSessionID();
            // A hit counts as a channel when the messenger knows a group with that session id. The
            // label is the sender's name, ": ", then the file name for file searches or the body
            // for text searches.
            hits.add(new Hit(sessionId, messenger.getGroupById(sessionId) != null,
                    message.getSenderName() + ": " + (searchesFiles() ? message.getFileName() : message.getBody())));
        }
        // The empty text is set only when results arrive. It names the filter, so an empty result
        // shows which text found nothing.
        if (emptyView != null) {
            emptyView.setText(getString(R.string.zm_mm_search_no_result_chatsearch, filter));
        }
        adapter.notifyDataSetChanged();
    }
}
