/*
 * Defines shared action codes plus one callback that reports which action a user took for a
 * request code, with extra data.
 */
package com.belrozo.videobox.dialog;

import android.os.Bundle;

/**
 * 各种Dialog的Callback
 */
public interface DialogActionListener {

    int ACTION_CANCEL = -1;
    int ACTION_RETRY = -2;
    int ACTION_CLOSE = -3;
    int ACTION_NONE = -100;
    /**
     * 确定或直接执行
     */
    int ACTION_CONFIRM = 1;

    void performDialogAction(int requstCode, int action, Bundle args);

}
