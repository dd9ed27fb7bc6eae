/*
 * Keeps all rooms in `all`, one per jid, and rebuilds the visible, name-filtered and
 * sort-key-ordered `shown` list after every change. Only filter() notifies the list; the other
 * mutators leave that to the caller. getView records jids of rows whose properties are not
 * initialised in waitRefreshJids, which the owner reads and clears. isDataSorted reports the rows
 * as already sorted by the same key getItemSortKey gives.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.IMAddrBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.widget.QuickSearchListView;

/**
 * The room devices of the contacts tab, sorted by sort key (starred copies, keyed "!name", first),
 * filtered by name. Rows whose contact details are not loaded yet are remembered so the list can
 * ask the engine for them.
 */
public class MMContactsRoomAdapter extends QuickSearchListView.QuickSearchListDataAdapter {
    @NonNull
    private final Context context;
    @NonNull
    private final List<IMAddrBookItem> all = new ArrayList<>();
    @NonNull
    private final List<IMAddrBookItem> shown = new ArrayList<>();
    @NonNull
    private final List<String> waitRefreshJids = new ArrayList<>();
    @Nullable
    private String filter;

    public MMContactsRoomAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void filter(@Nullable String text) {
        filter = text == null ? null : text.trim().toLowerCase(Locale.getDefault());
        rebuild();
        notifyDataSetChanged();
    }

    public void clearAll() {
        all.clear();
        shown.clear();
    }

    /** Adds the room, or replaces the entry with the same jid. */
    public void addOrUpdateItem(@Nullable IMAddrBookItem item) {
        // The jid is the identity key, so an item without one, or a null item, is ignored.
        if (item == null || item.getJid() == null) {
            return;
        }
        for (int i = 0; i < all.size(); i++) {
            // Matching on jid replaces the old entry, keeping each room once.
            if (item.getJid().equals(all.get(i).getJid())) {
                all.set(i, item);
                rebuild();
                return;
            }
        }
        all.add(item);
        rebuild();
    }

    private void rebuild() {
        shown.clear();
        for (IMAddrBookItem item : all) {
            // A null name becomes "", so that room shows only when the filter is empty.
            String name = item.getScreenName() == null ? "" : item.getScreenName().toLowerCase(Locale.getDefault());
            if (filter == null || filter.isEmpty() || name.contains(filter)) {
                shown.add(item);
            }
        }
        // String.valueOf turns a null sort key into the text "null", so the comparison never
        // throws. compareToIgnoreCase ignores letter case.
        Collections.sort(shown, (a, b) -> String.valueOf(a.getSortKey()).compareToIgnoreCase(String.valueOf(b.getSortKey())));
    }

    public boolean hasRooms() {
        // Checks `all`, not `shown`, so it stays true even when the filter hides every room.
        return !all.isEmpty();
    }

    public boolean isContainRoom(@Nullable String jid) {
        for (IMAddrBookItem item : all) {
            if (item.getJid() != null && item.getJid().equals(jid)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public List<String> getWaitRefreshJids() {
        // The list itself is returned, not a copy, so the caller sees later additions and clears.
        return waitRefreshJids;
    }

    public void clearWaitRefreshJids() {
        waitRefreshJids.clear();
    }

    @Override
    public String getItemSortKey(Object item) {
        // Anything that is not an IMAddrBookItem gets an empty sort key.
        return item instanceof IMAddrBookItem ? ((IMAddrBookItem) item).getSortKey() : "";
    }

    @Override
    public boolean isDataSorted() {
        return true;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it shifts when the filter changes.
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        IMAddrBookItem item = shown.get(position);
        // The contains check adds each uninitialised jid once, even though the row is bound many
        // times while scrolling.
        if (!item.isPropertyInit() && item.getJid() != null && !waitRefreshJids.contains(item.getJid())) {
            waitRefreshJids.add(item.getJid());
        }
        return item.getView(context, convertView, false, true);
    }
}
