/*
 * Hosts the phone home tab: a ViewPager of PBX pages driven by PhonePBXPagerAdapter, under a
 * TabLayout whose titles come from the adapter's tab types. Two buttons open the SMS session list
 * and the caller-ID screen. A listener on CmmSIPCallManager asks the adapter to rebuild its tabs
 * when the account's feature options change, and relabels them when the adapter reports a change;
 * the listener is added in onViewCreated and removed in onDestroyView. Each resume reloads the
 * address-book contacts and may show the battery-optimization dialog, at most once per process.
 */
package com.belrozo.videobox.view.sip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.sip.sms.PBXSmsSessionListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The phone tab of the home screen: the reconnect banner, Messages (the SMS sessions) and Caller ID,
 * over the PBX tabs (Contacts, Voicemail, Lines, Recent as the account's feature options allow). The battery-optimisation prompt shows
 * the first time the tab opens in a run.
 */
public class PhonePBXTabFragment extends Fragment {

    /**
     * Static, so it stays set across fragment re-creation for the whole process, and the dialog
     * appears at most once per run even while the check keeps returning true.
     */
    private static boolean batteryPromptShown;

    @Nullable
    private PhonePBXPagerAdapter adapter;
    @Nullable
    private TabLayout tabs;

    @NonNull
    private final SIPCallEventListenerUI.CallEventListener featureListener = new SIPCallEventListenerUI.SimpleCallEventListener() {
        @Override
        public void OnPBXFeatureOptionsChanged(List<PTAppProtos.CmmPBXFeatureOptionBit> optionBits) {
            super.OnPBXFeatureOptionsChanged(optionBits);
            // Titles are rewritten only when updateTabs returns true; the null check covers an
            // event that arrives while no adapter exists.
            if (adapter != null && adapter.updateTabs(true)) {
                labelTabs();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_phone_pbx_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.phoneViewPager);
        tabs = view.findViewById(R.id.phoneTabs);
        adapter = new PhonePBXPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // setupWithViewPager creates one tab per adapter page, so labelTabs has to run after it to
        // set their titles.
        tabs.setupWithViewPager(pager);
        labelTabs();
        // Registered only after the adapter exists, so during this view's life the callback finds
        // it set.
        CmmSIPCallManager.addListener(featureListener);
        view.findViewById(R.id.btnMessages).setOnClickListener(v -> PBXSmsSessionListFragment.show(this));
        view.findViewById(R.id.btnCallerId).setOnClickListener(v -> PhoneCallerIdFragment.show(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Names for numbers come from the device's address book, read again each time the tab shows.
        com.belrozo.videobox.ptapp.ABContactsCache.getInstance().reloadAllContacts();
        if (!batteryPromptShown && BatteryOptimizationDialogFragment.shouldShowBatteryOptimizationDialog()) {
            // The flag is set before the dialog is shown, so a second resume that comes quickly
            // cannot open another one.
            batteryPromptShown = true;
            BatteryOptimizationDialogFragment.newInstance(true)
                    .show(getChildFragmentManager(), BatteryOptimizationDialogFragment.class.getName());
        }
    }

    @Override
    public void onDestroyView() {
        CmmSIPCallManager.removeListener(featureListener);
        super.onDestroyView();
    }

    @Nullable
    public PhonePBXPagerAdapter getPagerAdapter() {
        return adapter;
    }

    private void labelTabs() {
        if (tabs == null || adapter == null) {
            return;
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                // Tab index i and adapter index i refer to the same page, because the TabLayout
                // was built from this adapter.
                tab.setText(titleOf(adapter.getTabType(i)));
            }
        }
    }

    /**
     * Any type other than voicemail, lines or recent gets the Contacts title.
     */
    private static int titleOf(int tabType) {
        switch (tabType) {
            case PhonePBXPagerAdapter.TAB_VOICEMAIL:
                return R.string.zm_sip_tab_voicemail_phone;
            case PhonePBXPagerAdapter.TAB_LINES:
                return R.string.zm_sip_tab_lines_phone;
            case PhonePBXPagerAdapter.TAB_RECENT:
                return R.string.zm_sip_tab_recent_phone;
            default:
                return R.string.zm_sip_tab_contacts_phone;
        }
    }
}
