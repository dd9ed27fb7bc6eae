package com.belrozo.videobox.view.sip;

import us.zoom.androidlib.widget.IZMSIPListItem;

/**
 * A row of a monitored-call page, known by its call id.
 */
public interface SipListItem extends IZMSIPListItem {
}
