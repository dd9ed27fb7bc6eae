/*
 * Supplies the fragments for the phone screen's tab pager and maps pager positions to fixed
 * tab-type constants. updateTabs decides which tabs exist from feature flags, keeping mTabTypes
 * and mFragments index-aligned. Where the fragment class at a position is unchanged, it reuses the
 * existing fragment instance. getItemPosition and instantiateItem make the pager drop fragments
 * that updateTabs replaced or removed.
 */
package com.belrozo.videobox.view.sip;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belrozo.videobox.sip.SipCallFeatureFlags;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;

public final class PhonePBXPagerAdapter extends FragmentStatePagerAdapter {
    public static final int TAB_CONTACTS = 0;
    public static final int TAB_VOICEMAIL = 1;
    public static final int TAB_LINES = 2;
    public static final int TAB_RECENT = 3;

    private static final String TAG = "PhonePBXPagerAdapter";

    /**
     * Holds one fragment per tab, in the same order as mTabTypes; getCount and getItem read only
     * this list.
     */
    @NonNull
    private ArrayList<Fragment> mFragments = new ArrayList<>(4);
    private ArrayList<Integer> mTabTypes = new ArrayList<>(4);

    public PhonePBXPagerAdapter(FragmentManager fm) {
        super(fm);
        updateTabs(false);
    }

    /**
     * Returns -1 for a type that is not shown, for example TAB_VOICEMAIL while routing is on.
     */
    public final int getTabPosition(int tabType) {
        for (int i = 0; i < mTabTypes.size(); i++) {
            Integer type = mTabTypes.get(i);
            if (type != null && type == tabType) {
                return i;
            }
        }
        return -1;
    }

    public final int getTabType(int position) {
        if (position < 0 || position >= mTabTypes.size()) {
            return -1;
        }
        return mTabTypes.get(position);
    }

    /**
     * Returns true only when the tab set changed and attachToList is set. The constructor passes
     * false, so building the adapter never calls notifyDataSetChanged.
     */
    public final boolean updateTabs(boolean attachToList) {
        ArrayList<Class<? extends Fragment>> tabClz = new ArrayList<>();

        boolean changed = false;
        int i = 0;
        mTabTypes.clear();

        /* TAB_CONTACTS */
        tabClz.add(PhonePBXContactsFragment.class);
        mTabTypes.add(TAB_CONTACTS);

        // Voicemail is left out when routed, which shifts Lines from position 2 to position 1.
        if (!SipCallFeatureFlags.isRouted()) {
            /* TAB_VOICEMAIL */
            tabClz.add(PhonePBXVoicemailFragment.class);
            mTabTypes.add(TAB_VOICEMAIL);
        }

        /* TAB_LINES */
        tabClz.add(PhonePBXLinesFragment.class);
        mTabTypes.add(TAB_LINES);

        if (SipCallFeatureFlags.isAlerting()) {
            tabClz.add(PhonePBXRecentFragment.class);
            mTabTypes.add(TAB_RECENT);
        }

        // The class list and mTabTypes are filled in the same order, so index i names the same tab
        // in both.
        for (i = 0; i < mTabTypes.size(); i++) {
            Class<? extends Fragment> newClz = tabClz.get(i);
            if (mFragments.size() <= i) {
                try {
                    mFragments.add(newClz.newInstance());
                    changed = true;
                } catch (Exception e) {
                    // just ignore
                }
            } else {
                Fragment old = mFragments.get(i);
                // A fragment whose class already matches its position is kept as is, so its state
                // survives an update.
                if (old.getClass() != newClz) {
                    try {
                        mFragments.set(i, newClz.newInstance());
                        changed = true;
                    } catch (Exception e) {
                        // just ignore
                    }
                }
            }
        }

        // After the loop, i equals the tab count, so fragments left from a longer earlier tab set
        // are dropped. Example: 4 tabs shrinking to 3 removes the last one.
        while (mFragments.size() > i) {
            mFragments.remove(i);
            changed = true;
        }

        if (changed && attachToList) {
            notifyDataSetChanged();
            return true;
        }

        return false;
    }

    @Override
    @NonNull
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // the restored fragment is not the one at this position: destroy it and instantiate again
        if (fragment != getItem(position)) {
            ZMLog.w(TAG, "instantiateItem " + position + "  destory fragment:" + fragment);
            destroyItem(container, position, fragment);
            return super.instantiateItem(container, position);
        }
        return fragment;
    }

    @Override
    @Nullable
    public final Fragment getItem(int i) {
        // Positions past the end return null instead of throwing.
        if (i >= mFragments.size()) {
            return null;
        }
        return mFragments.get(i);
    }

    @Override
    public final int getItemPosition(@NonNull Object object) {
        // Fragments no longer in the list report POSITION_NONE, so after notifyDataSetChanged the
        // pager destroys them instead of keeping them at their old positions.
        boolean exists = false;
        for (Fragment fragment : mFragments) {
            if (fragment == object) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public final int getCount() {
        return mFragments.size();
    }

    private void clearFragments() {
        mFragments.clear();
    }
}
