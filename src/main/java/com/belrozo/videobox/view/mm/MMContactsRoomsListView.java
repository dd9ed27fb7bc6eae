/*
 * Shows the messenger's room contacts in a searchable list, with starred rooms listed ahead of the
 * rest, and turns a tap on a row into a dialog for calling, inviting, starring or unstarring that
 * room. loadRooms rebuilds the adapter from the messenger's room list and its starred sessions.
 * While the view is attached, a handler loop wakes every two seconds and asks the messenger to
 * refresh the vCards of rows the adapter has queued. Scrolling pauses that loop during a fling and
 * restarts it afterwards. Starred copies carry a "!" prefix on both sort key and jid, so each
 * action that talks to the messenger strips the prefix first.
 */
package com.belrozo.videobox.view.mm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.fragment.IMFragment;
import com.belrozo.videobox.fragment.InviteFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.IMView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class MMContactsRoomsListView
        extends QuickSearchListView
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "MMContactsRoomsListView";
    /**
     * The only message the handler reacts to; removeMessages and hasMessages on this code keep at
     * most one refresh pending.
     */
    private static final int MSG_REFRESH = 1;
    private MMContactsRoomAdapter adapter;
    @NonNull
    private Handler refreshHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    refreshWaitingBuddies();
                    // Reschedules itself, so one message starts a two-second polling loop that
                    // runs until removeMessages cancels it.
                    sendEmptyMessageDelayed(MSG_REFRESH, 2000);
                    break;
            }
        }
    };
    /**
     * Stays null until setParentFragment is called, and isParentFragmentResumed then reports
     * false.
     */
    private IMFragment parentFragment;

    public MMContactsRoomsListView(Context context,
                                   AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MMContactsRoomsListView(Context context,
                                   AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private MMContactsRoomsListView(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this; the adapter has to exist before setAdapter and before any
     * method that dereferences it, such as loadRooms or getCount.
     */
    private void init() {
        adapter = new MMContactsRoomAdapter(getContext());
        setAdapter(adapter);
        setOnItemClickListener(this);
        getListView().setOnScrollListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the refresh loop two seconds after the view reaches a window.
        refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 2000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the loop before detaching, so no refresh runs against a list that is no longer
        // shown.
        refreshHandler.removeMessages(MSG_REFRESH);
        super.onDetachedFromWindow();
    }

    private void filterRooms(String text) {
        adapter.filter(text);
    }

    /**
     * Reloads only if at least one changed jid resolves to a room contact. For example, if
     * improved holds two people and one room, the scan stops at the room, skips the degraded list,
     * and loadRooms runs once. Null or empty lists count as no change.
     */
    private void onBuddiesChanged(@Nullable List<String> improvedBuddies,
                                  @Nullable List<String> degradedBuddies) {
        boolean hasRoomChanged = false;
        ZMBuddySyncInstance buddySyncInstance = ZMBuddySyncInstance.getInsatance();

        if (improvedBuddies != null && !improvedBuddies.isEmpty()) {
            for (String jid : improvedBuddies) {
                IMAddrBookItem buddyItem = buddySyncInstance.getBuddyByJid(jid);
                if (buddyItem != null && buddyItem.isZoomRoomContact()) {
                    hasRoomChanged = true;
                    break;
                }
            }
        }

        // Skipped once the improved list has already found a room, because one reload covers both
        // lists.
        if (!hasRoomChanged && degradedBuddies != null && !degradedBuddies.isEmpty()) {
            for (String jid : degradedBuddies) {
                IMAddrBookItem buddyItem = buddySyncInstance.getBuddyByJid(jid);
                if (buddyItem != null && buddyItem.isZoomRoomContact()) {
                    hasRoomChanged = true;
                    break;
                }
            }
        }

        if (hasRoomChanged) {
            loadRooms();
        }
    }

    /**
     * Rebuilds the whole list rather than patching it. If the messenger is null, it returns before
     * clearing, so the adapter keeps whatever it showed before.
     */
    public final void loadRooms() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        // Cleared before the null check on allRooms, so a null room list leaves an empty list,
        // which the notify below then shows.
        adapter.clearAll();
        PTAppProtos.AllBuddyInfo allRooms = zoomMessenger.getAllRooms();
        if (allRooms == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Starred rooms are added first with a "!" prefix so they sort to the top
        List<String> starSessions = zoomMessenger.starSessionGetAll();
        if (starSessions != null) {
            for (String sessionId : starSessions) {
                ZoomChatSession session = zoomMessenger.getSessionById(sessionId);
                if (session == null) {
                    continue;
                }
                // Starred sessions that are not room contacts are skipped, so starring a person
                // does not place them here.
                IMAddrBookItem bookItem = IMAddrBookItem.fromZoomBuddy(session.getSessionBuddy());
                if (bookItem == null || !bookItem.isZoomRoomContact()) {
                    continue;
                }
                // A room with sort key "Lobby" and jid "r1" becomes "!Lobby" and "!r1". This gives
                // the starred copy a jid that differs from the plain "r1" the loop below adds for
                // the same room.
                bookItem.setSortKey("!" + bookItem.getSortKey());
                bookItem.setJid("!" + bookItem.getJid());
                adapter.addOrUpdateItem(bookItem);
            }
        }
        // The proto holds parallel per-field arrays, and index i picks the same room from each of
        // them. A starred room therefore appears twice, once prefixed and once plain.
        for (int i = 0; i < allRooms.getJidsCount(); ++i) {
            IMAddrBookItem item = new IMAddrBookItem(
                    allRooms.getJids(i),
                    allRooms.getScreenName(i),
                    allRooms.getPhoneNumber(i),
                    allRooms.getIsBuddy(i),
                    allRooms.getIsDesktopOnLine(i),
                    allRooms.getIsMobileOnLine(i),
                    allRooms.getEmail(i),
                    allRooms.getIsZoomRoom(i),
                    allRooms.getSipPhoneNumber(i),
                    allRooms.getIsPZROnLine(i)
            );
            adapter.addOrUpdateItem(item);

        }
        // One notify after all additions, instead of one per item.
        adapter.notifyDataSetChanged();
    }

    public void setParentFragment(IMFragment fragment) {
        parentFragment = fragment;
    }

    public void setEmptyView(View view) {
        getListView().setEmptyView(view);
    }

    public int getCount() {
        return adapter.getCount();
    }

    private boolean hasRooms() {
        return adapter.hasRooms();
    }

    /**
     * Null-safe; a view with no parent fragment is treated as not resumed.
     */
    private boolean isParentFragmentResumed() {
        if (parentFragment == null) {
            return false;
        }
        return parentFragment.isResumed();
    }

    /**
     * Takes a capped batch of queued jids, clears the whole queue, then asks the messenger to
     * refresh their vCards. Queued jids beyond the cap are dropped by the clear and are not
     * retried unless the adapter queues them again.
     */
    private void refreshWaitingBuddies() {
        List<String> jids = adapter.getWaitRefreshJids();
        Set<String> buddySet = new HashSet<>();
        // The cap is twice the number of rows currently laid out, so 6 visible rows allow up to 12
        // distinct jids. With no rows laid out the cap is 0, and the check below stops after one
        // jid.
        int maxCount = getListView().getChildCount() * 2;
        // Walks from the end of the queue, so the most recently queued jids are kept. The set
        // collapses duplicates before the size check.
        for (int i = jids.size() - 1; i >= 0; i--) {
            buddySet.add(jids.get(i));
            if (buddySet.size() >= maxCount) {
                break;
            }
        }

        // An empty queue leaves both the queue and the messenger alone.
        if (buddySet.size() == 0) {
            return;
        }

        // Cleared before the messenger check, so if the messenger is null the batch is discarded
        // without a refresh.
        adapter.clearWaitRefreshJids();

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        List<String> buddies = new ArrayList<>();
        buddies.addAll(buddySet);
        zoomMessenger.refreshBuddyVCards(buddies);
        // Presence is fetched in addition to the vCards only when the messenger reports a large
        // buddy group.
        if (buddies.size() > 0 && zoomMessenger.isAnyBuddyGroupLarge()) {
            zoomMessenger.getBuddiesPresence(buddies, false);
        }
    }

    /**
     * Builds the menu in a fixed order: video and audio call always, then star or unstar when a
     * messenger exists, then invite when the call status is 2. The local adapter here is the
     * menu's own adapter and shadows the list's adapter field.
     */
    private void showContextMenu(@Nullable final IMAddrBookItem item) {
        if (item == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        final ZMMenuAdapter<RoomMenuItem> adapter = new ZMMenuAdapter<>(context, false);

        List<RoomMenuItem> menuItems = new ArrayList<>();
        String title = item.getScreenName();

        menuItems.add(new RoomMenuItem(context.getString(R.string.zm_btn_video_call), RoomMenuItem.ACTION_VIDEO_CALL));
        menuItems.add(new RoomMenuItem(context.getString(R.string.zm_btn_audio_call), RoomMenuItem.ACTION_AUDIO_CALL));

        final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger != null) {
            // Either test marks the room as starred. The sort-key test catches the prefixed copy,
            // whose jid carries the "!" prefix.
            if (zoomMessenger.isStarSession(item.getJid())
                    || (!TextUtils.isEmpty(item.getSortKey())
                    && item.getSortKey().charAt(0) == '!')) {
                menuItems.add(new RoomMenuItem(context.getString(R.string.zm_mm_unstarred_zoom_room_65147), RoomMenuItem.ACTION_UNSTAR));
            } else {
                menuItems.add(new RoomMenuItem(context.getString(R.string.zm_mm_starred_zoom_room_65147), RoomMenuItem.ACTION_STAR));
            }
        }

        if (PTApp.getInstance().getCallStatus() == 2) {
            menuItems.add(new RoomMenuItem(context.getString(R.string.zm_btn_invite_to_conf), RoomMenuItem.ACTION_INVITE_TO_CONF));
        }

        adapter.addAll(menuItems);
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in the menu adapter, so it maps to items in the
                        // order they were added above.
                        RoomMenuItem menuItem = adapter.getItem(which);
                        onMenuAction(item, menuItem);
                    }
                })
                .create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Both call actions do nothing unless the call status is 0, and nothing tells the user why.
     * Invite runs at status 1 or 2, although the menu only offers it at 2.
     */
    private void onMenuAction(@NonNull IMAddrBookItem contact, RoomMenuItem menuItem) {
        if (menuItem.getAction() == RoomMenuItem.ACTION_AUDIO_CALL) {
            if (PTApp.getInstance().getCallStatus() == 0) {
                // abCallType 0 is sent for audio and 1 for video, and callContact passes it on
                // unchanged.
                callContact(0, contact);
            }
        } else if (menuItem.getAction() == RoomMenuItem.ACTION_VIDEO_CALL) {
            if (PTApp.getInstance().getCallStatus() == 0) {
                callContact(1, contact);
            }
        } else if (menuItem.getAction() == RoomMenuItem.ACTION_INVITE_TO_CONF) {
            int callStatus = PTApp.getInstance().getCallStatus();
            if ((callStatus == 1
                    || callStatus == 2)) {
                Context context = getContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!ZmStringUtils.isEmptyOrNull(contact.getJid())) {
                        String jid;
                        // Strips the star prefix before inviting: "!r1" with sort key "!Lobby"
                        // becomes "r1", while an unstarred "r1" passes through as is.
                        if (!TextUtils.isEmpty(contact.getJid())
                                && !TextUtils.isEmpty(contact.getSortKey())
                                && contact.getSortKey().charAt(0) == '!') {
                            jid = contact.getJid().substring(1);
                        } else {
                            jid = contact.getJid();
                        }
                        String[] tos = {jid};
                        String groupCallId = PTApp.getInstance().getActiveCallId();
                        long meetingNumber = PTApp.getInstance().getActiveMeetingNo();
                        String message = activity.getString(R.string.zm_msg_invitation_message_template);
                        // A result of 0 takes the user back to the meeting, 18 shows the
                        // restricted dialog, and any other value shows the generic failure dialog.
                        // The dialogs need a ZMActivity, and without one a failure is only logged.
                        int ret = PTAppDelegation.getInstance().inviteBuddiesToConf(tos, null, groupCallId, meetingNumber, message);
                        ZMLog.i(LOG_TAG, "inviteABContact: ret=%d", ret);
                        if (ret != 0) {
                            if (ret == 18) {
                                if (context instanceof ZMActivity) {
                                    new InviteFragment.InviteRestrictedDialog().show(((ZMActivity) context).getSupportFragmentManager(), InviteFragment.InviteRestrictedDialog.class.getName());
                                }
                            } else {
                                Context context1 = getContext();
                                if (context1 instanceof ZMActivity) {
                                    new InviteFragment.InviteFailedDialog().show(((ZMActivity) context1).getSupportFragmentManager(), InviteFragment.InviteFailedDialog.class.getName());
                                }
                            }
                        } else {
                            MeetingUtils.returnToConf(activity);
                        }
                    }
                }
            }
        } else if (menuItem.getAction() == RoomMenuItem.ACTION_STAR) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger != null) {
                // Reloads only when the messenger reports that the star flag was set, so a refused
                // change leaves the list as it is.
                if (zoomMessenger.starSessionSetStar(contact.getJid(), true)) {
                    loadRooms();
                }
            }
        } else if (menuItem.getAction() == RoomMenuItem.ACTION_UNSTAR) {
            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            String jid;
            // Same prefix stripping as for invites, so unstarring the "!r1" copy clears the star
            // on "r1".
            if (!TextUtils.isEmpty(contact.getJid())
                    && !TextUtils.isEmpty(contact.getSortKey())
                    && contact.getSortKey().charAt(0) == '!') {
                jid = contact.getJid().substring(1);
            } else {
                jid = contact.getJid();
            }
            if (zoomMessenger != null) {
                // The reload removes the prefixed copy, because the room is no longer in the
                // starred sessions.
                if (zoomMessenger.starSessionSetStar(jid, false)) {
                    loadRooms();
                }
            }
        }
    }

    /**
     * Places a call to the room after stripping any star prefix. A context that is not an Activity
     * makes this a silent no-op.
     */
    private void callContact(int abCallType, @NonNull IMAddrBookItem item) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        String jid;
        if (!TextUtils.isEmpty(item.getJid()) && !TextUtils.isEmpty(item.getSortKey()) && item.getSortKey().charAt(0) == '!') {
            jid = item.getJid().substring(1);
        } else {
            jid = item.getJid();
        }

        Activity activity = (Activity) context;

        // A non-zero result is logged and then mapped to a dialog: 18 to the restricted dialog,
        // anything else to the call error dialog, which receives the code. Both casts assume the
        // Activity is a ZMActivity.
        int ret = ConfActivity.inviteToVideoCall(activity, jid, abCallType);
        ZMLog.i(LOG_TAG, "callABContact: abCallType=%d, ret=%d", abCallType, ret);
        if (ret != 0) {
            ZMLog.e(LOG_TAG, "callABContact: call contact failed!");
            if (ret == 18) {
                new InviteFragment.InviteRestrictedDialog().show(((ZMActivity) activity).getSupportFragmentManager(), InviteFragment.InviteRestrictedDialog.class.getName());
            } else {
                IMView.CallErrorDialog.showDialog(((ZMActivity) activity).getSupportFragmentManager(), IMView.CallErrorDialog.class.getName(), ret);
            }
        }
    }

    /**
     * Runs the same invite flow as the invite menu action, without the call-status check. A
     * missing jid or a non-ZMActivity context on failure ends it quietly.
     */
    private void inviteContact(@NonNull IMAddrBookItem addrBookItem) {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (ZmStringUtils.isEmptyOrNull(addrBookItem.getJid())) {
            return;
        }

        String jid;
        if (!TextUtils.isEmpty(addrBookItem.getJid()) && !TextUtils.isEmpty(addrBookItem.getSortKey()) && addrBookItem.getSortKey().charAt(0) == '!') {
            jid = addrBookItem.getJid().substring(1);
        } else {
            jid = addrBookItem.getJid();
        }
        String[] tos = {jid};
        String groupCallId = PTApp.getInstance().getActiveCallId();
        long meetingNumber = PTApp.getInstance().getActiveMeetingNo();
        String message = activity.getString(R.string.zm_msg_invitation_message_template);
        int ret = PTAppDelegation.getInstance().inviteBuddiesToConf(tos, null, groupCallId, meetingNumber, message);
        ZMLog.i(LOG_TAG, "inviteABContact: ret=%d", ret);
        if (ret != 0) {
            if (ret == 18) {
                if (!(context instanceof ZMActivity)) {
                    return;
                }
                new InviteFragment.InviteRestrictedDialog().show(((ZMActivity) context).getSupportFragmentManager(), InviteFragment.InviteRestrictedDialog.class.getName());
            } else {
                Context context1 = getContext();
                if (!(context1 instanceof ZMActivity)) {
                    return;
                }
                new InviteFragment.InviteFailedDialog().show(((ZMActivity) context1).getSupportFragmentManager(), InviteFragment.InviteFailedDialog.class.getName());
            }
        } else {
            MeetingUtils.returnToConf(activity);
        }
    }

    @SuppressWarnings("unused")
    private void showNotInMeetingDialog() {
        Context context = getContext();
        if (!(context instanceof ZMActivity)) {
            return;
        }
        new InviteFragment.InviteFailedDialog().show(((ZMActivity) context).getSupportFragmentManager(), InviteFragment.InviteFailedDialog.class.getName());
    }

    @SuppressWarnings("unused")
    private static void showInviteFailure(@NonNull Activity activity) {
        MeetingUtils.returnToConf(activity);
    }

    /**
     * Rows that do not hold an IMAddrBookItem are ignored, so only contact rows open the menu.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, int pos, long id) {
        Object obj = getItemAtPosition(pos);
        if (!(obj instanceof IMAddrBookItem)) {
            return;
        }

        final IMAddrBookItem item = (IMAddrBookItem) obj;
        showContextMenu(item);
    }

    /**
     * Updates one room in place, and only if the adapter already holds that jid. It returns
     * without change when the messenger, the buddy or the converted item is missing.
     */
    private void refreshRoom(String roomJid) {
        if (adapter == null || !adapter.isContainRoom(roomJid)) {
            return;
        }
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(roomJid);
        if (buddy == null) {
            return;
        }

        IMAddrBookItem dataItem = IMAddrBookItem.fromZoomBuddy(buddy);
        if (dataItem == null) {
            return;
        }

        // Stored under the buddy's jid as returned by the messenger.
        adapter.addOrUpdateItem(dataItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            refreshHandler.removeMessages(MSG_REFRESH);
        } else {
            if (!refreshHandler.hasMessages(MSG_REFRESH)) {
                refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * The action constants double as menu item ids, and onMenuAction compares getAction against
     * them.
     */
    public static final class RoomMenuItem extends ZMSimpleMenuItem {
        public static final int ACTION_VIDEO_CALL = 0;
        public static final int ACTION_AUDIO_CALL = 1;
        public static final int ACTION_INVITE_TO_CONF = 2;
        public static final int ACTION_STAR = 3;
        public static final int ACTION_UNSTAR = 4;

        public RoomMenuItem(String label, int action) {
            // The superclass takes the action first and the label second, the reverse of this
            // constructor's order.
            super(action, label);
        }
    }
}
