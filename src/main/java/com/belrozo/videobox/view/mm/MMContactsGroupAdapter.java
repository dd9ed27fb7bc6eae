/*
 * Keeps every channel in `all` and the visible ones in `shown`. Each change to `all` or to the
 * filter calls rebuild, which copies the matching channels into `shown` and sorts them by sort
 * key, ignoring case. Only filter() notifies the list; after addOrUpdateItem, removeItem or
 * clearAll the caller must call notifyDataSetChanged. Each row shows avatar, name, member count
 * and a muted label.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import us.zoom.videomeetings.R;

/** The channels of the contacts tab, sorted by name, filtered by name; a muted channel says so. */
public class MMContactsGroupAdapter extends BaseAdapter {
    @NonNull
    private final Context context;
    @NonNull
    private final List<MMZoomGroup> all = new ArrayList<>();
    @NonNull
    private final List<MMZoomGroup> shown = new ArrayList<>();
    @Nullable
    private String filter;

    public MMContactsGroupAdapter(@NonNull Context context) {
        this.context = context;
    }

    public void filter(@Nullable String text) {
        // The filter is trimmed and lowercased in the default locale. For example, "  Dev "
        // becomes "dev", which matches a channel named "Mobile Devs".
        filter = text == null ? null : text.trim().toLowerCase(Locale.getDefault());
        rebuild();
        notifyDataSetChanged();
    }

    public void clearAll() {
        // Both lists are cleared directly without rebuild, and the current filter stays in place
        // for later additions.
        all.clear();
        shown.clear();
    }

    public void addOrUpdateItem(@Nullable MMZoomGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < all.size(); i++) {
            // Channels are matched by group id, so an update replaces the old entry instead of
            // adding a second one.
            if (all.get(i).getGroupId().equals(group.getGroupId())) {
                all.set(i, group);
                rebuild();
                return;
            }
        }
        all.add(group);
        rebuild();
    }

    @Nullable
    public MMZoomGroup findGroup(@Nullable String groupId) {
        for (MMZoomGroup g : all) {
            // A null groupId matches nothing, so the result is null.
            if (g.getGroupId().equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    public void removeItem(@Nullable String groupId) {
        MMZoomGroup g = findGroup(groupId);
        if (g != null) {
            // The exact object found by id is removed, then the visible rows are rebuilt.
            all.remove(g);
            rebuild();
        }
    }

    private void rebuild() {
        shown.clear();
        for (MMZoomGroup g : all) {
            // A null or empty filter keeps every channel. Otherwise the lowercased name must
            // contain the filter text anywhere.
            if (filter == null || filter.isEmpty() || g.getGroupName().toLowerCase(Locale.getDefault()).contains(filter)) {
                shown.add(g);
            }
        }
        // Sorting runs on every rebuild, so added or renamed channels land in place.
        // compareToIgnoreCase makes "abc" and "ABC" tie.
        Collections.sort(shown, (a, b) -> a.getSortKey().compareToIgnoreCase(b.getSortKey()));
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
        // The id is the row position, so it changes whenever filtering or sorting moves a channel.
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused as is; only a new row is inflated.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.zm_mm_contacts_group_item, parent, false);
        MMZoomGroup group = shown.get(position);
        AvatarView avatar = view.findViewById(R.id.avatarView);
        avatar.show(new AvatarView.AvatarParams().setName(group.getGroupName(), group.getGroupId()));
        TextView name = view.findViewById(R.id.txtGroupName);
        name.setText(group.getGroupName());
        TextView members = view.findViewById(R.id.txtMemberCount);
        // The member count picks the plural form and also fills the number. For example, 1 selects
        // the singular wording and 5 the plural.
        members.setText(context.getResources().getQuantityString(R.plurals.zm_lbl_member_count_chat2,
                group.getMemberCount(), group.getMemberCount()));
        // The muted label is set both ways, because a recycled row may still show it from another
        // channel.
        view.findViewById(R.id.txtMuted).setVisibility(group.isMuted() ? View.VISIBLE : View.GONE);
        return view;
    }
}
