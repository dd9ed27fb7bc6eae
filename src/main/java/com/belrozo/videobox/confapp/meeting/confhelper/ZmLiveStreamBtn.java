/*
 * Shows a live-stream indicator button on the conference screen. It is visible only while the
 * meeting's live stream is on or connecting, and hidden in drive mode, for direct-share clients
 * and in view-only meetings. initView hooks the button into ZmFloatPanelLifeMgr for drive-mode
 * switches and activity lifecycle callbacks. On resume it registers a ConfUI listener whose events
 * are queued as EventActions on the activity's EventTaskManager, then run to refresh visibility,
 * show a start-failure tip or tell LiveStreamDialog about host changes. The ConfUI listener is
 * removed on pause, stop and destroy, and destroy drops the activity reference so the guarded
 * handlers do nothing.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.component.sink.common.ZmFloatPanelLifeMgr;
import com.belrozo.videobox.dialog.LiveStreamDialog;
import com.belrozo.videobox.dataregion.MeetingUtils;
import com.belrozo.videobox.view.MessageTipFragment;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.util.IUIElement;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ZmLiveStreamBtn extends LinearLayout {
   private static final String TAG = "LiveStreamBtn";
   @Nullable
   private ConfActivity mConfActivity;
   @Nullable
   private ConfUI.IConfUIListener mConfUIListener;
   @Nullable
   private ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener mConfFlexBoxStatusListener;
   @Nullable
   private ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle mFloatPanelLifeCycleListener;

   /**
    * All four constructors run the same initView, so the button behaves the same whether built in
    * code or inflated from XML.
    */
   public ZmLiveStreamBtn(Context context) {
      super(context);
      this.initView();
   }

   public ZmLiveStreamBtn(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.initView();
   }

   public ZmLiveStreamBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.initView();
   }

   public ZmLiveStreamBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.initView();
   }

   private void initView() {
      // The context must be a ZMActivity or this cast throws; a ZMActivity that is not a
      // ConfActivity gets no layout, click handler or listeners.
      ZMActivity context = (ZMActivity)this.getContext();
      if (context instanceof ConfActivity) {
         this.mConfActivity = (ConfActivity)context;
         View.inflate(this.getContext(), R.layout.zm_button_live_stream, this);
         this.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               ZmLiveStreamBtn.this.onClickLiveStream();
            }
         });
         // Starts hidden; it becomes visible only after a status refresh finds the live stream on
         // or connecting.
         this.setVisibility(GONE);
         if (this.mConfFlexBoxStatusListener == null) {
            this.mConfFlexBoxStatusListener = new ZmFloatPanelLifeMgr.ZmConfFlexBoxStatusListener() {
               @Override
               public void onSwitchToOrOutDriverMode(boolean isDriverMode) {
                  ZmLiveStreamBtn.this.sinkLiveStreamStatusChange(isDriverMode);
               }
            };
         }

         // A switch into or out of drive mode triggers a status refresh that carries the new mode,
         // which hides the button in drive mode.
         ZmFloatPanelLifeMgr.getmInstance().addConfViewStatusListener(this.mConfFlexBoxStatusListener);
         if (this.mFloatPanelLifeCycleListener == null) {
            this.mFloatPanelLifeCycleListener = new ZmFloatPanelLifeMgr.ZmFloatPanelLifeCycle() {
               public void onActivityPause() {
                  ZmLiveStreamBtn.this.onPause();
               }

               public void onActivityResume() {
                  ZmLiveStreamBtn.this.onResume();
               }

               public void onActivityStop() {
                  ZmLiveStreamBtn.this.onStop();
               }

               public void onActivityDestroy() {
                  ZmLiveStreamBtn.this.onDestroy();
               }
            };
         }

         // Lifecycle events come through this listener instead of overrides on the view, and they
         // drive the ConfUI registration in onResume, onPause, onStop and onDestroy.
         ZmFloatPanelLifeMgr.getmInstance().addConfViewLifeListener(this.mFloatPanelLifeCycleListener);
      }
   }

   private void onHostCohostChanged() {
      if (this.mConfActivity != null) {
         LiveStreamDialog.onHostCohostChanged(this.mConfActivity);
      }
   }

   /**
    * Visibility is not changed here; the refresh is queued on the activity's EventTaskManager as a
    * named action and nothing happens if either the activity or the manager is missing.
    */
   private void sinkLiveStreamStatusChange(final boolean isDriveMode) {
      ZMLog.i("LiveStreamBtn", "sinkLiveStreamStatusChange", new Object[0]);
      if (this.mConfActivity != null) {
         EventTaskManager eventTaskManager = this.mConfActivity.getEventTaskManager();
         if (eventTaskManager != null) {
            eventTaskManager.pushLater(new EventAction("onLiveStreamStatusChange") {
               public void run(IUIElement listener) {
                  ZmLiveStreamBtn.this.onLiveStreamStatusChange(isDriveMode);
               }
            });
         }
      }
   }

   /**
    * Passes the channel index through unchanged to the queued action, which looks up the channel
    * name when it runs.
    */
   private void sinkLiveStreamStartTimeOut(final int index) {
      if (this.mConfActivity != null) {
         ZMLog.i("LiveStreamBtn", "sinkLiveStreamStartTimeOut", new Object[0]);
         EventTaskManager eventTaskManager = this.mConfActivity.getEventTaskManager();
         if (eventTaskManager != null) {
            eventTaskManager.pushLater(new EventAction("onLiveStreamStartTimeOut") {
               public void run(IUIElement listener) {
                  ZmLiveStreamBtn.this.onLiveStreamStartTimeOut(index);
               }
            });
         }
      }
   }

   /**
    * Checks run in order: drive mode, then direct-share client, then view-only meeting; any of
    * them hides the button before the live status is read. With no status object the visibility is
    * left as it was.
    */
   private void onLiveStreamStatusChange(boolean isDriveMode) {
      if (isDriveMode) {
         this.setVisibility(GONE);
      } else if (MeetingUtils.isDirectShareClient()) {
         this.setVisibility(GONE);
      } else {
         CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
         if (confStatus != null) {
            if (ConfMgr.getInstance().isViewOnlyMeeting()) {
               this.setVisibility(GONE);
            } else {
               if (confStatus.isLiveOn()) {
                  this.setVisibility(VISIBLE);
                  String channelName = MeetingUtils.getLiveChannelName();
                  // If the activity is gone the button stays visible but its accessibility text is
                  // not updated.
                  if (this.mConfActivity == null) {
                     return;
                  }

                  // The accessibility text joins the button label with a line that names the
                  // channel, so screen readers announce which channel is live.
                  this.setContentDescription(
                          this.mConfActivity.getString(R.string.zm_live_btn_159402)
                          + this.mConfActivity.getString(R.string.zm_lbl_live_stream_info, new Object[]{channelName}));
               } else if (confStatus.isLiveConnecting()) {
                  this.setVisibility(VISIBLE);
                  if (this.mConfActivity == null) {
                     return;
                  }

                  this.setContentDescription(
                          this.mConfActivity.getString(R.string.zm_live_btn_159402)
                          + this.mConfActivity.getString(R.string.zm_lbl_live_connecting));
               } else {
                  this.setVisibility(GONE);
               }
            }
         }
      }
   }

   private void onClickLiveStream() {
      if (this.mConfActivity != null) {
         CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
         if (confStatus != null) {
            // An attendee whose channel URL is null or empty gets no dialog, while a host or
            // co-host always does while the stream is live; nothing opens while it is only
            // connecting.
            if (confStatus.isLiveOn() && (MeetingUtils.isHostOrCoHost() || !ZmStringUtils.isEmptyOrNull(MeetingUtils.getLiveChannelUrl()))) {
               LiveStreamDialog.show(this.mConfActivity);
            }
         }
      }
   }

   private void onLiveStreamStartTimeOut(int channelIndex) {
      if (this.mConfActivity != null) {
         CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
         if (confStatus != null) {
            String channelName = confStatus.getLiveChannelsName(channelIndex);
            // A null or empty name becomes an empty string, so the formatted alert never includes
            // the text null.
            if (ZmStringUtils.isEmptyOrNull(channelName)) {
               channelName = "";
            }

            String msg = this.mConfActivity.getString(R.string.zm_alert_live_streaming_failed, new Object[]{channelName});
            // The tip is keyed by the enum name and disappears after 3000 ms, three seconds.
            MessageTipFragment.showMessageFor(this.mConfActivity.getSupportFragmentManager(), TipMessageType.TIP_LIVE_STREAM_START_FAIL.name(), msg, 3000L);
         }
      }
   }

   private void sinkHostCoHostChanged() {
      if (this.mConfActivity != null) {
         // Unlike the other queued actions, this uses the manager getter that throws instead of
         // returning null, and it queues under the key onCoHostChange.
         this.mConfActivity.getNonNullEventTaskManagerOrThrowException().pushLater("onCoHostChange", new EventAction("onHostChange") {
            public void run(@NonNull IUIElement listener) {
               ZmLiveStreamBtn.this.onHostCohostChanged();
            }
         });
      }
   }

   private void onPause() {
      ZMLog.d("LiveStreamBtn", "onActivityPause", new Object[0]);
      // Unregistering while paused keeps status events from reaching the button; onResume
      // registers the listener again and refreshes.
      ConfUI.getInstance().removeListener(this.mConfUIListener);
   }

   private void onResume() {
      ZMLog.d("LiveStreamBtn", "onActivityResume", new Object[0]);
      if (this.mConfUIListener == null) {
         this.mConfUIListener = new ConfUI.SimpleConfUIListener() {
            public boolean onConfStatusChanged2(int event, long status) {
               switch(event) {
               // live stream status changed
               case 47:
                  if (ZmLiveStreamBtn.this.mConfActivity != null) {
                     // Reads drive mode at the time of the event so the refresh keeps the button
                     // hidden while driving.
                     boolean isDriveMode = ZmLiveStreamBtn.this.mConfActivity.isInDriveMode();
                     ZmLiveStreamBtn.this.sinkLiveStreamStatusChange(isDriveMode);
                  }
                  break;
               // live stream start timed out; status carries the channel index
               case 49:
                  ZmLiveStreamBtn.this.sinkLiveStreamStartTimeOut((int)status);
               }

               // Every conference status event is reported as handled, including codes this
               // listener ignores.
               return true;
            }

            public boolean onUserStatusChanged(int type, long nodeId, int x) {
               switch(type) {
               // host or co-host changed
               case 1:
               // Both user status types fall through to the same host-change handling; all other
               // types are ignored.
               case 44:
                  ZmLiveStreamBtn.this.sinkHostCoHostChanged();
                  break;
               default:
                  return true;
               }

               return true;
            }
         };
      }

      // Adds the listener, then refreshes right away so the button shows any live-stream change
      // made while the activity was paused.
      ConfUI.getInstance().addListener(this.mConfUIListener);
      if (this.mConfActivity != null) {
         this.sinkLiveStreamStatusChange(this.mConfActivity.isInDriveMode());
      }
   }

   private void onStop() {
      ZMLog.d("LiveStreamBtn", "onActivityStop", new Object[0]);
      ConfUI.getInstance().removeListener(this.mConfUIListener);
   }

   private void onDestroy() {
      ZMLog.d("LiveStreamBtn", "onActivityDestroy", new Object[0]);
      ConfUI.getInstance().removeListener(this.mConfUIListener);
      // Nulling the activity turns later queued actions and clicks into no-ops, because every
      // handler checks it first.
      this.mConfActivity = null;
      this.mConfFlexBoxStatusListener = null;
      this.mFloatPanelLifeCycleListener = null;
   }
}
