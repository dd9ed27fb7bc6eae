package com.belrozo.videobox.view.sip;

import androidx.annotation.NonNull;

import com.belrozo.videobox.view.IMAddrBookItem;

/** Told which contact the user picked from a list of SIP contacts. */
public interface SipContactSelectListener {
    /**
     * The contact picked in the list; it is declared non-null, so callers must not pass null.
     */
    void onContactSelected(@NonNull IMAddrBookItem item);
}
