/*
 * Wraps a possibly null group as a buddy list item. A non-null group's name fills the screen name,
 * and its id fills both the buddy JID and the item id.
 */
package com.belrozo.videobox.view.mm;

import androidx.annotation.Nullable;

public class MMSelectGroupsListItem extends MMBuddyItem {

  private static final long serialVersionUID = -1476824183641351312L;
  public String mGroupName = "";

  @Nullable
  public MMZoomGroup mmZoomGroup;

  public MMSelectGroupsListItem(@Nullable MMZoomGroup zoomgroup) {
    this.mmZoomGroup = zoomgroup;
    // With a null group, the name stays empty and the inherited fields keep their defaults.
    if (this.mmZoomGroup != null) {
      this.mGroupName = this.mmZoomGroup.getGroupName();
      buddyJid = this.mmZoomGroup.getGroupId();
      itemId = this.buddyJid;
      screenName = this.mmZoomGroup.getGroupName();
    }
  }

  public String getmGroupName() {
    return mGroupName;
  }

}
