package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.MMChatActivity;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.videomeetings.R;

/** What the chat tests do with screens: follow a launch, lay a view out, pick from a menu, read texts. */
final class Screens {
    /**
     * Holds static helpers only and is never instantiated.
     */
    private Screens() {
    }

    /** The screen the last launcher asked for, started as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric takes the intent off its queue of started activities, so a second call sees
        // the launch that came after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The screen is built from that very intent so that its extras reach it. The idle then
        // runs whatever setup posted to the main looper.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The home screen on one of its tabs, laid out. */
    static IMActivity homeTab(int tab) {
        IMActivity activity = Robolectric.buildActivity(IMActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Selecting the tab posts its switch. The idle lets the tab's content attach before it is
        // laid out.
        ShadowLooper.idleMainLooper();
        layout(activity.findViewById(R.id.tabContent));
        return activity;
    }

    /** A chat's screen, its messages laid out. */
    static MMChatActivity openChat(String session, boolean group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MMChatActivity.class)
                .putExtra(MMChatActivity.EXTRA_SESSION_ID, session).putExtra(MMChatActivity.EXTRA_IS_GROUP, group);
        MMChatActivity activity = Robolectric.buildActivity(MMChatActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // A RecyclerView creates its rows only once it has been measured and laid out.
        layout(activity.findViewById(R.id.threadsRecyclerView));
        return activity;
    }

    /** A channel's screen, with an item of its menu picked. */
    static MMChatActivity channelMenu(String groupId, int item) {
        MMChatActivity chat = openChat(groupId, true);
        chat.findViewById(R.id.btnChannelMenu).performClick();
        choose(chat.getString(item));
        return chat;
    }

    /**
     * Measures and lays v out at exactly 1080 by 1920. No window does this in these tests, and
     * without it lists create no rows and views keep a zero size.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Picks the row that shows label in the list of the dialog last shown (a menu). */
    static void choose(String label) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        int i = rowOf(list, label);
        assertTrue("no row " + label, i >= 0);
        // The row view is built afresh and its position is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        ShadowLooper.idleMainLooper();
    }

    /** The position of the first row of list that shows label, or -1. */
    static int rowOf(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter rather than taken from the list, because the list
            // may not have laid that row out.
            View row = list.getAdapter().getView(i, null, list);
            layout(row);
            if (text(row).contains(label)) {
                return i;
            }
        }
        // Also returned for an empty list.
        return -1;
    }

    /**
     * Depth-first and pre-order: v itself, then its children in order. The first match wins, and
     * the result is null when nothing matches.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each visible text is followed by '|', so two texts "a" and "b" give "a|b|". A label matches
     * across two texts only if the label itself holds the '|'.
     */
    static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /** Texts of the visible views; rows built by an adapter are not attached, so isShown() can't be used. */
    private static void collect(View v, StringBuilder sb) {
        // A hidden group hides its whole subtree, so its children are skipped as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
