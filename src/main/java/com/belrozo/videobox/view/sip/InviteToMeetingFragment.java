/*
 * Lets the user move the current phone call into a meeting, either by typing a meeting link or by
 * tapping one of today's upcoming meetings. Typed links go through joinMeetingByUrl, taps through
 * joinScheduledMeeting, and both end in joinMeeting, which asks CmmSIPCallManager to join, reports
 * the result and lets the caller close the screen on success. The meeting list is rebuilt on
 * resume, on meeting-manager callbacks, and on timers that refreshMeetingList schedules around
 * each meeting's start time. Meeting listeners are registered only between onResume and onPause,
 * and the call listener only while the view exists; it closes the screen when the relevant call
 * ends.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.theme.AppThemeUtil;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZMPTIMeetingMgr;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.util.PtMeetingUtils;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.adapter.ZMLatestMeetingAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;

public class InviteToMeetingFragment extends ZMDialogFragment implements View.OnClickListener, ZMPTIMeetingMgr.IMeetingStatusListener, ZMPTIMeetingMgr.IPTUIStatusListener {
    private static final String TAG = InviteToMeetingFragment.class.getSimpleName();
    /**
     * Bundle key for the call id that was current when show ran; OnCallTerminate compares ended
     * calls against it.
     */
    private static final String ARG_CUR_CALL_ID = "arg_cur_call_id";

    private TextView mCloseButton;
    private EditText mMeetingLinkEditText;
    private Button mInviteButton;
    private TextView mInvalidUrlText;
    private TextView mNoScheduledMeetingText;
    private TextView mInviteHintText;
    private ListView mUpComingListView;
    @NonNull
    private ZMLatestMeetingAdapter mAdapter;
    /**
     * Carries the pending list refreshes; refreshMeetingList removes every pending post of
     * mRefreshRunnable before scheduling new ones.
     */
    private Handler mHandler = new Handler();

    @NonNull
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                ZMLog.d(TAG, "start refresh");
                refreshMeetingList();
            }
        }
    };

    /**
     * Records the call id at open time, so a later call switch does not change which call this
     * screen belongs to.
     */
    public static void show(@NonNull ZMActivity activity) {
        Bundle args = new Bundle();
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        String currentCallId = manager.getCurrentCallId();
        args.putString(ARG_CUR_CALL_ID, currentCallId);
        SimpleActivity.show(activity, InviteToMeetingFragment.class.getName(), args, 0, 1, false, 1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ZmStatusBarUtils.renderStatueBar(
            getActivity(),
            !AppThemeUtil.isLightTheme(),
            R.color.zm_white);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(us.zoom.videomeetings.R.layout.zm_pbx_invite_to_meeting_fragment, container, false);
        mCloseButton = (TextView) contentView.findViewById(us.zoom.videomeetings.R.id.btnClose);
        mMeetingLinkEditText = (EditText) contentView.findViewById(us.zoom.videomeetings.R.id.meetingLinkEditText);
        mInviteButton = (Button) contentView.findViewById(us.zoom.videomeetings.R.id.inviteButton);
        mInvalidUrlText = (TextView) contentView.findViewById(us.zoom.videomeetings.R.id.invalidUrlText);
        mNoScheduledMeetingText = (TextView) contentView.findViewById(us.zoom.videomeetings.R.id.noScheduledMeetingText);
        mInviteHintText = (TextView) contentView.findViewById(us.zoom.videomeetings.R.id.inviteHintText);
        mUpComingListView = (ListView) contentView.findViewById(us.zoom.videomeetings.R.id.upComingListView);

        // Each row's tag is read back as the ScheduledMeetingItem to join. Taps are ignored when
        // the tag is null or the fragment has no context.
        mAdapter = new ZMLatestMeetingAdapter(getContext(), true, new ZMLatestMeetingAdapter.OnMeetingItemClickListener() {
            @Override
            public void onMeetingItemClick(@NonNull View view) {
                ScheduledMeetingItem meetingItem = (ScheduledMeetingItem) view.getTag();
                if (meetingItem == null) {
                    return;
                }

                ZMActivity activity = (ZMActivity) getContext();
                if (activity == null) {
                    return;
                }

                joinScheduledMeeting(meetingItem);
            }
        });
        mUpComingListView.setAdapter(mAdapter);

        mCloseButton.setOnClickListener(this);
        mInviteButton.setOnClickListener(this);
        mMeetingLinkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables Invite, and any edit hides a previous invalid-link or
                // not-supported message.
                mInviteButton.setEnabled(s.length() != 0);
                if (mInvalidUrlText.getVisibility() == View.VISIBLE) {
                    mInvalidUrlText.setVisibility(View.GONE);
                }
            }
        });
        // The field starts empty, so Invite starts disabled; only afterTextChanged enables it.
        mInviteButton.setEnabled(false);

        // Registered here and removed in onDestroyView, so termination events can close the screen
        // even while it is paused.
        CmmSIPCallManager.getInstance().addCallEventListener(mCallEventListener);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CmmSIPCallManager.getInstance().removeCallEventListener(mCallEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMeetingList();
        // These four registrations are undone in onPause, so meeting callbacks arrive only while
        // the screen is resumed.
        ZMPTIMeetingMgr.getInstance().addMySelfToPTUIListener();
        ZMPTIMeetingMgr.getInstance().addMySelfToMeetingMgrListener();
        ZMPTIMeetingMgr.getInstance().addIMeetingStatusListener(this);
        ZMPTIMeetingMgr.getInstance().addIPTUIStatusListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        ZMPTIMeetingMgr.getInstance().removeIPTUIStatusListener(this);
        ZMPTIMeetingMgr.getInstance().removeMySelfFromPTUIListener();
        ZMPTIMeetingMgr.getInstance().removeIMeetingStatusListener(this);
        ZMPTIMeetingMgr.getInstance().removeMySelfFromMeetingMgrListener();
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseButton) {
            // On a failed join the screen stays open, so the inline error text and the error
            // message stay visible.
            finishFragment(true);
        } else if (v == mInviteButton) {
            boolean success = joinMeetingByUrl(mMeetingLinkEditText.getText().toString());
            if (success) {
                finishFragment(true);
            }
        }
    }

    @Override
    public void onCallStatusChanged(long status) {
        refreshMeetingList();
    }

    @Override
    public void onWebLogin(long status) {
        refreshMeetingList();
    }

    @Override
    public void onCalendarConfigReady(long status) {
    }

    @Override
    public void onMeetingListLoadDone(ZMPTIMeetingMgr.SourceMeetingList list) {
        refreshMeetingList();
    }

    @Override
    public void onRefreshMyNotes() {
    }

    private void refreshMeetingList() {
        // Every call rebuilds the whole list from today's upcoming meetings, so all triggers
        // (resume, callbacks, timers) share this one path.
        List<ScheduledMeetingItem> meetingItems = PtMeetingUtils.getTodayUpcomingMeetings();
        mAdapter.refresh(meetingItems);
        // An empty list hides both the list and the hint and shows the no-meetings text; otherwise
        // the reverse.
        mUpComingListView.setVisibility(mAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        mNoScheduledMeetingText.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        mInviteHintText.setVisibility(mAdapter.isEmpty() ? View.GONE : View.VISIBLE);

        List<Long> refreshIntervalList = getRefreshIntervals(mAdapter.getmScheduledMeetingItems());

        // Removes every queued post first, so timers from an older list never pile up on the new
        // ones.
        mHandler.removeCallbacks(mRefreshRunnable);

        if (!ZmCollectionsUtils.isListEmpty(refreshIntervalList)) {
            ZMLog.d(TAG, "onRefresh");
            for (Long refreshInterval : refreshIntervalList) {
                if (refreshInterval != null) {
                    ZMLog.d(TAG, "onRefresh interval=" + refreshInterval);
                    // Each timer fires two seconds after its boundary rather than exactly on it.
                    // For a meeting starting in 300000 ms, refreshes run at 302000 and 902000 ms.
                    mHandler.postDelayed(mRefreshRunnable, refreshInterval + 2000L);
                }
            }
        } else {
            ZMLog.d(TAG, "onRefresh clear");
        }
    }

    public final void joinScheduledMeeting(ScheduledMeetingItem sItem) {
        // A meeting number of 0 means the item has no number, so its personal link is parsed like
        // a typed URL instead.
        if (sItem.getMeetingNo() == 0) {
            // invite by pmi
            boolean ret = joinMeetingByUrl(sItem.getPersonalLink());
            if (ret) {
                finishFragment(true);
            }
        } else {
            boolean ret = joinMeeting(sItem.getMeetingNo(), null, sItem.getPassword());
            if (ret) {
                finishFragment(true);
            }
        }
    }

    private boolean joinMeetingByUrl(String meetingUrl) {
        MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper == null) {
            return false;
        }
        MeetingInfoProtos.MeetingURLInfo meetingURLInfo = meetingHelper.parseMeetingURL(meetingUrl);
        // A link that cannot be parsed shows the invalid-URL text and returns false without trying
        // to join.
        if (meetingURLInfo == null) {
            mInvalidUrlText.setVisibility(View.VISIBLE);
            mInvalidUrlText.setText(us.zoom.videomeetings.R.string.zm_pbx_invite_to_meeting_invalid_url_131469);
            return false;
        }
        String password = null;
        long meetingNo = 0;
        try {
            // A missing or non-numeric number leaves meetingNo at 0, which sends joinMeeting to
            // the personal-name path.
            meetingNo = Long.parseLong(meetingURLInfo.getMeetingNumber());
        } catch (Exception e) {
        }
        if (password == null) {
            password = meetingURLInfo.getMeetingPassword();
        }

        return joinMeeting(meetingNo, meetingURLInfo.getPersonalName(), password);
    }

    /**
     * @return true if meeting invitation is sent
     */
    private boolean joinMeeting(long meetingNo, @Nullable String personalName, @Nullable String password) {
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        boolean success = false;

        // A non-zero meeting number takes priority over the personal name.
        if (meetingNo != 0) {
            success = manager.joinMeetingByNumber(meetingNo, password);
        } else if (!TextUtils.isEmpty(personalName)) {
            if (manager.supportsPersonalMeeting()) {
                success = manager.joinPersonalMeeting(personalName, password);
            } else {
                // When personal meetings are not supported, the inline text is set here and the
                // generic failure message below is shown as well.
                mInvalidUrlText.setVisibility(View.VISIBLE);
                mInvalidUrlText.setText(us.zoom.videomeetings.R.string.zm_pbx_invite_to_meeting_pmi_not_support_131469);
                success = false;
            }
        }

        if (success) {
            // The toast is skipped when the fragment is detached, but success is still returned.
            Context context = getContext();
            if (context != null) {
                int invitedCount = getInvitedCount();
                manager.showToast(context.getResources().getQuantityString(
                    us.zoom.videomeetings.R.plurals.zm_pbx_invite_to_meeting_invitation_sent_131469,
                    invitedCount,
                    invitedCount));
            }
        } else {
            manager.showErrorMessage(getString(us.zoom.videomeetings.R.string.zm_pbx_invite_to_meeting_send_fail_131469));
        }

        return success;
    }

    /**
     * Starts at 1 and adds the current call's callers, then each conference member plus that
     * member leg's callers. Example: 2 callers and 3 members with 1 caller each gives 1+2+3+3 = 9.
     * With no current call the count is 1.
     */
    private static int getInvitedCount() {
        CmmSIPCallManager manager = CmmSIPCallManager.getInstance();
        CmmSIPCallItem currentCallItem = manager.getCurrentCallItem();
        if (currentCallItem == null) {
            return 1;
        }

        int invitedCount = 1;
        List<?> callerList = currentCallItem.getCallerList();
        if (callerList != null) {
            invitedCount += callerList.size();
        }

        if (currentCallItem.isInConference()) {
            int count = currentCallItem.getConferenceMemberCount();
            invitedCount += count;
            for (int i = 0; i < count; i++) {
                String legCallId = currentCallItem.getConferenceMemberCallId(i);
                CmmSIPCallItem legCallItem = manager.getCallItemByCallId(legCallId);
                // Members whose call id has no call item still count once through the count added
                // above.
                if (legCallItem == null) {
                    continue;
                }
                callerList = legCallItem.getCallerList();
                if (callerList != null) {
                    invitedCount += callerList.size();
                }
            }
        }

        return invitedCount;
    }

    /**
     * Lives from onCreateView to onDestroyView, so it can finish the screen while it is paused.
     */
    private SIPCallEventListenerUI.CallEventListener2 mCallEventListener = new SIPCallEventListenerUI.CallEventListener2() {
        @Override
        public void OnCallTerminate(String callId, int mgrEventType) {
            super.OnCallTerminate(callId, mgrEventType);
            // While in a meeting, only the end of the call recorded at show time closes the
            // screen; otherwise any terminated call closes it.
            if (CmmSIPCallManager.getInstance().isInMeeting()) {
                Bundle args = getArguments();
                if (args != null) {
                    String curCallId = args.getString(ARG_CUR_CALL_ID);
                    if (TextUtils.equals(curCallId, callId)) {
                        closeFragment();
                    }
                }
            } else {
                closeFragment();
            }
        }
    };

    private void closeFragment() {
        finishFragment(true);
    }

    /**
     * Delays until each meeting starts and until ten minutes after its start;
     * for a meeting that has already started only the second one, while it is still ahead.
     */
    @NonNull
    private List<Long> getRefreshIntervals(@Nullable List<ScheduledMeetingItem> meetingItems) {
        List<Long> rate = new ArrayList<>();

        if (meetingItems == null || meetingItems.size() == 0) {
            return rate;
        }

        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return rate;
        }

        // All delays are measured from one timestamp, so every offset in the list is relative to
        // the same moment.
        long now = System.currentTimeMillis();

        for (ScheduledMeetingItem item : meetingItems) {
            long scheduleTime = item.getRealStartTime() - now;
            long offset = scheduleTime;
            // Example: a meeting that started 180000 ms ago gives offset 420000 ms (the ten-minute
            // mark). One that started 720000 ms ago gives -120000 ms, so nothing is added for it.
            if (scheduleTime < 0) {
                offset += 10 * 60 * 1000;
                if (offset >= 0 && !rate.contains(offset)) {
                    rate.add(offset);
                }
            } else {
                // Example: a start 300000 ms ahead adds 300000 and 900000. A second meeting with
                // the same start adds nothing, because the presence check is made on the start
                // delay only.
                if (!rate.contains(scheduleTime)) {
                    rate.add(scheduleTime);
                    rate.add(scheduleTime + 10 * 60 * 1000);
                }
            }
        }
        return rate;
    }
}
