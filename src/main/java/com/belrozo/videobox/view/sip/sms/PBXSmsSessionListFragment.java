/*
 * Lists the SMS sessions from the phone engine's message data API and opens one when its row is
 * tapped. reload reads every session into SmsSessionItem objects and hands them to
 * SessionsAdapter, which shows them in the order the API returns them and toggles an empty view.
 * It runs on each resume, so the list is rebuilt whenever the screen comes back. A tapped row
 * opens SmsChatFragment for that session id, and the new-message button opens a blank chat.
 */
package com.belrozo.videobox.view.sip.sms;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.sip.server.IPBXMessageDataAPI;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.SipMessageManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The user's SMS conversations, the most recently active first: title, latest message, time and
 * unread count. A row opens its conversation; the "new" button starts one.
 */
public class PBXSmsSessionListFragment extends ZMDialogFragment implements View.OnClickListener {

    /** One row per session. */
    static final class SessionsAdapter extends RecyclerView.Adapter<SessionsAdapter.Holder> {
        /**
         * Keeps the row's four text views, so they are looked up only once per inflated row.
         */
        static final class Holder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final TextView messageView;
            final TextView timeView;
            final TextView unreadView;

            Holder(@NonNull View view) {
                super(view);
                titleView = view.findViewById(R.id.txtSessionTitle);
                messageView = view.findViewById(R.id.txtLastMessage);
                timeView = view.findViewById(R.id.txtTime);
                unreadView = view.findViewById(R.id.txtUnreadCount);
            }
        }

        /**
         * Used only as the host that SmsChatFragment is opened from when a row is tapped.
         */
        @NonNull
        private final PBXSmsSessionListFragment fragment;
        @NonNull
        private final List<SmsSessionItem> items = new ArrayList<>();

        SessionsAdapter(@NonNull PBXSmsSessionListFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Replaces the whole list with a copy of the given sessions and redraws everything.
         */
        void setItems(@NonNull List<SmsSessionItem> sessions) {
            items.clear();
            items.addAll(sessions);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_pbx_sms_session_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            SmsSessionItem item = items.get(position);
            // Falls back to the display name when the session has no title.
            holder.titleView.setText(TextUtils.isEmpty(item.getSessionTitle()) ? item.getDisplayName() : item.getSessionTitle());
            SessionEvent last = item.getMessage();
            String text = last == null ? "" : last.getText();
            // A message with no text but with files shows a file label, so the row is never left
            // blank for such a message.
            if (TextUtils.isEmpty(text) && last != null && last.hasFiles()) {
                text = holder.itemView.getContext().getString(R.string.zm_sip_sms_file_136896);
            }
            holder.messageView.setText(text);
            // A timestamp of 0 or less shows no time. Any other value is shown relative to now,
            // counted in whole minutes at least, so a message from 30 seconds ago does not show
            // seconds.
            holder.timeView.setText(item.getTimestamp() <= 0 ? "" : DateUtils.getRelativeTimeSpanString(
                    item.getTimestamp(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
            int unread = item.getUnreadCount();
            // The count text is set even when it is 0, but the view is hidden then.
            holder.unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            holder.unreadView.setText(String.valueOf(unread));
            // The session id is taken from the bound item, so a recycled row opens the session it
            // shows now.
            holder.itemView.setOnClickListener(v -> SmsChatFragment.show(fragment, item.getSessionId()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * adapter and emptyView are set in onCreateView, so reload works only after the view has been
     * built; onResume meets this.
     */
    private SessionsAdapter adapter;
    private View emptyView;

    public static void show(@NonNull Fragment fragment) {
        // Request code 0; the caller does not read a result from this screen.
        SimpleActivity.show(fragment, PBXSmsSessionListFragment.class.getName(), null, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_pbx_sms_sessions, container, false);
        RecyclerView listView = view.findViewById(R.id.listSessions);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SessionsAdapter(this);
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.txtEmptyView);
        // The back button is shown only when the list fills a SimpleActivity.
        View back = view.findViewById(R.id.btnBack);
        // In the phone tab the list is a page of its own; the back button is only for its own screen.
        back.setVisibility(getActivity() instanceof SimpleActivity ? View.VISIBLE : View.GONE);
        back.setOnClickListener(this);
        view.findViewById(R.id.btnNewMessage).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /** Reads the sessions from the phone engine again. */
    public void reload() {
        List<SmsSessionItem> sessions = new ArrayList<>();
        IPBXMessageDataAPI dataApi = SipMessageManager.getInstance().getMessageDataApi();
        // When there is no data API, the list is empty and the empty view shows.
        if (dataApi != null) {
            // Reads the sessions by index from 0 and skips any that come back null, so the rows
            // follow the API's order.
            for (int i = 0; i < dataApi.getSessionCount(); i++) {
                IPBXMessageSession session = dataApi.getSessionByIndex(i);
                if (session != null) {
                    sessions.add(SmsSessionItem.fromSession(session));
                }
            }
        }
        adapter.setItems(sessions);
        emptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            // Closes this screen through the base fragment; the argument is passed to
            // finishFragment as given.
            finishFragment(true);
        } else if (id == R.id.btnNewMessage) {
            SmsChatFragment.showNew(this);
        }
    }
}
