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
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * A search page over the messages the chat engine holds, in every chat or in the one whose id
 * the "session_id" argument gives; subclasses say which messages match. A tap opens the chat.
 */
abstract class SessionContentSearchFragment extends Fragment {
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

    /** The text a matching message is listed with, or null when it does not match the key. */
    @Nullable
    abstract String match(@NonNull ZoomMessage message, @NonNull String lowerKey);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_im_search_content_chatsearch, container, false);
        ListView list = view.findViewById(R.id.listSearchResults);
        emptyView = view.findViewById(R.id.txtEmptyView);
        list.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, hits);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Hit hit = hits.get(position);
                if (getActivity() instanceof ZMActivity) {
                    if (hit.group) {
                        MMChatActivity.showAsGroupChat((ZMActivity) getActivity(), hit.sessionId);
                    } else {
                        MMChatActivity.showAsOneToOneChat((ZMActivity) getActivity(), hit.sessionId);
                    }
                }
            }
        });
        if (pendingFilter != null) {
            startSearch(pendingFilter);
        }
        return view;
    }

    /** Lists the messages that match filter, newest chat first as the engine orders them. */
    public void startSearch(@Nullable String filter) {
        if (TextUtils.isEmpty(filter)) {
            return;
        }
        if (adapter == null) {
            pendingFilter = filter;
            return;
        }
        pendingFilter = null;
        hits.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null) {
            String key = filter.toLowerCase(Locale.getDefault());
            String only = getArguments() == null ? null : getArguments().getString(ARG_SESSION_ID);
            int count = messenger.getChatSessionCount();
            for (int i = 0; i < count; i++) {
                ZoomChatSession session = messenger.getSessionAt(i);
                if (session == null || (!TextUtils.isEmpty(only) && !only.equals(session.getSessionId()))) {
                    continue;
                }
                for (int m = 0; m < session.getMessageCount(); m++) {
                    ZoomMessage message = session.getMessageAt(m);
                    String text = message == null ? null : match(message, key);
                    if (text != null) {
                        hits.add(new Hit(session.getSessionId(), session.isGroup(),
                                message.getSenderName() + ": " + text));
                    }
                }
            }
        }
        if (emptyView != null) {
            emptyView.setText(getString(R.string.zm_mm_search_no_result_chatsearch, filter));
        }
        adapter.notifyDataSetChanged();
    }
}
