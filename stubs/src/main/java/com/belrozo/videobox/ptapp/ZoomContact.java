// Stand-in for the native engine's favourite-contact record, passed between processes as a
// serialized list.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ZoomContact implements Serializable {
    private static final long serialVersionUID = 1L;

    @NonNull
    public final String jid;
    @NonNull
    public final String screenName;
    @NonNull
    public final String email;

    public ZoomContact(@NonNull String jid, @NonNull String screenName, @NonNull String email) {
        this.jid = jid;
        this.screenName = screenName;
        this.email = email;
    }
}
