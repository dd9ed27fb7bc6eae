/*
 * Builds the China sign-in panel's TabHost tabs and its pager pages, both in the order mobile
 * number then e-mail. TITLES and HINTS share positions, so tab i matches page i. Nothing here
 * links the two, so the caller has to keep the tab and the page in step. Each page is a HintPage
 * that shows its hint string centred.
 */
package com.belrozo.videobox.login.session;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import us.zoom.videomeetings.R;

/**
 * The China sign-in panel's two tabs, mobile number (the default) and e-mail, and their pages:
 * each page says what to type in the sign-in form above it.
 */
public class ChinaLoginPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG_PHONE = "phone";
    private static final String TAG_EMAIL = "email";
    /**
     * TITLES, HINTS and the tags in setupTabs must keep the same order and length. getCount takes
     * its value from HINTS.
     */
    private static final int[] TITLES = {R.string.zm_lbl_login_tab_phone, R.string.zm_lbl_login_tab_email};
    private static final int[] HINTS = {R.string.zm_lbl_login_hint_phone, R.string.zm_lbl_login_hint_email};

    public ChinaLoginPagerAdapter(@NonNull FragmentManager fm) {
        // Only the page on screen is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    public static String getDefaultTabTag() {
        return TAG_PHONE;
    }

    /** One tab per page, in page order; the tab content is empty (the pager shows the pages). */
    public void setupTabs(@NonNull TabHost tabHost, @NonNull final Context context) {
        // setup has to run before addTab when the TabHost was not set up by a TabActivity.
        tabHost.setup();
        String[] tags = {TAG_PHONE, TAG_EMAIL};
        for (int i = 0; i < tags.length; i++) {
            tabHost.addTab(tabHost.newTabSpec(tags[i])
                    .setIndicator(context.getString(TITLES[i]))
                    .setContent(new TabHost.TabContentFactory() {
                        @Override
                        public View createTabContent(String tag) {
                            // Each tab gets an empty placeholder view, because the pager draws the
                            // content.
                            return new View(context);
                        }
                    }));
        }
    }

    @Override
    public int getCount() {
        return HINTS.length;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1, and it picks the hint at the same index.
        return HintPage.newInstance(HINTS[position]);
    }

    public static class HintPage extends Fragment {
        @NonNull
        static HintPage newInstance(int hintRes) {
            HintPage page = new HintPage();
            Bundle args = new Bundle();
            // The hint id is kept in the arguments, so a page the system recreates still has it.
            args.putInt("hint", hintRes);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView hint = new TextView(inflater.getContext());
            hint.setGravity(Gravity.CENTER);
            // requireArguments throws for a page not built through newInstance.
            hint.setText(requireArguments().getInt("hint"));
            return hint;
        }
    }
}
