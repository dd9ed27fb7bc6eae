package com.belrozo.videobox;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.belrozo.videobox.fragment.VersionUpdateDialog;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.util.UpdateDownloader;

import us.zoom.androidlib.app.ZMActivity;

/**
 * This version can no longer be used: hosts the update prompt (VersionUpdateDialog), which
 * downloads the new version once the storage permission is given, and closes with it.
 */
public class MinVersionForceUpdateActivity extends ZMActivity implements VersionUpdateDialog.UpdateCallback {
    private static final int REQUEST_STORAGE = 1;

    public static void show(@NonNull Context context) {
        ActivityLauncher.startActivity(context, new Intent(context, MinVersionForceUpdateActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the fragment manager brings the dialog back
        // itself, so showing it again would stack a second prompt.
        if (savedInstanceState == null) {
            VersionUpdateDialog.newInstance("", "", this)
                    .show(getSupportFragmentManager(), VersionUpdateDialog.class.getName());
        }
    }

    /** Update pressed without the storage permission: ask for it; the download starts once given. */
    @Override
    public void onUpdate() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results array can be empty when the request is interrupted. Only index 0 is read
        // because one permission is asked. If it is denied, nothing starts, and Update can ask
        // again.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            UpdateDownloader.startDownload(this);
        }
    }
}
