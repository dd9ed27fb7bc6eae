/*
 * A queued action that passes a group-action result code to onModifyGroupResult on the fragment it
 * is run against.
 */
package com.belrozo.videobox.view.mm;

import com.belrozo.videobox.ptapp.mm.GroupAction;

import us.zoom.androidlib.util.EventAction;
import us.zoom.androidlib.util.IUIElement;

final class ChannelTypeUpdateAction extends EventAction {

  final int groupAction;

  final GroupAction groupActionInfo;

  final ChangeChannelTypeFragment fragment;

  ChannelTypeUpdateAction(
      ChangeChannelTypeFragment fragment,
      String actionName,
      int groupAction,
      GroupAction groupActionInfo) {
    super(actionName);
    this.fragment = fragment;
    this.groupAction = groupAction;
    this.groupActionInfo = groupActionInfo;
  }

  @Override
  public void run(IUIElement iUiElement) {
    // The element passed to run is used, not the stored fragment field; a null element skips the
    // call.
    ChangeChannelTypeFragment channelTypeFragment = (ChangeChannelTypeFragment) iUiElement;
    if (null != channelTypeFragment) {
      channelTypeFragment.onModifyGroupResult(groupAction);
    }
  }
}
