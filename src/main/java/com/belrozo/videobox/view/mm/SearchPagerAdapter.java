/*
 * Holds one search page per tab type, created up front in the given order. Every page gets the
 * same session id argument. instantiateItem replaces a list entry with the fragment the
 * FragmentPagerAdapter actually attached. After a restore, that can be a fragment the
 * FragmentManager recreated instead of the one built here, so the list is kept pointing at the
 * live page.
 */
package com.belrozo.videobox.view.mm;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belrozo.videobox.fragment.IMSearchAllFragment;
import com.belrozo.videobox.fragment.IMSearchChannelFragment;
import com.belrozo.videobox.fragment.IMSearchContactsFragment;
import com.belrozo.videobox.fragment.IMSearchTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the chat search, one per tab type in tab order. Each page is made once, so
 * getItem(position) is the page on screen and the search screen can hand it the text.
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
    @NonNull
    private final List<Fragment> pages = new ArrayList<>();

    /**
     * The FragmentPagerAdapter(FragmentManager) constructor is deprecated in androidx, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    public SearchPagerAdapter(@NonNull FragmentManager fm, @NonNull ArrayList<IMSearchTabFragment.TABTYPE> tabTypes,
                              @Nullable String sessionId) {
        super(fm);
        // An empty tab list gives a pager with no pages.
        for (IMSearchTabFragment.TABTYPE type : tabTypes) {
            Fragment page;
            switch (type) {
                case CONTACTS:
                    page = new IMSearchContactsFragment();
                    break;
                case CHANNELS:
                    page = new IMSearchChannelFragment();
                    break;
                case MESSAGES:
                    page = new IMSearchMessagesFragment();
                    break;
                case FILES:
                    page = new IMSearchFilesFragment();
                    break;
                // ALL and any type not listed above both get the all-results page.
                case ALL:
                default:
                    page = new IMSearchAllFragment();
                    break;
            }
            Bundle args = new Bundle();
            // The key is put even when sessionId is null; reading it back then gives null.
            args.putString(SessionContentSearchFragment.ARG_SESSION_ID, sessionId);
            page.setArguments(args);
            pages.add(page);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass either finds the fragment already attached under this position's tag or
        // calls getItem. Storing what it returns keeps pages in step with the fragments on screen.
        Fragment page = (Fragment) super.instantiateItem(container, position);
        pages.set(position, page);
        return page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
