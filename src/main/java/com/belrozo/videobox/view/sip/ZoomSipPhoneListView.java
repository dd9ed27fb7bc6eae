/*
 * A list view of SIP contacts, filled through an adapter with every SIP buddy from the buddy sync
 * instance when it is built. Callers load fresh data with reloadBuddies, redraw with refreshView,
 * narrow the list with filterByText, and get taps through the listener given to setSelectListener.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZoomSipPhoneListView extends ListView implements AdapterView.OnItemClickListener {
  private ZoomSipPhoneAdapter adapter;
  private SipContactSelectListener selectListener;

  public ZoomSipPhoneListView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  public ZoomSipPhoneListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public ZoomSipPhoneListView(Context context) {
    super(context);
    initView();
  }

  public void setSelectListener(SipContactSelectListener selectListener) {
    this.selectListener = selectListener;
  }

  /**
   * The data is always replaced, but the adapter is notified only while the view is shown.
   */
  public final void reloadBuddies() {
    adapter.setData(ZMBuddySyncInstance.getInsatance().getAllSipBuddies());
    if (isShown()) {
      adapter.notifyDataSetChanged();
    }
  }

  public final void refreshView() {
    if (isShown()) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Each constructor calls this, so the adapter exists before any public method uses it.
   */
  private void initView() {
    adapter = new ZoomSipPhoneAdapter(this.getContext());
    adapter.setData(ZMBuddySyncInstance.getInsatance().getAllSipBuddies());
    setAdapter(adapter);
    setOnItemClickListener(this);
  }

  public final void filterByText(@Nullable String str) {
    adapter.filter(str);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    IMAddrBookItem itemAt = adapter.getItem(i);
    if (itemAt != null && !ZmStringUtils.isEmptyOrNull(itemAt.getSipPhoneNumber())) {
      SipContactSelectListener contactSelectListener = this.selectListener;
      if (contactSelectListener != null) {
        contactSelectListener.onContactSelected(itemAt);
      }
    }
  }

}
