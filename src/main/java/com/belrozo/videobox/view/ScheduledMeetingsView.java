/*
 * Hosts a pull-to-refresh list of scheduled meetings plus an empty-state panel, and keeps both in
 * step with the meeting manager. It subscribes to meeting-status callbacks in onStart and drops
 * them in onStop, so a host must call these in pairs. When a refresh is requested (pull gesture,
 * pullMeetings or onStart), it asks the meeting helper to list upcoming meetings and mirrors the
 * helper's loading flag on the list's spinner. When a load finishes, onMeetingListLoadDone reloads
 * the list and recomputes whether the empty panel is shown.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZMPTIMeetingMgr;

import us.zoom.androidlib.widget.PullDownRefreshListView;
import us.zoom.videomeetings.R;

public class ScheduledMeetingsView
  extends LinearLayout
  implements ZMPTIMeetingMgr.IMeetingStatusListener, PullDownRefreshListView.PullDownRefreshListener
{
  private ScheduledMeetingsListView listView;
  private View emptyPanel;
  private ZMPTIMeetingMgr meetingMgr = ZMPTIMeetingMgr.getInstance();
  
  public ScheduledMeetingsView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }
  
  public ScheduledMeetingsView(Context context)
  {
    super(context);
    initViews();
  }
  
  private void reinit()
  {
    initViews();
  }
  
  /**
   * Runs from both constructors. In a layout editor it stops after wiring the views, so no PTApp
   * or meeting-helper calls are made there.
   */
  private void initViews()
  {
    inflate(getContext(), R.layout.zm_scheduled_meetings, this);
    
    listView = ((ScheduledMeetingsListView)findViewById(R.id.meetingsListView));
    emptyPanel = findViewById(R.id.panelNoItemMsg);
    listView.setPullDownRefreshListener(this);
    
    if (isInEditMode()) {
      return;
    }
    requestMeetingList();
    updateEmptyView();
  }
  
  /**
   * Registers this view for status callbacks. Each call must be matched by onStop, or the manager
   * keeps a reference to this view.
   */
  public final void onStart()
  {
    listView.loadMeetings(true);
    meetingMgr.addMySelfToMeetingMgrListener();
    meetingMgr.addIMeetingStatusListener(this);
    requestMeetingList();
    updateEmptyView();
  }
  
  /**
   * If the helper is null, it returns without touching the spinner, so any refresh indicator
   * already showing stays as it is.
   */
  private void requestMeetingList()
  {
    MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
    if (helper == null) {
      return;
    }
    helper.checkIfNeedToListUpcomingMeeting();
    
    boolean bLoading = helper.isLoadingMeetingList();
    // The spinner shows only while the helper reports that a load is in progress.
    setRefreshing(bLoading);
  }
  
  // The empty-state panel is shown only when the list is empty and nothing is loading.
  private void updateEmptyView()
  {
    MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
    if (helper == null) {
      return;
    }
    if ((listView.isListEmpty()) && (!helper.isLoadingMeetingList())) {
      // 0 is View.VISIBLE and 8 is View.GONE, so the panel takes no space while hidden.
      emptyPanel.setVisibility(0);
    } else {
      emptyPanel.setVisibility(8);
    }
  }
  
  public final void onStop()
  {
    meetingMgr.removeIMeetingStatusListener(this);
    meetingMgr.removeMySelfFromMeetingMgrListener();
  }
  
  private void setRefreshing(boolean bRefreshing)
  {
    listView.showRefreshing(bRefreshing);
  }
  
  private void finishRefresh()
  {
    listView.notifyRefreshDone();
  }
  
  public void onPullDownRefresh()
  {
    pullMeetings();
  }
  
  public final boolean isRefreshing()
  {
    return listView.isRefreshing();
  }
  
  /**
   * Pulls config and cloud meetings before requesting the list. That way the loading flag read in
   * requestMeetingList can reflect the new pull, and updateEmptyView keeps the panel hidden while
   * it loads.
   */
  public final void pullMeetings()
  {
    meetingMgr.pullCalendarIntegrationConfig();
    meetingMgr.pullCloudMeetings();
    requestMeetingList();
    updateEmptyView();
  }
  
  @Override
  public void onMeetingListLoadDone(ZMPTIMeetingMgr.SourceMeetingList sourceMeetingList)
  {
    // Stops the pull-down indicator before reloading. Cloud results reload with false and every
    // other source reloads with true.
    listView.notifyRefreshDone();
    if (sourceMeetingList == ZMPTIMeetingMgr.SourceMeetingList.CLOUD) {
      listView.loadMeetings(false);
    } else {
      listView.loadMeetings(true);
    }
    updateEmptyView();
  }
  
  public final void cancelRefreshing()
  {
    if (listView != null) {
      listView.updateList();
    }
  }
  
  public final void startRefreshing()
  {
    if (listView != null) {
      listView.loadMeetings(true);
    }
  }
}
