package com.belrozo.videobox.util;

import androidx.annotation.Nullable;

/** Drafts of the composer, kept as JSON on a thread's root message. */
public final class TextCommandHelper {

    /** A draft as stored: the text the user left unsent. */
    public static class DraftBean {
        @Nullable
        private String label;

        /**
         * May be null; callers must handle a draft without text.
         */
        @Nullable
        public String getLabel() {
            return label;
        }
    }

    private TextCommandHelper() {
    }
}
