/*
 * Feeds a RecyclerView of in-call panel items, picking one of three custom views for each item by
 * its action code and giving each item a stable id equal to its action. Items come from the
 * inherited mData list. Clicks go to the inherited mListener with the holder's current adapter
 * position, and each row's enabled state follows the item's force-enabled and disable flags.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.view.sip.SipInCallPanelView.SipInCallPanelItem;

import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;

public final class SipInCallPanelAdapter extends BaseRecyclerViewAdapter<SipInCallPanelItem> {
  public static final int TYPE_ITEM = 0;
  public static final int TYPE_RECORD = 1;
  public static final int TYPE_MUTE = 2;

  public SipInCallPanelAdapter(Context context) {
    super(context);
    // Stable ids come from getItemId, so each action should appear at most once in the data for
    // the ids to stay unique.
    setHasStableIds(true);
  }

  @Nullable
  public SipInCallPanelItem getItemByAction(int action) {
    if (mData == null || mData.size() == 0) {
      return null;
    }
    SipInCallPanelItem result = null;
    for (SipInCallPanelItem item : mData) {
      if (item.getAction() == action) {
        result = item;
        break;
      }
    }
    return result;
  }

  @Override
  public long getItemId(int position) {
    SipInCallPanelItem item = getItem(position);
    // A null item gets id -1.
    return item != null ? item.getAction() : -1L;
  }

  @Override
  public int getItemViewType(int position) {
    SipInCallPanelItem item = mData.get(position);
    if (item == null) return TYPE_ITEM;
    // action 6 is shown by the record view, action 0 by the mute view
    if (item.getAction() == 6) {
      return TYPE_RECORD;
    } else if (item.getAction() == 0) {
      return TYPE_MUTE;
    }
    return TYPE_ITEM;
  }

  @NonNull
  private BaseViewHolder createViewHolder(int viewType) {
    FrameLayout view;
    if (viewType == TYPE_RECORD) {
      view = new SipInCallPanelRecordView(mContext);
    } else if (viewType == TYPE_MUTE) {
      view = new SipInCallPanelMuteView(mContext);
    } else {
      view = new SipInCallPanelItemView(mContext);
    }
    return new BaseViewHolder(view);
  }

  private void bindItemView(@NonNull BaseViewHolder holder, int position) {
    SipInCallPanelItem item = mData.get(position);
    int viewType = holder.getItemViewType();
    if (viewType == TYPE_RECORD) {
      ((SipInCallPanelRecordView)holder.itemView).bindItem(item);
    } else if (viewType == TYPE_MUTE) {
      ((SipInCallPanelMuteView)holder.itemView).bindItem(item);
    } else {
      ((SipInCallPanelItemView)holder.itemView).bindItem(item);
    }
    // The row is enabled when the item is force-enabled or not disabled.
    holder.itemView.setEnabled(item.isForceEnabled() || !item.isDisable());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          // The position is read at click time, so it reflects later moves. It can be
          // RecyclerView.NO_POSITION while the holder is being removed.
          mListener.onItemClick(v, holder.getAdapterPosition());
        }
      }
    });
  }

  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    bindItemView((BaseViewHolder) holder, position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createViewHolder(viewType);
  }
}
