/*
 * Handles a tap in a message's action-menu dialog, and acts only when the fragment has a non-empty
 * session id and the tapped row is an ActionMenuItem. Action 1 deletes the captured message
 * through the fragment. Action 0 passes the session id and message id to
 * SipMessageManager.sendMessageToDifferentUsers; when that returns a non-empty string, the entry
 * keyed by the message id is removed from the fragment's session adapter. Any other action code
 * does nothing.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.belrozo.videobox.sip.server.SipMessageManager;

import us.zoom.androidlib.widget.IZMMenuItem;
import us.zoom.androidlib.widget.ZMMenuAdapter;

final class SmsChatFragment$15 implements DialogInterface.OnClickListener {
    final ZMMenuAdapter adapter;
    final SmsMessageItem item;
    final SmsChatFragment fragment;

    SmsChatFragment$15(SmsChatFragment smsChatFragment, ZMMenuAdapter menuAdapter, SmsMessageItem smsMessageItem) {
        fragment = smsChatFragment;
        adapter = menuAdapter;
        item = smsMessageItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        IZMMenuItem menuItem;
        if (!TextUtils.isEmpty(this.fragment.sessionId) && (menuItem = this.adapter.getItem(which)) != null && (menuItem instanceof SmsChatFragment.ActionMenuItem)) {
            SmsChatFragment.ActionMenuItem actionMenuItem = (SmsChatFragment.ActionMenuItem) menuItem;
            SipMessageManager.getInstance().getChatSession(this.fragment.sessionId);
            int action = actionMenuItem.getAction();
            if (action != 0) {
                if (action == 1) {
                    SmsChatFragment.deleteMessage(this.fragment, this.item);
                }
            } else if (!TextUtils.isEmpty(SipMessageManager.getInstance().sendMessageToDifferentUsers(this.fragment.sessionId, this.item.getId()))) {
                this.fragment.sessionAdapter.removeSession(this.item.getId());
            }
        }
    }
}
