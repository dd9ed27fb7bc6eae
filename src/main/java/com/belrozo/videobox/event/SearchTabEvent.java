package com.belrozo.videobox.event;

import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.IMSearchTabFragment;

/** Asks the search screen to switch to one tab, recording the text searched for. */
public class SearchTabEvent {
    @Nullable
    public final IMSearchTabFragment.TABTYPE tabType;
    @Nullable
    public final String searchText;

    /**
     * Both fields may be null; the receiver decides what a null tab means.
     */
    public SearchTabEvent(@Nullable IMSearchTabFragment.TABTYPE tabType, @Nullable String searchText) {
        this.tabType = tabType;
        this.searchText = searchText;
    }
}
