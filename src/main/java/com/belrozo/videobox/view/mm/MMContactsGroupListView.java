/*
 * Shows the messenger's channel-type groups (those whose isRoom() is true) as a list. Tapping a
 * row opens the group chat, or, when the messenger chat option is 2, offers a video or audio call
 * that goes through a confirm dialog before starting. Long-pressing a row offers clearing the
 * chat's messages or toggling its mute state. Most update methods refresh the adapter at once only
 * while the parent fragment is resumed; otherwise they set a pending flag, and checkPendingRefresh
 * must later be called to apply it. Without setParentFragment, every such update stays pending.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.MMChatActivity;
import com.belrozo.videobox.event.GroupEventInfo;
import com.belrozo.videobox.fragment.IMFragment;
import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.IMView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class MMContactsGroupListView extends ListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Log tag used by startGroupCall and onItemLongClick.
     */
    @NonNull
    private static final String TAG = "MMContactsGroupListView";

    /**
     * Created in initView, which every constructor calls, so it is non-null after construction.
     * Items are MMZoomGroup objects looked up and removed by group id.
     */
    private MMContactsGroupAdapter mAdapter;

    /**
     * Stays null until setParentFragment is called; while null, isParentResumed returns false and
     * updates are deferred through mNeedPendingRefresh.
     */
    @Nullable
    private IMFragment mParentFragment;

    /**
     * Every constructor calls initView, so the adapter and both listeners are wired however the
     * view is created.
     */
    public MMContactsGroupListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MMContactsGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MMContactsGroupListView(Context context) {
        super(context);
        initView();
    }

    /**
     * Registers this view as its own click and long-click listener, which makes onItemClick and
     * onItemLongClick the entry points for user input.
     */
    private void initView() {
        mAdapter = new MMContactsGroupAdapter(getContext());
        setAdapter(mAdapter);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    /**
     * Filtering is left entirely to the adapter; no messenger data is read here.
     */
    public final void filterGroups(String keyword) {
        mAdapter.filter(keyword);
    }

    /**
     * Rebuilds the list from scratch out of the messenger's groups. If the messenger or the
     * notification settings are unavailable, it returns before clearing, so the old rows stay on
     * screen. Unlike the other update methods, it notifies the adapter even when the parent
     * fragment is not resumed.
     */
    public final void refreshGroups() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        // Clearing first makes groups that no longer exist in the messenger disappear from the
        // list.
        mAdapter.clearAll();
        int count = zoomMessenger.getGroupCount();
        for (int i = 0; i < count; i++) {
            ZoomGroup group = zoomMessenger.getGroupAt(i);
            if (group == null) {
                continue;
            }
            // Mute state comes from the notification settings, not from the group itself. Groups
            // that are not rooms are converted but never added.
            MMZoomGroup groupItem = MMZoomGroup.initWithZoomGroup(group);
            groupItem.setMuted(settingMgr.isMutedSession(groupItem.getGroupId()));
            if (groupItem.isRoom()) {
                mAdapter.addOrUpdateItem(groupItem);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setParentFragment(IMFragment parentFragment) {
        mParentFragment = parentFragment;
    }

    /**
     * A fragment that is attached but paused counts as not resumed, which sends updates down the
     * pending-refresh path.
     */
    private boolean isParentResumed() {
        if (mParentFragment == null) {
            return false;
        }
        return mParentFragment.isResumed();
    }

    /**
     * update the mute state of the given groups
     *
     * @param groupIds groups to update
     */
    public final void updateMutedGroups(List<String> groupIds) {
        // A null or empty list changes nothing and leaves the pending flag untouched.
        if (ZmCollectionsUtils.isCollectionEmpty(groupIds)) {
            return;
        }

        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }
        // The messenger is only required to be present. If it is missing, no mute state is
        // updated.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        // Ids with no row in the adapter are skipped, so this only updates existing rows and never
        // adds new ones.
        for (String sessionId : groupIds) {
            MMZoomGroup group = mAdapter.findGroup(sessionId);
            if (group == null) {
                continue;
            }

            group.setMuted(settingMgr.isMutedSession(sessionId));
        }

        // This is the shared deferral rule. The adapter is notified only while the fragment is
        // resumed; otherwise the flag is set so checkPendingRefresh can redraw later.
        if (isParentResumed()) {
            mAdapter.notifyDataSetChanged();
        } else {
            mNeedPendingRefresh = true;
        }
    }

    /**
     * 刷新Session的 Mute状态，
     * 本方法遍历Adapter内的每一个item，如果是MMZoomGroup对象，则更新其Mute状态
     */
    public final void refreshMuteStatus() {
        // Without a settings manager, nothing changes and no refresh is requested.
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }
        // Every row is visited, but only MMZoomGroup items are updated. Any other item type the
        // adapter returns is skipped.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Object obj = mAdapter.getItem(i);
            if (!(obj instanceof MMZoomGroup)) {
                continue;
            }

            MMZoomGroup group = (MMZoomGroup) obj;
            group.setMuted(settingMgr.isMutedSession(group.getGroupId()));
        }

        if (isParentResumed()) {
            mAdapter.notifyDataSetChanged();
        } else {
            mNeedPendingRefresh = true;
        }
    }

    /**
     * sync muted sessions
     *
     * @param sessionIds muted sessions need sync
     */
    public final void syncMutedGroups(List<String> sessionIds) {
        // Works like updateMutedGroups, except that it does not require the messenger to be
        // available.
        if (ZmCollectionsUtils.isCollectionEmpty(sessionIds)) {
            return;
        }

        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        for (String sessionId : sessionIds) {
            MMZoomGroup group = mAdapter.findGroup(sessionId);
            if (group == null) {
                continue;
            }

            group.setMuted(settingMgr.isMutedSession(sessionId));
        }

        if (isParentResumed()) {
            mAdapter.notifyDataSetChanged();
        } else {
            mNeedPendingRefresh = true;
        }
    }

    /**
     * Notifies at once regardless of the fragment's state, and does not clear mNeedPendingRefresh.
     */
    public final void refreshList() {
        mAdapter.notifyDataSetChanged();
    }

    private void onSessionEvent(@Nullable GroupEventInfo groupEventInfo) {
        if (groupEventInfo == null || ZmStringUtils.isEmptyOrNull(groupEventInfo.getSessionId())) {
            return;
        }

        String sessionId = groupEventInfo.getSessionId();
        NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
        if (settingMgr == null) {
            return;
        }

        MMZoomGroup group = mAdapter.findGroup(sessionId);
        if (group != null) {
            group.setMuted(settingMgr.isMutedSession(sessionId));
            if (isParentResumed()) {
                mAdapter.notifyDataSetChanged();
            } else {
                mNeedPendingRefresh = true;
            }
        }
    }

    private void onGroupChanged(String groupId) {
        updateGroup(groupId, true);
    }

    /**
     * update a single group from ZoomMessenger save to ListView
     *
     * @param groupId session id
     * @param refresh if refresh ui immediately
     */
    public final void updateGroup(String groupId, boolean refresh) {
        // Re-reads one group from the messenger. The row is removed when the group is missing, has
        // zero members, or is not a room. For example, a room whose member count drops to 0 goes
        // to removeGroupItem, which refreshes or sets the pending flag whatever the refresh
        // argument is. On the add-or-update path, the adapter is notified only when refresh is
        // true and the fragment is resumed. Otherwise no pending flag is set, so a caller passing
        // false must redraw itself, for example through refreshList.
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        boolean shouldRemove = false;
        if (group != null) {
            MMZoomGroup zoomGroup = MMZoomGroup.initWithZoomGroup(group);
            if (zoomGroup.getMemberCount() > 0
                    && zoomGroup.isRoom()) {
                mAdapter.addOrUpdateItem(zoomGroup);
            } else {
                shouldRemove = true;
            }
        } else {
            shouldRemove = true;
        }

        if (shouldRemove) {
            removeGroupItem(groupId);
            return;
        }

        if (isParentResumed() && refresh) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onGroupAction(@NonNull GroupAction groupAction) {
        // action types 2 and 5 take the group out of the list
        if (groupAction.getActionType() == 2
                || groupAction.getActionType() == 5) {
            removeGroupItem(groupAction.getGroupId());
        } else {
            updateGroup(groupAction.getGroupId(), true);
        }
    }

    /**
     * remove a group
     *
     * @param groupId group id
     */
    public final void removeGroup(String groupId) {
        // Public entry that behaves exactly like removeGroupItem.
        removeGroupItem(groupId);
    }

    /**
     * 从列表中移除一个group
     *
     * @param groupId group ID
     */
    public final void removeGroupItem(String groupId) {
        if (mAdapter == null) {
            return;
        }
        // An id with no row returns here, so removing an unknown group neither redraws nor sets
        // the pending flag.
        MMZoomGroup zoomGroup = mAdapter.findGroup(groupId);
        if (zoomGroup == null) {
            return;
        }

        // Removal goes by id. findGroup above has already confirmed that the row exists.
        mAdapter.removeItem(groupId);
        if (isParentResumed()) {
            mAdapter.notifyDataSetChanged();
        } else {
            mNeedPendingRefresh = true;
        }
    }

    private void onGroupUpdated(String groupId) {
        updateGroup(groupId, true);
    }


    private void joinGroupChat(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.imChatGetOption() != 2) {
            // get join group first set first
            Set<String> set = PreferenceUtil.readStringSet("ZM_MM_Group_Desc_Join_First_Set");
            if (set != null) {
                set.add(groupId);
            } else {
                set = new HashSet<>();
                set.add(groupId);
            }
            PreferenceUtil.saveStringSet("ZM_MM_Group_Desc_Join_First_Set", set);

            // open the group chat
            MMChatActivity.showAsGroupChat((ZMActivity) getContext(), groupId);
        }

    }


    private static void startChatActivity(@NonNull final ZMActivity activity, String groupId) {
        MMChatActivity.showAsGroupChat(activity, groupId);
    }

    /**
     * 显示呼叫列表
     *
     * @param group
     */
    private void showCallMenu(@NonNull final MMZoomGroup group) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        int callStatus = PTApp.getInstance().getCallStatus();
        if (callStatus == 2) {
            return;
        }

        final ZMMenuAdapter<ContextMenuItem> menuAdapter = new ZMMenuAdapter<>(context, false);

        List<ContextMenuItem> menuItems = new ArrayList<>();
        String title = group.getGroupName();

        ContextMenuItem removeItem = new ContextMenuItem(context.getString(R.string.zm_btn_video_call), ContextMenuItem.ACTION_VIDEO_CALL);
        menuItems.add(removeItem);
        ContextMenuItem incomingItem = new ContextMenuItem(context.getString(R.string.zm_btn_audio_call), ContextMenuItem.ACTION_AUDIO_CALL);
        menuItems.add(incomingItem);
        menuAdapter.addAll(menuItems);

        ZMAlertDialog dialog = new ZMAlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextMenuItem menuItem = menuAdapter.getItem(which);
                        onGroupMenuAction(group, menuItem);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Call status is read again when an item is chosen rather than when the menu was built. A call
     * is attempted only while the status is 0, and any other status ignores the choice without
     * feedback.
     */
    private void onGroupMenuAction(MMZoomGroup group, ContextMenuItem menuItem) {
        if (menuItem.getAction() == ContextMenuItem.ACTION_AUDIO_CALL) {
            if (PTApp.getInstance().getCallStatus() == 0) {
                startAudioCall(group);
            }
        } else if (menuItem.getAction() == ContextMenuItem.ACTION_VIDEO_CALL
                && PTApp.getInstance().getCallStatus() == 0) {
            startVideoCall(group);
        }
    }

    /**
     * Asks for confirmation with call type 6 when the call status is 0; otherwise it shows the
     * busy toast.
     */
    private void startAudioCall(MMZoomGroup group) {
        if (PTApp.getInstance().getCallStatus() == 0) {
            confirmGroupCall(group, 6);
        } else {
            showCallBusyToast();
        }
    }

    /**
     * Same as startAudioCall, but passes call type 3.
     */
    private void startVideoCall(MMZoomGroup group) {
        if (PTApp.getInstance().getCallStatus() == 0) {
            confirmGroupCall(group, 3);
        } else {
            showCallBusyToast();
        }
    }

    /**
     * Returns quietly if the view has no context.
     */
    final void showCallBusyToast() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Toast.makeText(context, R.string.zm_msg_cannot_start_call_while_in_another_meeting, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the positive button starts the call. The negative button has no listener, so it just
     * dismisses the dialog.
     */
    private void confirmGroupCall(final MMZoomGroup group, final int abCallType) {
        new ZMAlertDialog.Builder(getContext())
                .setTitle(R.string.zm_title_start_group_call)
                .setMessage(R.string.zm_msg_confirm_group_call)
                .setPositiveButton(R.string.zm_btn_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        startGroupCall(group, abCallType);
                    }
                })
                .setNegativeButton(R.string.zm_btn_no, null)
                .show();
    }

    /**
     * ConfActivity reports success as 0. Any other value is logged and passed to the call error
     * dialog as its code. The context must be a ZMActivity, because its fragment manager hosts
     * that dialog.
     */
    private void startGroupCall(@Nullable MMZoomGroup group, int abCallType) {
        if (group == null) {
            return;
        }

        int ret = ConfActivity.startGroupCall(getContext(), group.getGroupId(), abCallType);
        ZMLog.i(TAG, "callABContact: abCallType=%d, ret=%d", abCallType, ret);

        if (ret != 0) {
            ZMLog.e(TAG, "callABContact: call contact failed!");
            IMView.CallErrorDialog.showDialog(((ZMActivity) getContext()).getSupportFragmentManager(), IMView.CallErrorDialog.class.getName(), ret);
        }
    }

    /**
     * Rows that are not groups are ignored. When the chat option is 2, tapping shows a call menu
     * titled with the group name, unless the call status is 2, in which case nothing happens.
     * Video is added first and audio second, so the dialog's which index (0 or 1) maps straight to
     * those items. For any other chat option, the group chat opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Object obj = mAdapter.getItem(position);
        if (!(obj instanceof MMZoomGroup)) {
            return;
        }

        final MMZoomGroup group = (MMZoomGroup) obj;

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }
        if (zoomMessenger.imChatGetOption() == 2) {
            final Context context = getContext();
            if (context == null) {
                return;
            }

            int callStatus = PTApp.getInstance().getCallStatus();
            if (callStatus == 2) {
                return;
            }
            final ZMMenuAdapter<ContextMenuItem> menuAdapter = new ZMMenuAdapter<>(context, false);

            List<ContextMenuItem> menuItems = new ArrayList<>();
            String title = group.getGroupName();
            ContextMenuItem removeItem = new ContextMenuItem(context.getString(R.string.zm_btn_video_call), ContextMenuItem.ACTION_VIDEO_CALL);
            menuItems.add(removeItem);
            ContextMenuItem incomingItem = new ContextMenuItem(context.getString(R.string.zm_btn_audio_call), ContextMenuItem.ACTION_AUDIO_CALL);
            menuItems.add(incomingItem);
            menuAdapter.addAll(menuItems);

            ZMAlertDialog dialog = new ZMAlertDialog.Builder(context)
                    .setTitle(title)
                    .setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextMenuItem menuItem = menuAdapter.getItem(which);
                            onGroupMenuAction(group, menuItem);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }

        // Casting the context assumes the view sits inside a ZMActivity.
        MMChatActivity.showAsGroupChat((ZMActivity) getContext(), group.getGroupId());
    }

    /**
     * Set by updates that arrive while the parent fragment is not resumed. Only
     * checkPendingRefresh clears it.
     */
    private boolean mNeedPendingRefresh = false;

    /**
     * pending refresh is set when the fragment is not resumed
     */
    public final void checkPendingRefresh() {
        // Meant to be called when the parent becomes visible again. It redraws once and resets the
        // flag, and does nothing when no update was deferred.
        if (mNeedPendingRefresh && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mNeedPendingRefresh = false;
        }
    }

    /**
     * Returns false for rows that are not groups, leaving the press unconsumed; otherwise it shows
     * a menu and returns true. The menu holds a delete item with action 0 and a mute toggle with
     * action 7. Labels depend on isRoom and isMuted: for example, a muted room gets the
     * unmute-channel text, and an unmuted non-room gets the mute-muc text.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Object obj = mAdapter.getItem(position);
        if (!(obj instanceof MMZoomGroup)) {
            return false;
        }

        final MMZoomGroup session = (MMZoomGroup) obj;
        {
            // The context is cast to ZMActivity because the menu and its strings are built from
            // it.
            final ZMActivity activity = (ZMActivity) getContext();
            if (activity == null) {
                ZMLog.e(TAG, "onItemClick, activity is null");
                return false;
            }

            final ZMMenuAdapter<MMChatsListView.ChatsListMenuItem> menuAdapter = new ZMMenuAdapter<>(activity, false);

            List<MMChatsListView.ChatsListMenuItem> menuItems = new ArrayList<>();
            String title = activity.getString(R.string.zm_mm_title_chatslist_context_menu_channel_chat_59554);
            MMChatsListView.ChatsListMenuItem removeItem;
            // 删除对话
            if (session.isRoom()) {
                removeItem = new MMChatsListView.ChatsListMenuItem(activity.getString(R.string.zm_mm_lbl_delete_channel_chat_59554), 0);
                title = activity.getString(R.string.zm_mm_title_chatslist_context_menu_channel_chat_59554);
            } else {
                removeItem = new MMChatsListView.ChatsListMenuItem(activity.getString(R.string.zm_mm_lbl_delete_muc_chat_59554), 0);
                title = activity.getString(R.string.zm_mm_title_chatslist_context_menu_channel_chat_59554);
            }

            menuItems.add(removeItem);
            String muteAction;
            if (session.isMuted()) {
                // unmute session
                if (session.isRoom()) {
                    muteAction = activity.getString(R.string.zm_msg_unmute_channel_140278);
                } else {
                    muteAction = activity.getString(R.string.zm_msg_unmute_muc_140278);
                }
            } else {
                // mute session
                if (session.isRoom()) {
                    muteAction = activity.getString(R.string.zm_msg_mute_channel_140278);
                } else {
                    muteAction = activity.getString(R.string.zm_msg_mute_muc_140278);
                }
            }
            // Action 7 is what onChatsListMenuAction checks for the mute toggle.
            MMChatsListView.ChatsListMenuItem muteItem = new MMChatsListView.ChatsListMenuItem(muteAction, 7);
            menuItems.add(muteItem);
            menuAdapter.addAll(menuItems);

            ZMAlertDialog dialog = new ZMAlertDialog.Builder(activity)
                    .setTitle(title)
                    .setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MMChatsListView.ChatsListMenuItem menuItem = menuAdapter.getItem(which);
                            onChatsListMenuAction(session, menuItem);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

        return true;
    }

    /**
     * Action 0 clears every message of the group's chat session. Only when that succeeds is the
     * hosting IMActivity told which session was cleared. Action 7 flips the mute state, writes it
     * to the settings manager, reads the stored value back into the row, and redraws at once. The
     * hint after muting is shown only once: the preference defaults to true and is saved as false
     * after the first display, so later mutes skip it, and unmuting never shows it.
     */
    private void onChatsListMenuAction(@NonNull MMZoomGroup session, MMChatsListView.ChatsListMenuItem menuItem) {
        // 0: clear the chat, 7: toggle mute
        if (menuItem.getAction() == 0) {
            final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }
            // If the messenger has no session for this group id, nothing is cleared.
            ZoomChatSession chatSession = zoomMessenger.findSessionById(session.getGroupId());
            if (chatSession == null) {
                return;
            }
            if (chatSession.clearAllMessages()) {
                IMFragment imFragment = mParentFragment;
                String groupId = session.getGroupId();
                FragmentActivity activity = imFragment.getActivity();
                if (activity instanceof IMActivity) {
                    ((IMActivity) activity).onSessionMessagesCleared(groupId);
                }
            }
        } else if (menuItem.getAction() == 7) {
            final NotificationSettingMgr settingMgr = PTApp.getInstance().getNotificationSettingMgr();
            if (settingMgr == null) {
                return;
            }

            // The row's mute value is read back from the settings manager rather than set to
            // newMute, so the list shows whatever the manager actually stored.
            boolean newMute = !session.isMuted();
            settingMgr.setMuteSession(session.getGroupId(), newMute);
            session.setMuted(settingMgr.isMutedSession(session.getGroupId()));
            mAdapter.notifyDataSetChanged();
            Context context = getContext();
            // The hint needs a ZMActivity context for its fragment manager; with any other
            // context, the hint is skipped and the preference stays unchanged.
            if (newMute && PreferenceUtil.readBooleanValue("ZM_MM_FIRST_MUTE_GROUP", true)
                    && context instanceof ZMActivity) {
                MessageDialogFragment.newInstance(session.isRoom() ? R.string.zm_msg_mute_channel_hint_140278 : R.string.zm_msg_mute_muc_hint_140278)
                                     .setButtonText(R.string.zm_btn_got_it)
                                     .show(((ZMActivity) context).getSupportFragmentManager(), MessageDialogFragment.class.getName());
                PreferenceUtil.saveBooleanValue("ZM_MM_FIRST_MUTE_GROUP", false);
            }
        }
    }

    /**
     * 单击事件
     *
     * @param group group object
     */
    private void onGroupClicked(@NonNull final MMZoomGroup group) {
        final ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        if (zoomMessenger.imChatGetOption() == 2) {
            final Context context = getContext();
            if (context == null) {
                return;
            }

            int callStatus = PTApp.getInstance().getCallStatus();
            if (callStatus == 2) {
                return;
            }
            final ZMMenuAdapter<ContextMenuItem> menuAdapter = new ZMMenuAdapter<>(context, false);

            List<ContextMenuItem> menuItems = new ArrayList<>();
            String title = group.getGroupName();
            ContextMenuItem removeItem = new ContextMenuItem(context.getString(R.string.zm_btn_video_call), ContextMenuItem.ACTION_VIDEO_CALL);
            menuItems.add(removeItem);
            ContextMenuItem incomingItem = new ContextMenuItem(context.getString(R.string.zm_btn_audio_call), ContextMenuItem.ACTION_AUDIO_CALL);
            menuItems.add(incomingItem);
            menuAdapter.addAll(menuItems);

            ZMAlertDialog dialog = new ZMAlertDialog.Builder(context)
                    .setTitle(title)
                    .setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ContextMenuItem menuItem = menuAdapter.getItem(which);
                            onGroupMenuAction(group, menuItem);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return;
        }
        MMChatActivity.showAsGroupChat((ZMActivity) getContext(), group.getGroupId());
    }

    /**
     * Menu item for the call menu. Its constructor takes label then action and passes them to
     * ZMSimpleMenuItem in the reverse order.
     */
    public static final class ContextMenuItem extends ZMSimpleMenuItem {
        /**
         * Compared against getAction() in onGroupMenuAction; the video item is added to the menu
         * first, at index 0.
         */
        public static final int ACTION_VIDEO_CALL = 0;
        public static final int ACTION_AUDIO_CALL = 1;

        public ContextMenuItem(String label, int action) {
            super(action, label);
        }
    }
}
