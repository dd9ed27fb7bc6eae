/*
 * RxJava consumer at the end of the URI-based image flow: it logs each incoming local path and
 * sends it as an image through the fragment.
 */
package com.belrozo.videobox.fragment;

import io.reactivex.functions.Consumer;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

final class MMChatInputFragmentSendImageUriConsumer implements Consumer<String> {
    final ChatInputFragment fragment;

    MMChatInputFragmentSendImageUriConsumer(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void accept(String str) throws Exception {
        ZMLog.d("MMChatInputFragment", "sendImageByUri() -> accept() called with: path = [" + str + "]", new Object[0]);
        // This skips the empty string that a failed URI copy emits, and sends nothing once the
        // fragment's activity is destroyed.
        if (!ZmStringUtils.isEmptyOrNull(str) && !ZMActivity.isActivityDestroyed(this.fragment.getActivity())) {
            this.fragment.sendImage(str);
        }
    }
}
