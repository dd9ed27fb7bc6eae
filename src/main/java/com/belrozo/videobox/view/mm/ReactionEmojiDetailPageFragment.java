/*
 * Lists the display names of the people who reacted to one message with one emoji, as a plain
 * one-line list. The session id, message id and emoji come from the fragment arguments under the
 * keys below. The names are looked up once, when the view is created, so a later reaction shows
 * only after the page is built again.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.List;

/** One tab of the "who reacted" sheet: the names of the people who put one emoji on a message. */
public final class ReactionEmojiDetailPageFragment extends Fragment {
    static final String ARG_SESSION_ID = "sessionId";
    static final String ARG_MESSAGE_ID = "messageId";
    static final String ARG_EMOJI = "emoji";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, loadNames()));
        return list;
    }

    @NonNull
    private List<String> loadNames() {
        List<String> names = new ArrayList<>();
        Bundle args = getArguments();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // A missing argument bundle, engine, session, message or emoji gives an empty list instead
        // of an error.
        if (args == null || messenger == null) {
            return names;
        }
        ZoomChatSession session = messenger.getSessionById(args.getString(ARG_SESSION_ID));
        ZoomMessage message = session == null ? null : session.getMessageById(args.getString(ARG_MESSAGE_ID));
        String emoji = args.getString(ARG_EMOJI);
        if (message == null || emoji == null) {
            return names;
        }
        for (String jid : message.getEmojiReactors(emoji)) {
            ZoomBuddy buddy = messenger.getBuddyWithJID(jid);
            // A reactor the engine does not know is shown by jid, so the list has one row for each
            // reactor returned.
            names.add(buddy == null ? jid : buddy.getScreenName());
        }
        return names;
    }
}
