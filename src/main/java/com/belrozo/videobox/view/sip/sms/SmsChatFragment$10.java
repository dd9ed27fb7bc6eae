/*
 * Listens to the fragment's popup menu and, when an entry is picked, makes that row the only
 * selected label before asking the fragment to refresh its options and its menu state.
 */
package com.belrozo.videobox.view.sip.sms;

import com.belrozo.videobox.view.ListPopupView;
import com.belrozo.videobox.view.ZMListAdapter;

import us.zoom.androidlib.widget.IZMListItem;

final class SmsChatFragment$10 implements ListPopupView.ListEventListener {
    final SmsChatFragment fragment;

    SmsChatFragment$10(SmsChatFragment smsChatFragment) {
        fragment = smsChatFragment;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onItemSelected(int position) {
        ZMListAdapter listAdapter = this.fragment.menuView.getListAdapter();
        if (listAdapter != null) {
            // Walks every row so that a previously selected label is cleared; rows that are not
            // LabelItem are skipped and keep their state.
            for (int i = 0; i < listAdapter.getList().size(); i++) {
                IZMListItem item = listAdapter.getItem(i);
                if (item instanceof LabelItem) {
                    ((LabelItem) item).setSelected(i == position);
                }
            }
        }
        this.fragment.updateOptions();
        SmsChatFragment.updateMenuState(this.fragment);
    }
}
