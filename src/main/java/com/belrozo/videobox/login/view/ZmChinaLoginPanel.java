/*
 * Shows the tabbed China login layout. A TabHost and a ZMViewPager share one
 * ChinaLoginPagerAdapter, and two listeners keep them on the same index: tab clicks move the
 * pager, and page swipes move the tab. The panel has no modes, so applyMode does nothing and
 * hasVisibleActions always reports true.
 */
package com.belrozo.videobox.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.login.session.ChinaLoginPagerAdapter;
import com.belrozo.videobox.util.PtMeetingUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMViewPager;
import us.zoom.videomeetings.R;

public class ZmChinaLoginPanel extends AbstractLoginPanel implements View.OnClickListener {

    TabHost tabHost;
    ZMViewPager viewPager;

    private ChinaLoginPagerAdapter tabAdapter;

    public ZmChinaLoginPanel(Context context) {
        this(context, null);
    }

    public ZmChinaLoginPanel(Context context, @Nullable AttributeSet attrs) {
        // All constructors funnel into the three-argument one, so initViews runs once on every
        // construction path.
        this(context, attrs, -1);
    }

    public ZmChinaLoginPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();

    }

    private void initViews() {
        View loginPanelView = View.inflate(getContext(), R.layout.zm_layout_china_login, this);

        tabHost = loginPanelView.findViewById(android.R.id.tabhost);
        ZMActivity zmActivity = (ZMActivity) getContext();
        // The adapter's fragments are managed by the activity's support FragmentManager, so the
        // context must be a ZMActivity or the cast throws.
        tabAdapter = new ChinaLoginPagerAdapter(zmActivity.getSupportFragmentManager());
        tabAdapter.setupTabs(tabHost, getContext());
        viewPager =  loginPanelView.findViewById(R.id.viewpager);
        viewPager.setAdapter(tabAdapter);
        String initTag = ChinaLoginPagerAdapter.getDefaultTabTag();
        // The default tab is chosen before either listener is attached, so selectTab moves the
        // pager itself instead of relying on onTabChanged.
        selectTab(initTag);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                ZMActivity zmActivity = (ZMActivity) getContext();
                // Tab changes while the activity is missing or inactive leave the pager where it
                // is. The false argument switches pages without a scroll animation.
                if (zmActivity == null || !zmActivity.isActive()) {
                    return;
                }
                viewPager.setCurrentItem(tabHost.getCurrentTab(), false);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                tabHost.setCurrentTab(position);
            }
        });

        // link for China Login
        TextView cnPrivacy = loginPanelView.findViewById(R.id.txtCnPrivacy);
        cnPrivacy.setVisibility(View.VISIBLE);
        PtMeetingUtils.setPrivacyAndTermsText((ZMActivity) getContext(), cnPrivacy);
    }

    @Override
    public void onClick(View v) {
    }

    private void selectTab(String accountTag) {
        if (tabHost != null){
            tabHost.setCurrentTabByTag(accountTag);
            viewPager.setCurrentItem(tabHost.getCurrentTab(), false);
        }
    }

    @Override
    public final void applyMode(int modeBits) {

    }

    @Override
    public final boolean hasVisibleActions() {
        return true;
    }

}
