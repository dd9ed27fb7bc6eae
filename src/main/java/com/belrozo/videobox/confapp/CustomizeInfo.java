package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A text the meeting's owner set in place of a built-in one (the recording disclaimer, the
 * recording reminder): a title, a description and an optional link.
 */
public class CustomizeInfo implements Serializable {
    /**
     * Kept fixed so a copy written by one build reads back in another after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    @Nullable
    public String title;
    @Nullable
    public String description;
    @Nullable
    public String linkText;
    @Nullable
    public String linkUrl;
    /** Which built-in text this one replaces (3: the start-recording disclaimer). */
    public int type;

    public CustomizeInfo() {
    }

    /**
     * type is left at 0 here and is set only through setType.
     */
    public CustomizeInfo(@Nullable String title, @Nullable String description, @Nullable String linkText,
            @Nullable String linkUrl) {
        this.title = title;
        this.description = description;
        this.linkText = linkText;
        this.linkUrl = linkUrl;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getLinkText() {
        return linkText;
    }

    @Nullable
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Nothing customized: no title and no description. */
    public boolean isEmpty() {
        // A link alone still counts as empty, and an empty string counts the same as null.
        return (title == null || title.length() == 0) && (description == null || description.length() == 0);
    }
}
