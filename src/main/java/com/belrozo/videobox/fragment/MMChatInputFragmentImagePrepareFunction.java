/*
 * Prepares one image for an outgoing multimedia message inside an RxJava concatMap, as its log
 * lines show. Given a content URI or a file path, it writes a temp file under the fragment's temp
 * directory and emits that path. GIFs are copied byte for byte, while PNG and every other type go
 * through FileOpenHelper.compressImage with a limit of 2097152.
 */
package com.belrozo.videobox.fragment;

import android.net.Uri;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.FileOpenHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmFileIOUtils;
import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

final class MMChatInputFragmentImagePrepareFunction implements Function<String, ObservableSource<String>> {
    final ChatInputFragment fragment;

    MMChatInputFragmentImagePrepareFunction(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    // Copies a GIF or compresses other images into a temp file; returns null when that fails.
    public final ObservableSource<String> apply(String str) throws Exception {
        ZMLog.d("MMChatInputFragment", "sendPbxMMSImages, concatMap apply, filePath=%s", str);
        // Strings starting with "content:" are read as content URIs through the application
        // context; anything else is treated as a local file path.
        if (str.startsWith("content:")) {
            Uri parse = Uri.parse(str);
            String guessContentTypeFromUri = ZmFileUtils.guessContentTypeFromUri(VideoBoxApplication.getNonNullInstance(), parse);
            // The type is guessed from the URI, and an empty or unrecognised type falls to the
            // else branch and is compressed.
            if (!ZmStringUtils.isEmptyOrNull(guessContentTypeFromUri) && "image/gif".equals(guessContentTypeFromUri)) {
                String createTempFile = AppUtil.createTempFile("pic", this.fragment.getTempDir(), "gif");
                if (ZmFileIOUtils.copyFileFromUri(VideoBoxApplication.getNonNullInstance(), parse, createTempFile)) {
                    return Observable.just(createTempFile);
                }
            } else {
                // Only image/png keeps the png extension; any other type, including none, gets
                // jpg.
                String str2 = "image/png".equals(guessContentTypeFromUri) ? "png" : "jpg";
                String createTempFile2 = AppUtil.createTempFile("pic", this.fragment.getTempDir(), str2);
                // compressImage works on file paths, so the URI content is first copied into
                // createTempFile2, and the compressed output goes to this second temp file.
                String createTempFile3 = AppUtil.createTempFile("pic", this.fragment.getTempDir(), str2);
                if (!ZmFileIOUtils.copyFileFromUri(VideoBoxApplication.getNonNullInstance(), parse, createTempFile2)) {
                    ZMLog.d("MMChatInputFragment", "sendPbxMMSImages, copyFileFromUri failed!", new Object[0]);
                } else if (FileOpenHelper.compressImage(createTempFile2, createTempFile3, 2097152)) {
                    return Observable.just(createTempFile3);
                } else {
                    ZMLog.d("MMChatInputFragment", "sendPbxMMSImages, compressImage failed!", new Object[0]);
                }
            }
        } else {
            String mimeType = FileOpenHelper.getMimeType(str);
            // For a plain path, the type comes from the file itself, and the source can be
            // compressed directly into one temp file with no copy step.
            if ("image/gif".equals(mimeType)) {
                String createTempFile4 = AppUtil.createTempFile("pic", this.fragment.getTempDir(), "gif");
                if (ZmFileIOUtils.copyFile(str, createTempFile4)) {
                    return Observable.just(createTempFile4);
                }
            } else {
                String str3 = "image/png".equals(mimeType) ? "png" : "jpg";
                String createTempFile5 = AppUtil.createTempFile("pic", this.fragment.getTempDir(), str3);
                if (FileOpenHelper.compressImage(str, createTempFile5, 2097152)) {
                    return Observable.just(createTempFile5);
                }
            }
        }
        return null;
    }
}
