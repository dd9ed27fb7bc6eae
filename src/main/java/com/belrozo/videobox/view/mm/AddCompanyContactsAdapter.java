/*
 * Holds a list of contact items for a list view, kept in an ArrayList in insertion order and keyed
 * by JID. Adding a contact whose JID is already present replaces that entry where it stands;
 * otherwise the contact is appended. Lookups by JID are linear scans. Every row uses a single view
 * type, and each item builds its own row view from the stored context. Sorting reorders the list
 * in place with a locale-aware comparator.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.utils.ZmLocaleUtils;

class AddCompanyContactsAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_ITEM = 0;

    @NonNull
    private List<AddCompanyContactsItem> items = new ArrayList<>();

    @Nullable
    private Context context;

    public AddCompanyContactsAdapter(@Nullable Context context) {
        assert context != null;

        this.context = context;

    }

    public void clear() {
        items.clear();
    }

    /**
     * Replacing keeps the list order and size: with items [a, b], adding a new b overwrites index
     * 1 and the size stays 2. A null JID never matches, so such items are always appended.
     */
    public void addOrUpdateContact(AddCompanyContactsItem item) {
        int index = indexOfJid(item.getJid());
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
    }

    private void putContact(@Nullable AddCompanyContactsItem contact) {
        assert contact != null;
        int index = indexOfJid(contact.getJid());
        if (index >= 0) {
            items.set(index, contact);
        } else {
            items.add(contact);
        }
    }

    /**
     * Returns the first index whose item JID equals jid, or -1 for a null jid or no match. Calling
     * equals on the argument lets items with a null JID be passed over without error.
     */
    private int indexOfJid(@Nullable String jid) {
        if (jid == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (jid.equals(items.get(i).getJid())) {
                return i;
            }
        }
        return -1;
    }

    private void removeByJid(String jid) {
        int index = indexOfJid(jid);
        if (index >= 0) {
            removeAt(index);
        }
    }

    private void removeAt(int index) {
        // Out-of-range indices are ignored rather than throwing.
        if (index < 0 || index >= items.size()) {
            return;
        }
        items.remove(index);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public Object getItem(int i) {
        // Returns null for an out-of-range position instead of throwing.
        if (i < 0 || i >= getCount()) {
            return null;
        }
        return items.get(i);
    }

    @Nullable
    public AddCompanyContactsItem findByJid(String jid) {
        for (AddCompanyContactsItem item : items) {
            // Unlike indexOfJid, this calls equals on the item's JID, so items with a null JID
            // are skipped here.
            if (item.getJid() != null && item.getJid().equals(jid)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is the JID's hash code, so it follows the contact rather than its position.
        return ((AddCompanyContactsItem) getItem(i)).getJid().hashCode();
    }

    @Override
    public int getItemViewType(int i) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Nullable
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (i < 0 || i >= getCount()) {
            return null;
        }

        switch (getItemViewType(i)) {
            case VIEW_TYPE_ITEM:
                return getItemView(i, view);
            default:
                return null;
        }
    }

    @Nullable
    private View getItemView(int i, View view) {
        if (i < 0 || i >= getCount()) {
            return null;
        }
        return ((AddCompanyContactsItem) getItem(i)).getView(context, view);
    }

    public void sortByName(){
        // Sorts in place using the default locale that ZmLocaleUtils reports at the time of the
        // call.
        Collections.sort(items, new LocaleComparator(ZmLocaleUtils.getLocalDefault()));
    }
}
