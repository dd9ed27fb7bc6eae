package com.belrozo.videobox.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.photopicker.PhotoPickerActivity;

/**
 * Opens the photo picker for a result: the chosen pictures come back as the string list extra
 * {@link PhotoPickerActivity#KEY_SELECTED_PHOTOS}.
 */
public class PhotoPickerBuilder {

    private int photoCount = 1;
    private boolean showGif;
    private boolean showCamera;

    @NonNull
    public PhotoPickerBuilder setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
        return this;
    }

    @NonNull
    public PhotoPickerBuilder withGifOption() {
        showGif = true;
        return this;
    }

    @NonNull
    public PhotoPickerBuilder withCameraOption() {
        showCamera = true;
        return this;
    }

    /** The device's picker always lets the user look at a picture before choosing it. */
    @NonNull
    public PhotoPickerBuilder withPreviewOption() {
        return this;
    }

    /**
     * A null fragment, or one without a context, starts nothing and gets no result. Otherwise the
     * result reaches the fragment under requestCode.
     */
    public void start(@Nullable Fragment fragment, int requestCode) {
        Context context = fragment == null ? null : fragment.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_GIF, showGif);
        intent.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        fragment.startActivityForResult(intent, requestCode);
    }
}
