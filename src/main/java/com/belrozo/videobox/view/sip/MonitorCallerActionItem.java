/*
 * List item for one action on a monitored call, drawn through MonitorCallCallerActionListItemView.
 * The constructor stores only the call, the action type and the allowed flag. init must run before
 * the getters, because it fills the label, both icons, the action code and the enabled flag.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.belrozo.videobox.sip.monitor.MonitorCallItem;
import com.belrozo.videobox.sip.monitor.SipMonitorHelper;
import com.belrozo.videobox.view.CallListItem;

import us.zoom.androidlib.widget.IZMListItem;
import us.zoom.videomeetings.R;

/**
 * Both allowed, set by the caller, and enabled, looked up in init, are exposed. The view can use
 * them separately.
 */
public final class MonitorCallerActionItem implements CallListItem, IZMListItem {
  private MonitorCallItem monitorCall;
  private int actionType;
  private boolean enabled;
  private boolean allowed;
  private String label;
  private int iconRes;
  private int disabledIconRes;
  private int actionCode;

  public MonitorCallerActionItem(MonitorCallItem monitorCall, int actionType, boolean allowed) {
    this.monitorCall = monitorCall;
    this.actionType = actionType;
    this.allowed = allowed;
  }

  /**
   * Reuses convertView when it is already the right view class and builds a new one otherwise.
   * Either way the view is rebound to this item and listener.
   */
  @Override
  @Nullable
  public View getView(Context context, View convertView, CallListItem.ActionListener listener) {
    MonitorCallCallerActionListItemView itemView;
    if (convertView instanceof MonitorCallCallerActionListItemView) {
      itemView = (MonitorCallCallerActionListItemView)convertView;
    } else {
      itemView = new MonitorCallCallerActionListItemView(context);
    }

    itemView.bind(this, listener);
    return itemView;
  }

  private int getActionType() {
    return this.actionType;
  }

  public MonitorCallItem getMonitorCall() {
    return this.monitorCall;
  }

  /**
   * enabled comes from SipMonitorHelper for this call's monitor id and the action type.
   */
  @Override
  public void init(Context context) {
    SipMonitorHelper helper = SipMonitorHelper.getInstance();
    this.enabled = helper.isMonitorTypeEnabled(this.monitorCall.getMonitorId(), this.actionType);
    // Only action type 3 selects barge, with action code 5. Every other value, for example 1 or 4,
    // falls to take-over with action code 6.
    if (this.actionType == 3) {
      this.label = context.getString(R.string.zm_sip_barge_131441);
      this.iconRes = R.drawable.zm_sip_ic_barge;
      this.disabledIconRes = R.drawable.zm_sip_ic_barge_disable;
      this.actionCode = 5;
    } else {
      this.label = context.getString(R.string.zm_sip_take_over_148065);
      this.iconRes = R.drawable.zm_sip_ic_take_over;
      this.disabledIconRes = R.drawable.zm_sip_ic_take_over_disable;
      this.actionCode = 6;
    }

  }

  @Override
  public String getLabel() {
    return this.label;
  }

  /**
   * This item has no sub label and never reports itself as selected.
   */
  @Override
  public String getSubLabel() {
    return null;
  }

  @Override
  public boolean isSelected() {
    return false;
  }

  /**
   * Before init runs, both icon ids and the action code are 0 and the label is null.
   */
  public int getIconRes() {
    return this.iconRes;
  }

  public int getDisabledIconRes() {
    return this.disabledIconRes;
  }

  public int getActionCode() {
    return this.actionCode;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isAllowed() {
    return this.allowed;
  }
}
