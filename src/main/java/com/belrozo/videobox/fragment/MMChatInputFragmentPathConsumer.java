/*
 * RxJava consumer that passes each received path to the fragment. It drops null or empty strings,
 * such as the empty string MMChatInputFragmentUriCopySubscriber emits when a copy fails.
 */
package com.belrozo.videobox.fragment;

import io.reactivex.functions.Consumer;

import us.zoom.androidlib.utils.ZmStringUtils;

final class MMChatInputFragmentPathConsumer implements Consumer<String> {
    final ChatInputFragment fragment;

    MMChatInputFragmentPathConsumer(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    public final void accept(String str) throws Exception {
        if (!ZmStringUtils.isEmptyOrNull(str)) {
            this.fragment.onPathReceived(str);
        }
    }
}
