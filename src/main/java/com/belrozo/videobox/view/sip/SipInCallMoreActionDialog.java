/*
 * Shows a single dialog listing extra in-call actions for one SIP call, given a call id and a list
 * of integer action codes passed through the fragment arguments. show attaches the fragment under
 * its class-name tag, and dismiss finds and closes it by the same tag. onCreate reads the
 * arguments and closes the fragment when the list or the call item is missing. onCreateDialog
 * turns each code into a panel action, sets its enabled state from the call's current state, and
 * wraps the actions in an alert dialog. A tap reaches the host activity only when that activity
 * implements SipInCallPanelListener and the tapped item is enabled or force-enabled.
 */
package com.belrozo.videobox.view.sip;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.sip.SipCallFeatureFlags;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SipCallFinder;
import com.belrozo.videobox.sip.server.SipLineMatcher;
import com.belrozo.videobox.view.sip.SipInCallPanelView.SipInCallPanelAction;
import com.belrozo.videobox.view.sip.SipInCallPanelView.SipInCallPanelItem;
import com.belrozo.videobox.view.sip.SipInCallPanelView.SipInCallPanelListener;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class SipInCallMoreActionDialog extends ZMDialogFragment {
  private String callId;
  private ArrayList<Integer> actionList;

  /**
   * Does nothing for a null or empty call id, or when a fragment with this tag is already
   * attached, so repeated calls never stack dialogs. commitAllowingStateLoss lets the dialog be
   * added even after the activity has saved its state.
   */
  public static void show(ZMActivity activity, @Nullable String callId, @Nullable ArrayList<Integer> actionList) {
    if (TextUtils.isEmpty(callId)) {
      return;
    }
    String tag = SipInCallMoreActionDialog.class.getName();
    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
    if (fragment != null) {
      return;
    }

    Bundle args = new Bundle();
    args.putString("callId", callId);
    args.putIntegerArrayList("actionList", actionList);
    fragment = new SipInCallMoreActionDialog();
    fragment.setArguments(args);
    activity.getSupportFragmentManager().beginTransaction()
        .add(fragment, tag).commitAllowingStateLoss();
  }

  /**
   * A null activity or a missing fragment makes this a no-op. The cast assumes that whatever
   * fragment holds this tag is a ZMDialogFragment.
   */
  public static void dismiss(ZMActivity activity) {
    if (activity == null) return;
    String tag = SipInCallMoreActionDialog.class.getName();
    ZMDialogFragment fragment = (ZMDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    if (fragment == null) return;
    fragment.dismissAllowingStateLoss();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      callId = getArguments().getString("callId");
      actionList = getArguments().getIntegerArrayList("actionList");
    }
    // A missing action list or an unknown call id closes the fragment before any dialog content is
    // built.
    if (actionList == null) {
      finishFragment(false);
      return;
    }
    CmmSIPCallItem call = CmmSIPCallManager.getInstance().getCallItemById(callId);
    if (call == null) {
      finishFragment(false);
      return;
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    CmmSIPCallManager callManager = CmmSIPCallManager.getInstance();
    CmmSIPCallItem callItem = CmmSIPCallManager.getInstance().getCallItemById(callId);
    String phoneNumber = null;
    boolean isRecalledCall = false;
    if(callItem != null) {
      phoneNumber = callItem.getPhoneNumber();
      isRecalledCall = callItem.isRecalledCall();
    }

    // With no phone number, calling is allowed whenever SIP calls are available at all; otherwise
    // the number must match a line. In both cases the next line also requires a data network.
    boolean callEnable = TextUtils.isEmpty(phoneNumber) ? CmmSIPCallManager.isSipCallAvailable() : SipLineMatcher.getInstance().matchesLine(phoneNumber);
    callEnable = callEnable && ZmNetworkUtils.hasDataNetwork(getContext());
    boolean hasTransfer = CmmSIPCallManager.isTransferEnabled(callItem)
        || CmmSIPCallManager.isWarmTransferEnabled(callItem) || CmmSIPCallManager.isBlindTransferEnabled(callItem);
    boolean hasMonitor = CmmSIPCallManager.isMonitorEnabled(callItem)
        || CmmSIPCallManager.isBargeEnabled(callItem);
    boolean isMonitoring = CmmSIPCallManager.isMonitoringCall(callId);
    boolean isDialingInviteCall = callItem != null && callItem.isDialingInviteCall();
    // Park-style actions need a transfer or monitor capability and a usable line with a network,
    // and the call must be neither monitored nor a dialing invite call.
    boolean hasPark = (hasMonitor || hasTransfer)
        && callEnable
        && !isMonitoring
        && !isDialingInviteCall;
    boolean isNonHostCommonCall = callManager.isNonHostCommonCall(callItem);
    boolean isParking = CmmSIPCallManager.isParkingCall(callId);

    // Holds SipInCallPanelAction items in actionList order; codes for which createPanelAction
    // returns null are dropped, so this list can be shorter than actionList.
    final List actions = new ArrayList<>(actionList.size());
    for (int action: actionList) {
      SipInCallPanelAction item = SipInCallPanelView.createPanelAction(
          getActivity(), action);
      if (item == null) continue;
      // Only codes 10, 11, 13 and 16 get their enabled state set here; any other code keeps the
      // state createPanelAction gave it. Each of the four requires the call to be neither a
      // non-host common call nor being parked. For example, on a recalled call with hasPark true
      // that is not parked, 13 is enabled and 10 is disabled, while 16 is enabled only when the
      // recall status is nonzero.
      if (action == 10) {
        item.setActionEnabled((hasPark && !isNonHostCommonCall && !isRecalledCall && !isParking
                && SipCallFeatureFlags.isCallParkEnabled()));
      } else if (action == 11) {
        item.setActionEnabled((hasMonitor && !isNonHostCommonCall && !isRecalledCall && !isParking
            && !isMonitoring
            && !isDialingInviteCall
            && SipCallFinder.isMonitorFeatureEnabled()));
      } else if (action == 13) {
        item.setActionEnabled((hasPark && !isNonHostCommonCall && !isParking));
      } else if (action == 16) {
        // getRecallStatus is reached only when isRecalledCall is true, and isRecalledCall can only
        // become true from a non-null callItem.
        item.setActionEnabled((hasPark && !isNonHostCommonCall && !isParking
            && (!isRecalledCall || callItem.getRecallStatus() != 0)));
      }
      actions.add(item);
    }

    return new ZMAlertDialog.Builder(requireActivity())
        .setAdapter(new ActionAdapter(getActivity(), actions),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Positions outside the action list are ignored.
                if (which < 0 || which >= actionList.size()) {
                  return;
                }
                SipInCallPanelItem item = (SipInCallPanelItem) actions.get(which);
                // Disabled items still appear in the list, but tapping one does nothing unless it
                // is force-enabled.
                if (item.isForceEnabled() || !item.isDisable()) {
                  if (getActivity() instanceof SipInCallPanelListener) {
                    ((SipInCallPanelListener)getActivity()).onActionClick(item.getAction());
                  }
                }
              }
            })
        .setTitle(R.string.zm_pbx_action_more_102668)
        .create();
  }

  /**
   * List adapter for the dialog. A null list is replaced with an empty one, so after construction
   * getCount and getItem always work on a list. Rows are recycled through a view holder stored in
   * each row's tag.
   */
  private static final class ActionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SipInCallPanelAction> actions;

    public ActionAdapter(Context context, List<SipInCallPanelAction> actions) {
      inflater = LayoutInflater.from(context);
      this.actions = actions;
      if (this.actions == null) {
        this.actions = new ArrayList<>(3);
      }
    }

    @Override
    public int getCount() {
      return actions != null ? actions.size() : 0;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
      if (actions == null) return null;
      // Out-of-range positions return null instead of throwing.
      return (position < 0 || position >= actions.size()) ? null : actions.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ActionViewHolder holder;
      // The first use of a row inflates it and caches its three child views in the tag; recycled
      // rows reuse that cached holder.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.zm_sip_more_action_item, null);

        holder = new ActionViewHolder();
        holder.iconView = convertView.findViewById(R.id.iv);
        holder.labelView = convertView.findViewById(R.id.txtLabel);
        holder.subLabelView = convertView.findViewById(R.id.txtSubLabel);
        convertView.setTag(holder);
      } else {
        holder = (ActionViewHolder)convertView.getTag();
      }
      final SipInCallPanelAction action = actions.get(position);
      holder.labelView.setText(action.getLabel());
      holder.subLabelView.setText(action.getSubLabel());
      holder.iconView.setImageDrawable(action.getIcon());

      // Here the enabled look follows isDisable only; isForceEnabled is not consulted.
      holder.labelView.setEnabled(!action.isDisable());
      holder.subLabelView.setEnabled(!action.isDisable());
      holder.iconView.setEnabled(!action.isDisable());
      return convertView;
    }
    private final class ActionViewHolder {
      private ImageView iconView;
      private TextView labelView;
      private TextView subLabelView;
    }
  }
}
