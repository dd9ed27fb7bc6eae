/*
 * Carries one request item and an action byte. isRemoved only compares against ACTION_REMOVED, so
 * any other byte, not just ACTION_UPDATED, reads as not removed.
 */
package com.belrozo.videobox.event;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.ZoomSubscribeRequestItem;

/** A contact request changed (answered) or was deleted; posted on the EventBus. */
public class ContactRequestEvent {
    public static final byte ACTION_UPDATED = 0;
    public static final byte ACTION_REMOVED = 1;

    @NonNull
    private final ZoomSubscribeRequestItem requestItem;
    private final byte action;

    /** The request was deleted. */
    public ContactRequestEvent(@NonNull ZoomSubscribeRequestItem requestItem) {
        // The one-argument form always means removal. An update must pass ACTION_UPDATED
        // explicitly through the two-argument constructor.
        this(requestItem, ACTION_REMOVED);
    }

    public ContactRequestEvent(@NonNull ZoomSubscribeRequestItem requestItem, byte action) {
        this.requestItem = requestItem;
        this.action = action;
    }

    @NonNull
    public ZoomSubscribeRequestItem getRequestItem() {
        return requestItem;
    }

    public boolean isRemoved() {
        return action == ACTION_REMOVED;
    }
}
