/*
 * Lists the messenger's chat sessions as share targets and sends the files named in the arguments
 * to the one that is tapped. onCreateView loads the sessions once into items, sorted so the newest
 * last message comes first, and shows them in a plain ListView whose adapter reads that list
 * directly. onItemClick sends each path through the messenger and shows a toast saying whether any
 * send went through. It finishes the host activity only if at least one send did.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.SelectSessionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * Where shared files go: the user's chats, latest first; a tap sends every file to that chat and
 * closes the screen.
 */
public class MMShareTargetFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * This is the key of the string list of file paths that the host passes in the arguments.
     */
    static final String ARG_PATHS = "paths";

    /**
     * Only loadSessions fills this list. The adapter and onItemClick both index into it by
     * position, so its order is the row order.
     */
    @NonNull
    private final List<SelectSessionItem> items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadSessions();
        ListView list = new ListView(inflater.getContext());
        // A fixed id lets the platform find the list and save its state.
        list.setId(R.id.share_target_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each SelectSessionItem builds its own row view, or reuses the one passed in.
                return items.get(position).getView(parent.getContext(), convertView, parent);
            }
        });
        list.setOnItemClickListener(this);
        return list;
    }

    private void loadSessions() {
        // The list is cleared first, so a re-created view does not duplicate rows.
        items.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Without a messenger, the list stays empty.
        if (messenger == null) {
            return;
        }
        for (int i = 0; i < messenger.getChatSessionCount(); i++) {
            ZoomChatSession session = messenger.getSessionAt(i);
            // Null slots are skipped, so there can be fewer rows than getChatSessionCount.
            if (session == null) {
                continue;
            }
            SelectSessionItem item = new SelectSessionItem();
            // The session id is stored as the group id for both kinds of chat; onItemClick reads
            // it back as the send target.
            item.setGroupId(session.getSessionId());
            item.setTimestamp(messenger.getLastMessageTime(session.getSessionId()));
            if (session.isGroup()) {
                ZoomGroup group = session.getSessionGroup();
                item.setGroup(true);
                // When no group object or buddy comes back, the session id is shown as the title.
                item.setTitle(group == null ? session.getSessionId() : group.getGroupName());
            } else {
                ZoomBuddy buddy = session.getSessionBuddy();
                IMAddrBookItem contact = IMAddrBookItem.fromZoomBuddy(buddy);
                item.setAddrBookItem(contact);
                item.setTitle(buddy == null ? session.getSessionId() : buddy.getScreenName());
            }
            items.add(item);
        }
        Collections.sort(items, new Comparator<SelectSessionItem>() {
            @Override
            public int compare(SelectSessionItem a, SelectSessionItem b) {
                // This sorts in descending order, b before a: timestamps 500 and 300 put the 500
                // chat first.
                return Long.compare(b.getTimestamp(), a.getTimestamp());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ArrayList<String> paths = requireArguments().getStringArrayList(ARG_PATHS);
        String sessionId = items.get(position).getGroupId();
        // Only sends that return a non-null result are counted; a null return from sendFile counts
        // as a failure.
        int sent = 0;
        if (messenger != null && paths != null && sessionId != null) {
            for (String path : paths) {
                if (messenger.sendFile(sessionId, path, null) != null) {
                    sent++;
                }
            }
        }
        // The success toast shows if any file was sent, for example 2 of 3; the failure toast
        // shows only when none were.
        Toast.makeText(requireContext(), sent > 0 ? R.string.zm_msg_share_file_sent_chatconv
                : R.string.zm_msg_share_file_failed_chatconv, Toast.LENGTH_SHORT).show();
        Activity activity = getActivity();
        // On failure the screen stays open, so another chat can be picked.
        if (sent > 0 && activity != null) {
            activity.finish();
        }
    }
}
