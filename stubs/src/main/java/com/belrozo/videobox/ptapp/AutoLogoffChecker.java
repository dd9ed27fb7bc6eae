// Stand-in for the native engine's sign-out watcher: the record of why the user was signed out
// (and how to sign in again) that the sign-in screen is started with.
package com.belrozo.videobox.ptapp;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class AutoLogoffChecker {

    public static class AutoLogoffInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Why: 4 is "sign in from the web". */
        public int type;
        @Nullable
        public String ssoVanityURL;
        public int snsType;
    }
}
