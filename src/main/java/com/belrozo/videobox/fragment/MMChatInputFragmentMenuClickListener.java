/*
 * Menu dialog listener that looks up the tapped row in the ZMMenuAdapter by its index and passes
 * that item to the fragment as a ChatInputFragment.ChatMenuItem.
 */
package com.belrozo.videobox.fragment;

import android.content.DialogInterface;

import us.zoom.androidlib.widget.ZMMenuAdapter;

final class MMChatInputFragmentMenuClickListener implements DialogInterface.OnClickListener {
    final ZMMenuAdapter adapter;
    final ChatInputFragment fragment;

    MMChatInputFragmentMenuClickListener(ChatInputFragment fragment, ZMMenuAdapter zMMenuAdapter) {
        this.fragment = fragment;
        this.adapter = zMMenuAdapter;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The cast throws ClassCastException if the adapter holds an item of any other type.
        ChatInputFragment.onMenuItemSelected(this.fragment, (ChatInputFragment.ChatMenuItem) this.adapter.getItem(which));
    }
}
