/*
 * Bridges a list dialog built on a ZMMenuAdapter back to PbxContentPreviewFragment: when a row is
 * tapped, the adapter item at that position is cast to MenuAction and passed to
 * onMenuItemSelected.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.DialogInterface;

import us.zoom.androidlib.widget.ZMMenuAdapter;

final class MenuItemClickListener implements DialogInterface.OnClickListener {

    final PbxContentPreviewFragment outer;
    final ZMMenuAdapter adapter;

    MenuItemClickListener(PbxContentPreviewFragment outer, ZMMenuAdapter adapter) {
        this.outer = outer;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PbxContentPreviewFragment.MenuAction item = (PbxContentPreviewFragment.MenuAction) adapter.getItem(which);
        outer.onMenuItemSelected(item);
    }
}
