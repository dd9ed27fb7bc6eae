package com.belrozo.videobox.share;

/** The share server could not start sending the shared content. */
public class ShareException extends Exception {
    /**
     * A checked exception: a method that throws it must declare it, and callers must catch it or
     * pass it on.
     */
    public ShareException(String message) {
        super(message);
    }
}
