/*
 * Lists participants as candidates for a new host, building on the participant-list adapter it
 * extends. The data is the assign-host manager's user list, and the adapter supplies a comparator
 * plus dispatch hooks that sort SelectHostItem entries into co-host, talking, unmuted, muted and
 * other groups. The hooks share mDispatchMap and must run in order: clear, place each item in one
 * bucket, then append the buckets in Priority order. getView keeps the manager's chosen host in
 * step with each row's selected flag, choosing the first row when nothing is chosen yet.
 */
package com.belrozo.videobox.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ZmAssignHostMgr;
import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.view.ParticipantItem;
import com.belrozo.videobox.view.SelectParticipantsAdapter;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public class SelectNewHostAdapter extends SelectParticipantsAdapter {

    /**
     * Declaration order is display order: onAfterDispatch walks values() from Cohost to Other, so
     * reordering these constants reorders the list.
     */
    private enum Priority {
        Cohost,
        Talking,
        Unmute,
        Mute,
        Other
    }

    @NonNull
    private HashMap<String, LinkedList<ParticipantItem>> mDispatchMap = new HashMap<>();

    @Nullable
    private Context mContext;

    public SelectNewHostAdapter(@Nullable Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    protected List<? extends ParticipantItem> getOriginalData() {
        return ZmAssignHostMgr.getInstance().getUserList();
    }

    @Nullable
    @Override
    protected Comparator<ParticipantItem> getComparator() {
        // A new comparator, with its own lazily created collator, is returned on each call.
        return new Comparator<ParticipantItem>() {
            private Collator collator;

            private int compareHostItems(@NonNull ParticipantItem item1, @NonNull ParticipantItem item2) {
                if (item1 instanceof SelectHostItem && item2 instanceof SelectHostItem) {
                    SelectHostItem i1 = (SelectHostItem) item1;
                    SelectHostItem i2 = (SelectHostItem) item2;
                    if (i1.isCoHost() && !i2.isCoHost()) {
                        return -1;
                    }
                    if (i2.isCoHost() && !i1.isCoHost()) {
                        return 1;
                    }
                    if (i1.isTalking() && !i2.isTalking()) {
                        return -1;
                    }
                    if (i2.isTalking() && !i1.isTalking()) {
                        return 1;
                    }
                    if (i1.isUnMute() && !i2.isUnMute()) {
                        return -1;
                    }
                    if (i2.isUnMute() && !i1.isUnMute()) {
                        return 1;
                    }
                    if (i1.isMute() && !i2.isMute()) {
                        return -1;
                    }
                    if (i2.isMute() && !i1.isMute()) {
                        return 1;
                    }
                    if (collator == null) {
                        Locale locale = ZmLocaleUtils.getLocalDefault();
                        collator = Collator.getInstance(locale);
                        collator.setStrength(Collator.PRIMARY);
                    }

                    String s1 = ZmStringUtils.safeString(i1.getScreenName());
                    String s2 = ZmStringUtils.safeString(i2.getScreenName());

                    return collator.compare(s1, s2);
                }
                return 0;
            }

            @Override
            public final int compare(@NonNull ParticipantItem item1, @NonNull ParticipantItem item2) {
                if (item1 instanceof SelectHostItem && item2 instanceof SelectHostItem) {
                    SelectHostItem i1 = (SelectHostItem) item1;
                    SelectHostItem i2 = (SelectHostItem) item2;

                    if (i1.isCoHost() && !i2.isCoHost()) {
                        return -1;
                    }
                    if (i2.isCoHost() && !i1.isCoHost()) {
                        return 1;
                    }
                    if (i1.isTalking() && !i2.isTalking()) {
                        return -1;
                    }
                    if (i2.isTalking() && !i1.isTalking()) {
                        return 1;
                    }
                    if (i1.isUnMute() && !i2.isUnMute()) {
                        return -1;
                    }
                    if (i2.isUnMute() && !i1.isUnMute()) {
                        return 1;
                    }
                    if (i1.isMute() && !i2.isMute()) {
                        return -1;
                    }
                    if (i2.isMute() && !i1.isMute()) {
                        return 1;
                    }
                    // Created on the first name comparison and reused; PRIMARY strength makes
                    // names that differ only in case or accents compare equal, so "alice" and
                    // "Alice" tie.
                    if (collator == null) {
                        Locale locale = ZmLocaleUtils.getLocalDefault();
                        collator = Collator.getInstance(locale);
                        collator.setStrength(Collator.PRIMARY);
                    }

                    String s1 = ZmStringUtils.safeString(i1.getScreenName());
                    String s2 = ZmStringUtils.safeString(i2.getScreenName());

                    return collator.compare(s1, s2);
                }
                return 0;
            }
        };
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Object item = getItem(position);
		ZMLog.d("SelectNewHostAdapter", "getView", new Object[0]);
    	
    	// Rows for other item types, or when no context was given, produce null instead of a view.
    	if (!(item instanceof SelectHostItem) || mContext == null) {
            return null;
        }

        SelectHostItem i = (SelectHostItem) item;
        SelectHostItem selectedNewHost = ZmAssignHostMgr.getInstance().getSelectItem();
    	// With no host chosen yet, binding row 0 selects that row's participant and records it in
    	// the manager as the default choice.
    	if (position == 0 && selectedNewHost == null) {
    		i.setSelect(true);
    		ZmAssignHostMgr.getInstance().setSelectItem(i);
    	} else if (selectedNewHost != null && selectedNewHost.equals(i)) {
    		i.setSelect(true);
    	} else {
    		i.setSelect(false);	
    	}

    	// Row building is delegated to the item, which gets the recycled view and this class's
    	// name.
    	return i.getView(mContext, convertView, SelectNewHostAdapter.class.getName());
    }

    @Override
    protected void onBeforeDispatch(@NonNull LinkedList<ParticipantItem> dstList) {
        // Clears buckets left from any earlier pass so items are not appended twice.
        mDispatchMap.clear();
    }

    @Override
    protected void dispatchItem(@NonNull ParticipantItem item, @NonNull LinkedList<ParticipantItem> dstList) {
        // Items that are not SelectHostItem go into no bucket, so onAfterDispatch never adds them
        // to dstList.
        if (!(item instanceof SelectHostItem)) {
            return;
        }

        SelectHostItem i = (SelectHostItem) item;

        // Each item lands in exactly one bucket, chosen by the first true flag in this order; a
        // muted co-host goes to Cohost only.
        if (i.isCoHost()) {
            LinkedList<ParticipantItem> list = mDispatchMap.get(Priority.Cohost.name());
            if (list == null) {
                list = new LinkedList<>();
                mDispatchMap.put(Priority.Cohost.name(), list);
            }
            list.addLast(i);
        } else if (i.isTalking()) {
            LinkedList<ParticipantItem> list = mDispatchMap.get(Priority.Talking.name());
            if (list == null) {
                list = new LinkedList<>();
                mDispatchMap.put(Priority.Talking.name(), list);
            }
            list.addLast(i);
        } else if (i.isUnMute()) {
            LinkedList<ParticipantItem> list = mDispatchMap.get(Priority.Unmute.name());
            if (list == null) {
                list = new LinkedList<ParticipantItem>();
                mDispatchMap.put(Priority.Unmute.name(), list);
            }
            list.addLast(i);
        } else if (i.isMute()) {
            LinkedList<ParticipantItem> list = mDispatchMap.get(Priority.Mute.name());
            if (list == null) {
                list = new LinkedList<ParticipantItem>();
                mDispatchMap.put(Priority.Mute.name(), list);
            }
            list.addLast(i);
        } else {
            LinkedList<ParticipantItem> list = mDispatchMap.get(Priority.Other.name());
            if (list == null) {
                list = new LinkedList<ParticipantItem>();
                mDispatchMap.put(Priority.Other.name(), list);
            }
            list.addLast(i);
        }
    }

    @Override
    protected void onAfterDispatch(@NonNull LinkedList<ParticipantItem> dstList) {
        for (Priority priority : Priority.values()) {
            // Buckets are appended after anything already in dstList, and empty groups add
            // nothing. Example: one talking and two muted items give the talking one first, then
            // the two muted ones in arrival order.
            dstList.addAll(getListForGroup(priority));
        }
        // addAll has already copied the item references into dstList, so the map can be emptied
        // for the next pass.
        mDispatchMap.clear();
    }

    @NonNull
    private LinkedList<ParticipantItem> getListForGroup(Priority priority) {
        // Returns an empty list for a group with no members, so the caller can addAll without a
        // null check.
        LinkedList<ParticipantItem> list = mDispatchMap.get(priority.name());
        if (list == null) {
            return new LinkedList<ParticipantItem>();
        }
        return list;
    }
}
