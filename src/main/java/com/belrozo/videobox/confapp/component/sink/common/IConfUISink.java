/*
 * Declares the UI hooks a conference component answers: a view-mode change notice, plus two calls
 * that each return a boolean.
 */
package com.belrozo.videobox.confapp.component.sink.common;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.component.ZMConfEnumViewMode;

public interface IConfUISink {

    /**
     * View模式切换
     * Called when view mode has been changed
     */
    void onModeViewChanged(ZMConfEnumViewMode newViewMode);

    boolean dispatchModeViewSwitch();

    /**
     * Takes a single permission string and a single grant result, not the arrays Android hands to
     * activities.
     */
    boolean handleRequestPermissionResult(int requestCode,
            @NonNull String permissions, int grantResult);
}
