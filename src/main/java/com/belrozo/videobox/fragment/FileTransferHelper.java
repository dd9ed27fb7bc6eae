/*
 * Turns a share intent into a list of local file paths and opens MMShareTargetFragment inside a
 * SimpleActivity with them. streamsOf pulls the Uris out of the intent, and handleShareIntent maps
 * each one to a path and keeps only those FileOpenHelper accepts.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.util.FileOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Files shared into the app (SEND, SEND_MULTIPLE): the screen that picks the chat they go to.
 */
public final class FileTransferHelper {

    private FileTransferHelper() {
    }

    /** Opens the chat picker for the intent's files; does nothing when it names none. */
    public static void handleShareIntent(@NonNull Activity activity, @Nullable Intent intent) {
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : streamsOf(intent)) {
            String path = FileOpenHelper.getPathFromUri(activity, uri);
            // Uris that give no usable local file are dropped one by one, so sharing two items
            // where one is unreadable still opens the picker with one path.
            if (FileOpenHelper.isLocalFileValid(path)) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            return;
        }
        Bundle args = new Bundle();
        args.putStringArrayList(MMShareTargetFragment.ARG_PATHS, paths);
        SimpleActivity.show(activity, MMShareTargetFragment.class.getName(), args, 0);
    }

    @NonNull
    private static List<Uri> streamsOf(@Nullable Intent intent) {
        List<Uri> uris = new ArrayList<>();
        if (intent == null) {
            return uris;
        }
        // Any action other than SEND_MULTIPLE, ACTION_SEND included, is read as a single
        // EXTRA_STREAM.
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null) {
                for (Parcelable p : list) {
                    // Entries that are not Uris are skipped rather than failing the cast.
                    if (p instanceof Uri) {
                        uris.add((Uri) p);
                    }
                }
            }
        } else {
            Parcelable stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (stream instanceof Uri) {
                uris.add((Uri) stream);
            }
        }
        return uris;
    }
}
