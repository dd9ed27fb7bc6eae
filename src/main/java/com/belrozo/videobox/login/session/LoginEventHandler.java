package com.belrozo.videobox.login.session;

import android.content.Intent;

import com.belrozo.videobox.event.AnnotateUpdateListener;

/** Takes sign-in events; each method answers whether it dealt with the event. */
public interface LoginEventHandler {
    /**
     * True means the event was dealt with here. False leaves it for another handler.
     */
    boolean handleError(long err, int loginType);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean handleEvent(AnnotateUpdateListener event);

    boolean handleStatus(long status);
}
