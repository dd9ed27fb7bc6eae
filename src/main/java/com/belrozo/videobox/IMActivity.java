package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.fragment.MeetingFragment;
import com.belrozo.videobox.fragment.NeedUpdateDialogFragment;
import com.belrozo.videobox.ptapp.ShareScreenDialogHelper;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.view.sip.PhonePBXTabFragment;
import com.belrozo.videobox.sip.server.SipCallBookkeeper;
import com.belrozo.videobox.view.sip.SipIncomeActivity;
import com.google.android.material.tabs.TabLayout;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/**
 * The home screen once signed in: one tab per part of the app (the meeting tab; chat, contacts
 * and phone add theirs to TABS), the selected tab's fragment above the tab bar.
 */
public class IMActivity extends ZMActivity implements TabLayout.OnTabSelectedListener {
    /** Tab titles and the fragments they show, in tab order. */
    private static final int[] TAB_TITLES = {R.string.zm_tab_meetings, R.string.zm_tab_chats_chat1, R.string.zm_tab_contacts_chatsearch,
            R.string.zm_tab_phone};
    /**
     * Must stay index-for-index with TAB_TITLES, because onTabSelected looks a fragment up here by
     * tab position. A title with no entry here throws when its tab is selected. The class name
     * also serves as the fragment's tag.
     */
    private static final String[] TABS = {MeetingFragment.class.getName(), com.belrozo.videobox.fragment.MMChatsListFragment.class.getName(),
            com.belrozo.videobox.fragment.IMFragment.class.getName(), com.belrozo.videobox.view.sip.PhonePBXTabFragment.class.getName()};

    /**
     * Static, so a request made while no home screen exists is still shown by the next one that
     * resumes.
     */
    private static boolean needUpdate;

    public static void show(@NonNull Context context) {
        Intent intent = new Intent(context, IMActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.startActivity(context, intent);
    }

    /** Brings the home screen that exists back to the front, with what it showed. */
    public static void showFromExisting(@NonNull Context context) {
        Intent intent = new Intent(context, IMActivity.class);
        // Moves an existing instance to the front without recreating it or removing what sits
        // above it, so the selected tab and its state stay.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ActivityLauncher.startActivity(context, intent);
    }

    /** The app must be updated: the home screen says so when it is next in front. */
    public static void markNeedUpdate() {
        needUpdate = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_imactivity);
        SipIncomeActivity.watchIncomingCalls();
        SipCallBookkeeper.start();
        TabLayout tabs = findViewById(R.id.tabs);
        for (int title : TAB_TITLES) {
            // Added unselected, so the first tab is not auto-selected before the listener exists.
            // The only selection is the explicit one below.
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        // Registered before select(), so the selection below fires onTabSelected and fills the
        // content area.
        tabs.addOnTabSelectedListener(this);
        // The "tab" key must match onSaveInstanceState. A missing value falls back to 0, the
        // meetings tab.
        int selected = savedInstanceState == null ? 0 : savedInstanceState.getInt("tab", 0);
        // getTabAt returns null for a position out of range (e.g. a saved -1). The content area
        // then stays empty.
        TabLayout.Tab tab = tabs.getTabAt(selected);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        TabLayout tabs = findViewById(R.id.tabs);
        outState.putInt("tab", tabs.getSelectedTabPosition());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needUpdate) {
            // Cleared before the dialog is shown, so one markNeedUpdate gives one dialog.
            needUpdate = false;
            NeedUpdateDialogFragment.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also passed to the screen share helper, which acts on its own request codes.
        ShareScreenDialogHelper.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * A chat's messages were cleared from another tab. The chats list reads the sessions each time
     * its tab is shown, so there is nothing kept here to update.
     */
    public void onSessionMessagesCleared(@Nullable String sessionId) {
    }

    @Override
    public void onTabSelected(@NonNull TabLayout.Tab tab) {
        String name = TABS[tab.getPosition()];
        // After recreation the fragment manager has already restored the shown tab's fragment
        // under this tag. Reusing it keeps its state instead of adding a second copy.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(name);
        if (shown == null) {
            // Built by class name, so each tab fragment needs a public no-argument constructor.
            shown = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
        }
        // replace drops the previous tab's fragment. The commit runs at once and does not throw if
        // state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tabContent, shown, name)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onTabUnselected(@NonNull TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(@NonNull TabLayout.Tab tab) {
    }
}
