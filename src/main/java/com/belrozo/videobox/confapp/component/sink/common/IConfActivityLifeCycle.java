/*
 * Lets the in-meeting screen forward its lifecycle callbacks, activity results and key presses to
 * the panels that implement it.
 */
package com.belrozo.videobox.confapp.component.sink.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The in-meeting screen's lifecycle, forwarded to the panels on it.
 */
public interface IConfActivityLifeCycle {
    /**
     * savedInstanceState is null on a fresh start and holds what onSaveInstanceState wrote when
     * the screen is recreated.
     */
    void onActivityCreate(@Nullable Bundle savedInstanceState);

    void onSaveInstanceState(@NonNull Bundle outState);

    void onActivityStop();

    void onActivityPause();

    void onActivityResume();

    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void onActivityDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
