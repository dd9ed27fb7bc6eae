package com.belrozo.videobox.event;

/**
 * Tells a search page whether to show its centre tip (every match is hidden by an information
 * barrier) instead of its empty panel. searchType: 5 contacts, 6 channels.
 */
public class SearchTipEvent {
    public final int searchType;
    public final boolean showTips;

    /**
     * With showTips false, the page shows its empty panel as usual.
     */
    public SearchTipEvent(int searchType, boolean showTips) {
        this.searchType = searchType;
        this.showTips = showTips;
    }
}
