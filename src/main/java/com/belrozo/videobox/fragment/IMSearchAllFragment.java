/*
 * The All page of a search screen: an IMSearchView shows contacts and channels, and a child
 * IMSearchMessagesFragment in panelMessages shows messages. The filter is kept in a field, so
 * startSearch may run before the view exists and the view picks the text up in onCreateView and
 * onViewCreated. Engine search results reach searchView through two listeners, registered in
 * onCreateView and removed in onDestroyView. The More buttons post a SearchTabEvent carrying the
 * current filter, so the receiver can switch tabs and search the same text.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.event.SearchTabEvent;
import com.belrozo.videobox.ptapp.IMCallbackUI;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.view.IMSearchView;
import com.belrozo.videobox.view.mm.IMSearchMessagesFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The All page of the chat search: contacts and channels together, with links that switch the
 * search screen to the Contacts or the Channels tab, and below them the messages found.
 */
public class IMSearchAllFragment extends Fragment implements View.OnClickListener {
    @Nullable
    private IMSearchView searchView;
    /**
     * The last text given to startSearch; a null or empty filter starts no contact search, though
     * the messages fragment still receives it.
     */
    @Nullable
    private String filter;
    @Nullable
    private IMSearchMessagesFragment messages;

    @NonNull
    private final IMCallbackUI.IIMCallbackUIListener callbackListener = new IMCallbackUI.SimpleIMCallbackUIListener() {
        @Override
        public void Indicate_LocalSearchContactResponse(String key, List<String> jids) {
            if (searchView != null) {
                searchView.onLocalSearchContactResponse(key, jids);
            }
        }
    };

    @NonNull
    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener = new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onSearchBuddyByKey(String key, int result) {
            if (searchView != null) {
                searchView.onSearchBuddyByKey(key);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_im_search_all_chatsearch, container, false);
        searchView = view.findViewById(R.id.searchResultListView);
        searchView.setSearchType(0);
        searchView.setEmptyView(view.findViewById(R.id.txtEmptyView));
        view.findViewById(R.id.btnMoreContacts).setOnClickListener(this);
        view.findViewById(R.id.btnMoreChannels).setOnClickListener(this);
        IMCallbackUI.getInstance().addListener(callbackListener);
        ZoomMessengerUI.getInstance().addListener(messengerListener);
        // A filter set before the view existed is searched now.
        if (!TextUtils.isEmpty(filter)) {
            searchView.startSearch(filter, true, true);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.panelMessages);
        // After recreation the child fragment manager already holds the messages fragment, so it
        // is reused instead of adding a second one.
        if (shown instanceof IMSearchMessagesFragment) {
            messages = (IMSearchMessagesFragment) shown;
            return;
        }
        messages = new IMSearchMessagesFragment();
        // The page's own arguments go to the messages fragment, and the filter is handed over
        // before the add is committed.
        messages.setArguments(getArguments());
        messages.startSearch(filter);
        getChildFragmentManager().beginTransaction().add(R.id.panelMessages, messages).commit();
    }

    @Override
    public void onDestroyView() {
        IMCallbackUI.getInstance().removeListener(callbackListener);
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
        // Nulled with the view, so later startSearch calls only store the filter and late
        // callbacks are ignored.
        searchView = null;
        super.onDestroyView();
    }

    /** Searches contacts, channels and messages for filter (kept for when the page is shown). */
    public void startSearch(@Nullable String filter) {
        this.filter = filter;
        if (searchView != null && !TextUtils.isEmpty(filter)) {
            searchView.startSearch(filter, true, true);
        }
        // messages is null until onViewCreated; until then only the stored filter carries the
        // text.
        if (messages != null) {
            messages.startSearch(filter);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Any clicked view other than btnMoreContacts means Channels; only the two More buttons
        // have this listener.
        IMSearchTabFragment.TABTYPE type = v.getId() == R.id.btnMoreContacts
                ? IMSearchTabFragment.TABTYPE.CONTACTS : IMSearchTabFragment.TABTYPE.CHANNELS;
        EventBus.getDefault().post(new SearchTabEvent(type, filter));
    }
}
