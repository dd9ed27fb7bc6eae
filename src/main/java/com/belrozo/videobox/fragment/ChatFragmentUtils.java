/*
 * Returns the most recently added fragment in a manager that is a ZMFragment still attached to an
 * activity, or null for a null manager or when nothing matches.
 */
package com.belrozo.videobox.fragment;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import us.zoom.androidlib.app.ZMFragment;

/** Finds the fragment from which a chat is opened: the topmost one shown in the screen. */
public final class ChatFragmentUtils {

    private ChatFragmentUtils() {
    }

    @Nullable
    public static ZMFragment findFragment(@Nullable FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            // A removed or detached fragment fails isAdded or has no activity, so an earlier
            // fragment is tried instead.
            if (fragment instanceof ZMFragment && fragment.isAdded() && fragment.getActivity() != null) {
                return (ZMFragment) fragment;
            }
        }
        return null;
    }
}
