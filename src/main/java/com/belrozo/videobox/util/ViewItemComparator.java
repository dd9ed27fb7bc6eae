package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.WebinarAttendeeItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 *
 * This class implements the comparation rules of the attendees for the list view.
 *
 */
public final class ViewItemComparator implements Comparator {

    @Nullable
    ConfMgr confMgr;
    Collator collator;

    /**
     * Constructs a new comparator that compares names with a collator for the given locale.
     *
     * @param locale locale for collator
     */
    public ViewItemComparator(Locale locale) {
        this.confMgr = ConfMgr.getInstance();
        this.collator = Collator.getInstance(locale);
        this.collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Sorting order: raised hands first, then audio type other than 2, then unmuted, then
     * currently talking among unmuted users, then name.
     */
    private int compareViewItems(@NonNull WebinarAttendeeItem item1, @NonNull WebinarAttendeeItem item2) {
        if (item1.handRaised != item2.handRaised) {
            // compare raised hand flag
            return item1.handRaised ? -1 : 1;
        }

        // Users whose audio type is 2 go after everyone else, regardless of mute state.
        if (item1.audioType != 2L && item2.audioType == 2L) {
            return -1;
        }
        if (item1.audioType == 2L && item2.audioType != 2L) {
            return 1;
        }

        // compare if user is muted
        if (item1.audioType != 2L) {
            if (item1.audioOn && (!item2.audioOn)) {
                return -1;
            }
            if (!item1.audioOn && item2.audioOn) {
                return 1;
            } else if (item1.audioOn) {
                // in case both users are not muted
                boolean isUser1Talking = MeetingUtils.isUserTalking(item1.nodeId);
                boolean isUser2Talking = MeetingUtils.isUserTalking(item2.nodeId);

                if (isUser1Talking != isUser2Talking) {
                    if (isUser1Talking) {
                        return -1;
                    }
                    return 1;
                }
            }
        }

        // compare user names
        return collator.compare(item1.screenName, item2.screenName);
    }

    /**
     * Comparator.compare wrapper
     */
    @Override
    public final int compare(@NonNull Object o1, @NonNull Object o2) {
        // Only WebinarAttendeeItem elements are accepted; any other type throws
        // ClassCastException.
        WebinarAttendeeItem viewItem1 = (WebinarAttendeeItem) o1;
        WebinarAttendeeItem viewItem2 = (WebinarAttendeeItem) o2;

        return compareViewItems(viewItem1, viewItem2);
    }

}
