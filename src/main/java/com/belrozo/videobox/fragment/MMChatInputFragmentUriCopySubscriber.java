/*
 * Observable source that copies the content at a URI into a given local path using the application
 * context. It emits that path on success or an empty string on failure, then completes.
 */
package com.belrozo.videobox.fragment;

import android.net.Uri;

import com.belrozo.videobox.VideoBoxApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import us.zoom.androidlib.utils.ZmFileIOUtils;

final class MMChatInputFragmentUriCopySubscriber implements ObservableOnSubscribe<String> {
    final ChatInputFragment fragment;
    final String val$path;
    final Uri val$uri;

    MMChatInputFragmentUriCopySubscriber(ChatInputFragment fragment, Uri uri, String str) {
        this.fragment = fragment;
        this.val$uri = uri;
        this.val$path = str;
    }

    public final void subscribe(ObservableEmitter<String> it) throws Exception {
        if (ZmFileIOUtils.copyFileFromUri(VideoBoxApplication.getNonNullInstance(), this.val$uri, this.val$path)) {
            it.onNext(this.val$path);
        } else {
            // Failure is signalled as a value rather than through onError, so the consumers
            // downstream filter out the empty string.
            it.onNext("");
        }
        it.onComplete();
    }
}
