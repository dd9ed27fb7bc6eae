/*
 * Lets a host pick a new host from the participant list before leaving, using a debounced search
 * box and an assign button. Conference and user-event listeners are attached only while the panel
 * is both visible and activated. The listenerRegistered flag makes sure they are added once.
 * Hiding the panel with GONE detaches them and resets the search, the selection and the adapter.
 * User events trigger refreshes that reload the adapter and update the search, button and
 * empty-tip views. All navigation goes through the LeaveAssignHostCallback held by
 * ZmAssignHostMgr.
 */
package com.belrozo.videobox.view.panel;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.ZmAssignHostMgr;
import com.belrozo.videobox.confapp.meeting.SelectHostItem;
import com.belrozo.videobox.confapp.meeting.optimize.ZMConfPListUserEventPolicy;
import com.belrozo.videobox.dataregion.ConfPermissionHelper;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.view.SelectParticipantsAdapter;
import com.belrozo.videobox.view.adapter.SelectNewHostAdapter;

import java.util.Collection;

import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.QuickSearchListView;
import us.zoom.videomeetings.R;

/**
 * Implements ZMConfPListUserEventPolicy.CallBack, so the policy started in registerListeners
 * reports participant-list changes to onRefreshAll and onSmallBatchUsers.
 */
public class ZmLeaveAssignHostPanel extends LinearLayout implements View.OnClickListener, ZMConfPListUserEventPolicy.CallBack {
    private static final String TAG = "ZmLeaveAssignHostPanel";
    @Nullable
    private View backButton;
    @Nullable
    private Button assignButton;
    @Nullable
    private EditText searchEdit;
    @Nullable
    QuickSearchListView attendeesList;
    @Nullable
    private View noParticipantsTip;
    @Nullable
    SelectParticipantsAdapter adapter;

    /**
     * Guards against adding confListener and starting userEventPolicy twice. Only
     * registerListeners sets it and only unregisterListeners clears it.
     */
    private boolean listenerRegistered = false;
    /**
     * Set by activate and cleared by deactivate; registration also requires the panel to be
     * VISIBLE.
     */
    private boolean active = false;

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * panel. Both debounce runnables run on it.
     */
    @NonNull
    private Handler handler = new Handler();
    @NonNull
    private ZMConfPListUserEventPolicy userEventPolicy = new ZMConfPListUserEventPolicy();

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = getItemAt(position);
            // Rows that are not a SelectHostItem are ignored.
            if (!(object instanceof SelectHostItem)) {
                return;
            }
            SelectHostItem item = (SelectHostItem) object;
            ZMLog.i("onItemClick", "onItemClick, name: " + item.getScreenName(), new Object[0]);
            // Records the choice in ZmAssignHostMgr, then redraws the list so the shown selection
            // follows it.
            ZmAssignHostMgr.getInstance().onSelectUser(item);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // 得到对应位置的列表数据项
        @Nullable
        private Object getItemAt(int position) {
            if (adapter != null && attendeesList != null) {
                return attendeesList.getItemAtPosition(position);
            } else {
                return null;
            }
        }
    };

    /**
     * Applies the current search text as the adapter filter and then updates only the assign
     * button and the empty tip. It never calls updateData, so a filter that leaves no rows shows
     * the tip instead of navigating back.
     */
    @NonNull
    private Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            String filter = searchEdit.getText().toString();
            adapter.setFilter(filter);
            updateButtons();
        }
    };

    /**
     * Wraps refreshData so that scheduleRefresh can post and cancel it by identity.
     */
    @NonNull
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshData();
        }
    };

    /**
     * Both methods return true for the codes they handle, including codes that need no action, and
     * false for any other code.
     */
    @NonNull
    private ConfUI.IConfUIListener confListener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onUserEvent(int type, long userId, int userStatus) {
            switch (type) {
                case 0:
                    break;
                case 1:
                    LeaveAssignHostCallback leaveAssignHostCallback = ZmAssignHostMgr.getInstance().getILeaveAssignHostCallBack();
                    // On user event type 1, losing host privilege sends the panel back through the
                    // callback.
                    if (!ConfPermissionHelper.hasHostPrivilege() && leaveAssignHostCallback != null) {
                        leaveAssignHostCallback.onBackRequested();
                        return true;
                    }

                    break;
                default:
                    return false;
            }

            return true;
        }

        @Override
        public boolean onUserStatusChanged(int status, long userId, int attrMask) {
            switch (status) {
                case 1:
                    LeaveAssignHostCallback leaveAssignHostCallback = ZmAssignHostMgr.getInstance().getILeaveAssignHostCallBack();
                    // Status 1 is checked against isDisplayAsHostSelf instead. If this user no
                    // longer shows as host, the panel asks to go back.
                    if (!MeetingUtils.isDisplayAsHostSelf() && leaveAssignHostCallback != null) {
                        leaveAssignHostCallback.onBackRequested();
                        return true;
                    }

                    break;
                case 44:
                case 45:
                    break;
                default:
                    return false;
            }

            return true;
        }
    };

    @NonNull
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels the pending filter and posts it again. Typing 'ab' quickly
            // therefore filters once, with 'ab', 300 ms after the last keystroke.
            handler.removeCallbacks(filterRunnable);
            handler.postDelayed(filterRunnable, 300);
        }
    };

    public ZmLeaveAssignHostPanel(Context context) {
        this(context, null);
    }

    public ZmLeaveAssignHostPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Does all view setup inline. Listeners stay detached until activate is called and the panel
     * is VISIBLE.
     */
    public ZmLeaveAssignHostPanel(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View root = inflate(context, R.layout.zm_fragment_select_new_host, this);
        backButton = root.findViewById(R.id.btnBack);
        assignButton = (Button) root.findViewById(R.id.btnAssign);
        searchEdit = (EditText) root.findViewById(R.id.edtSearch);
        attendeesList = (QuickSearchListView) root.findViewById(R.id.attendeesListView);

        attendeesList.hideDiver();
        attendeesList.setTransparentBg();
        noParticipantsTip = root.findViewById(R.id.tipNoParticipants);
        if (searchEdit != null) {
            searchEdit.addTextChangedListener(searchWatcher);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        if (assignButton != null) {
            assignButton.setOnClickListener(this);
        }

        initAdapter();
    }
    /**
     * Only VISIBLE and GONE act here. VISIBLE tries to register, which still depends on active.
     * GONE detaches the listeners and resets state. INVISIBLE leaves both unchanged.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            registerListeners();
        } else if (visibility == View.GONE){
            unregisterListeners();
            resetState();
        }
    }


    public final void activate() {
        active = true;
        // Registration is skipped while the panel is detached; a later setVisibility(VISIBLE) or
        // activate call performs it.
        if (!isAttachedToWindow()) {
            return;
        }
        registerListeners();
    }

    public final void deactivate() {
        // Detaches listeners without resetting the search or the selection, unlike hiding with
        // GONE.
        active = false;
        unregisterListeners();
    }


    // region Listeners
    private void registerListeners() {
        // Both visibility and the active flag must hold. Together with listenerRegistered, this
        // makes repeated calls no-ops.
        if (getVisibility() != View.VISIBLE || !active) {
            return;
        }

        if (listenerRegistered) {
            return;
        }

        ZMLog.d(TAG, "registerListener", new Object[0]);

        listenerRegistered = true;

        ConfUI.getInstance().addListener(confListener);
        userEventPolicy.setmCallBack(this);
        userEventPolicy.start();

        // Loads the list right away, so it is current as soon as listening starts.
        updateData();
    }

    private void unregisterListeners() {
        if (!listenerRegistered) {
            return;
        }


        ZMLog.d(TAG, "unRegisterListener", new Object[0]);

        listenerRegistered = false;
        // Drops pending filter and refresh runnables so that neither runs after detaching.
        handler.removeCallbacksAndMessages(null);

        ConfUI.getInstance().removeListener(confListener);
        userEventPolicy.end();
    }
    // endregion

    @Override
    public void onClick(View v) {
        // The callback is read from ZmAssignHostMgr on each click and may be null. In that case
        // the click does nothing beyond clearing the search.
        LeaveAssignHostCallback callback = ZmAssignHostMgr.getInstance().getILeaveAssignHostCallBack();
        if (v == backButton) {
            // 清除search文字
            if (searchEdit != null) {
                // Clearing non-empty text fires searchWatcher, which posts a filter run 300 ms
                // later.
                if (!ZmStringUtils.isEmptyOrNull(searchEdit.getText().toString())) {
                    searchEdit.setText("");
                }
            }

            if (callback != null) {
                callback.onBackRequested();
            }
        } else if (v == assignButton) {
            if (callback != null) {
                callback.onAssignRequested();
            }
        }
    }

    @Override
    public void onRefreshAll(boolean requireFull) {
        // A full refresh goes straight to refreshData; other refreshes are coalesced by
        // scheduleRefresh.
        if (requireFull) {
            refreshData();
        } else {
            scheduleRefresh();
        }
    }

    @Override
    public void onSmallBatchUsers(int action, @Nullable Collection<String> userIds) {
        switch (action) {
            // Only batch action 2 triggers a refresh; other actions are ignored.
            case 2:
                scheduleRefresh();
                break;
        }
    }

    @Override
    public void onPerformExtraActionForUsers(int action, @Nullable Collection<String> userIds) {}

    private void initViews(Context context) {
        View root = inflate(context, R.layout.zm_fragment_select_new_host, this);
        backButton = root.findViewById(R.id.btnBack);
        assignButton = (Button) root.findViewById(R.id.btnAssign);
        searchEdit = (EditText) root.findViewById(R.id.edtSearch);
        attendeesList = (QuickSearchListView) root.findViewById(R.id.attendeesListView);

        attendeesList.hideDiver();
        attendeesList.setTransparentBg();
        noParticipantsTip = root.findViewById(R.id.tipNoParticipants);
        if (searchEdit != null) {
            searchEdit.addTextChangedListener(searchWatcher);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        if (assignButton != null) {
            assignButton.setOnClickListener(this);
        }

        initAdapter();
    }

    private void initAdapter() {
        SelectNewHostAdapter newHostAdapter = new SelectNewHostAdapter(getContext());
        if (attendeesList != null) {
            // A SelectNewHostAdapter is bound only when the list view exists. With no list,
            // adapter stays null and updateData asks to go back.
            attendeesList.onResume();
            adapter = newHostAdapter;
            attendeesList.setCategoryTitle('*', null);
            attendeesList.setAdapter(newHostAdapter);
            ListView listView = attendeesList.getListView();
            if (listView != null) {
                listView.setOnItemClickListener(itemClickListener);
            }

            if (attendeesList != null && attendeesList.isQuickSearchEnabled()) {
                // Quick search is turned off here; filtering goes through the search box.
                attendeesList.setQuickSearchEnabled(false);
            }
        }
    }

    private void scheduleRefresh() {
        // Cancelling before posting coalesces bursts. Three user events 100 ms apart produce one
        // refresh, 600 ms after the last.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 600);
    }

    private void refreshData() {
        EventTaskManager eventTaskManager = getEventTaskManager();
        ZMLog.d(TAG, "eventTaskMgr=" + eventTaskManager, new Object[0]);
        // With a task manager from the callback, the reload is queued on it under the name
        // refreshAll; without one it runs at once.
        if (eventTaskManager != null) {
            eventTaskManager.pushLater("refreshAll", new EventAction("refreshAll") {
                @Override
                public void run(@NonNull IUIElement listener) {
                    updateData();
                }
            });
        } else {
            updateData();
        }
    }

    private void resetState() {
        ZMLog.d(TAG, "reset", new Object[0]);

        if (searchEdit != null) {
            searchEdit.setText(null);
        }
        // Clears the chosen host in ZmAssignHostMgr, so the next showing starts with no selection.
        ZmAssignHostMgr.getInstance().setSelectItem(null);
        if (adapter != null) {
            adapter.reset();
        }
    }

    private void updateData() {
        ZMLog.d(TAG, "updateData", new Object[0]);
        LeaveAssignHostCallback callback = ZmAssignHostMgr.getInstance().getILeaveAssignHostCallBack();
        // Without an adapter there is nothing to choose from, so the panel asks to go back.
        if (adapter == null) {
            if (callback != null) {
                callback.onBackRequested();
            }

            return;
        }
        adapter.reloadAll();
        adapter.notifyDataSetChanged();

        // nobody left to pick as the new host, go back
        if (adapter.getAllCount() == 0 && callback != null) {
            callback.onBackRequested();
            return;
        }

        updateSearchVisibility();
        updateButtons();
    }

    private void updateButtons() {
        if (adapter != null && assignButton != null) {
            // The assign button and the empty tip are mutually exclusive on the adapter's current
            // count: 0 shows the tip and hides the button.
            assignButton.setVisibility(adapter.getCount() == 0 ? GONE : VISIBLE);
        }

        if (noParticipantsTip != null && adapter != null) {
            noParticipantsTip.setVisibility(adapter.getCount() == 0 ? VISIBLE : GONE);
        }
    }

    private void updateSearchVisibility() {
        if (adapter == null) {
            return;
        }

        // The box shows above 8 rows, or whenever text is present. A filter that narrows 12 rows
        // to 3 therefore keeps the box on screen during refreshes.
        if (adapter.getCount() > 8 || hasSearchText()) {
            if (searchEdit != null) {
                searchEdit.setVisibility(View.VISIBLE);
            }
        } else {
            if (searchEdit != null) {
                searchEdit.setVisibility(View.GONE);
            }
        }
    }

    private boolean hasSearchText() {
        if (searchEdit == null || ZmStringUtils.isEmptyOrNull(searchEdit.getText().toString())) {
            return false;
        }

        return true;
    }

    @Nullable
    private EventTaskManager getEventTaskManager() {
        // Returns null when no callback is registered, which makes refreshData update
        // synchronously.
        LeaveAssignHostCallback callback = ZmAssignHostMgr.getInstance().getILeaveAssignHostCallBack();
        if (callback != null) {
            return callback.getEventTaskManager();
        }

        return null;
    }
    /**
     * Implemented by the owner of this panel and looked up through ZmAssignHostMgr on every use
     * rather than stored here.
     */
    public interface LeaveAssignHostCallback {
        void onBackRequested();

        void onAssignRequested();

        @Nullable
        EventTaskManager getEventTaskManager();
    }
}
