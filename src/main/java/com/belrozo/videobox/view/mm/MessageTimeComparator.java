/*
 * Orders message items ascending by serverSideTime alone, so CommentAdapter can append failed
 * thread comments in time order; equal times compare as 0, leaving their relative order to the
 * stable Collections.sort.
 */
package com.belrozo.videobox.view.mm;

import java.util.Comparator;

final class MessageTimeComparator implements Comparator {
    final CommentAdapter adapter;

    MessageTimeComparator(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    private static int compareTimes(MMMessageItem msg1, MMMessageItem msg2) {
        if (msg1.serverSideTime < msg2.serverSideTime) {
            return -1;
        } else if (msg1.serverSideTime > msg2.serverSideTime) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return compareTimes((MMMessageItem) obj, (MMMessageItem) obj2);
    }
}
