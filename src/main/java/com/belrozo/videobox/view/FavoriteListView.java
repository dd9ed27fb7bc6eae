/*
 * Lists the chat contacts the engine marks as starred, in an adapter this list owns, and opens a
 * one-to-one chat for a tapped entry when hosted in a ZMActivity. reload rebuilds the whole list
 * from the messenger's contacts. showAddFavorites builds a second adapter from the unstarred
 * contacts and shows it in a dialog; it stars the pick and then calls reload so the new favourite
 * appears.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The user's favourites: the contacts starred, by name with the quick index; a tap opens the chat.
 * showAddFavorites offers the other contacts, and the one picked is starred.
 */
public class FavoriteListView extends QuickSearchListView implements AdapterView.OnItemClickListener {
    @NonNull
    private final FavoriteListAdapter adapter;

    public FavoriteListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adapter = new FavoriteListAdapter(context);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /** Reads the favourites again from the engine. */
    public void reload() {
        // Cleared first so repeated reloads don't duplicate entries; with no messenger the loop
        // runs over an empty list and the view ends up empty.
        adapter.clear();
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        for (ZoomBuddy buddy : messenger == null ? new java.util.ArrayList<ZoomBuddy>() : messenger.getContacts()) {
            IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(buddy);
            // Contacts that cannot be turned into an address-book item are skipped.
            if (item != null && messenger.isStarSession(buddy.getJid())) {
                adapter.addItem(new FavoriteItem(item));
            }
        }
        // Sorting happens once after all adds, then one change notice redraws the list.
        adapter.sortItems();
        adapter.notifyDataSetChanged();
    }

    /** The contacts that are not favourites yet; the one picked becomes one. */
    public void showAddFavorites() {
        final ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger == null) {
            return;
        }
        // A fresh adapter on each call, holding only the contacts not yet starred when the dialog
        // opens.
        final AddFavoriteAdapter candidates = new AddFavoriteAdapter(getContext());
        for (ZoomBuddy buddy : messenger.getContacts()) {
            IMAddrBookItem item = IMAddrBookItem.fromZoomBuddy(buddy);
            if (item != null && !messenger.isStarSession(buddy.getJid())) {
                candidates.addOrUpdate(new AddFavoriteItem(item));
            }
        }
        candidates.sortItems();
        new ZMAlertDialog.Builder(getContext())
                .setTitle(R.string.zm_btn_add_favorite_chatways)
                .setAdapter(candidates, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position in candidates, so the item is read back from
                        // that same adapter.
                        messenger.starSessionSetStar(((AddFavoriteItem) candidates.getItem(which)).getUserID(), true);
                        reload();
                    }
                })
                .create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = getItemAtPosition(position);
        // Other row objects, or a context that is no ZMActivity, make the tap do nothing.
        if (item instanceof FavoriteItem && getContext() instanceof ZMActivity) {
            MMChatActivity.showAsOneToOneChat((ZMActivity) getContext(), ((FavoriteItem) item).getUserID());
        }
    }
}
