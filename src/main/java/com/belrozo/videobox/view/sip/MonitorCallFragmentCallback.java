/*
 * Declares the callbacks a monitored-call list page receives: shown and hidden events, refresh and
 * load-more queries, item clicks and selection, and per-call info or state changes.
 */
package com.belrozo.videobox.view.sip;

import android.view.View;

import androidx.annotation.NonNull;

public interface MonitorCallFragmentCallback {
    void onPageShown();

    void onItemClicked(@NonNull SipListItem item, View view, boolean selected);

    boolean getUserVisibleHint();

    void onPageHidden();

    void onRefresh();

    boolean isLoading();

    void onCallInfoChanged(String callId, String text);

    void onCallStateChanged(String callId);

    boolean canLoadMore();

    void onItemSelected(SipListItem item);
}
