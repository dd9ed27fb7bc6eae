/*
 * Stores a call-history filter's numeric type and selected flag, and maps the type to a localized
 * label for display.
 */
package com.belrozo.videobox.sip.server;

import android.content.Context;

import us.zoom.videomeetings.R;

public final class CallHistoryFilter {
    private int filterType;
    private boolean selected;

    public final int getFilterType() {
        return filterType;
    }

    public final void setFilterType(int type) {
        filterType = type;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A null context, or any type other than 1, 2 or 3 (including the default 0 of a new
     * instance), yields an empty string rather than null.
     */
    public final String getFilterLabel(Context context) {
        if (context == null) {
            return "";
        }

        // 1 = all, 2 = missed, 3 = recordings
        switch (filterType) {
            case 1:
                return context.getString(R.string.zm_pbx_call_history_filter_all_108317);
            case 2:
                return context.getString(R.string.zm_pbx_call_history_filter_missed_108317);
            case 3:
                return context.getString(R.string.zm_pbx_call_history_filter_recordings_108317);
            default:
                return "";
        }
    }
}
