/*
 * RxJava consumer that takes the full list of prepared image paths plus the message text captured
 * at construction, logs both, and hands them to the fragment's sendPbxImages.
 */
package com.belrozo.videobox.fragment;

import io.reactivex.functions.Consumer;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;

final class MMChatInputFragmentSendPbxImagesConsumer implements Consumer<List<String>> {
    final ChatInputFragment fragment;
    final String val$text;

    MMChatInputFragmentSendPbxImagesConsumer(ChatInputFragment fragment, String str) {
        this.fragment = fragment;
        this.val$text = str;
    }

    public final void accept(List<String> list) throws Exception {
        // A null or empty list sends nothing, not even the captured text.
        if (list != null && list.size() != 0) {
            ZMLog.d("MMChatInputFragment", "sendPbxMMSImages accept, text:" + this.val$text, new Object[0]);
            for (String str : list) {
                ZMLog.d("MMChatInputFragment", "sendPbxMMSImages accept, filePath:" + str, new Object[0]);
            }
            ChatInputFragment.sendPbxImages(this.fragment, this.val$text, list);
        }
    }
}
