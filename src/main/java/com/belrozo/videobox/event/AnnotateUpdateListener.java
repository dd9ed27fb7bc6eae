package com.belrozo.videobox.event;

/**
 * An engine event handed to the sign-in handlers through LoginManager.handleEvent (the first
 * commit names the event type so): its PT event kind and its value.
 */
public class AnnotateUpdateListener {
    /**
     * Both fields are final; the event never changes once built.
     */
    public final int eventType;
    public final long value;

    public AnnotateUpdateListener(int eventType, long value) {
        this.eventType = eventType;
        this.value = value;
    }
}
