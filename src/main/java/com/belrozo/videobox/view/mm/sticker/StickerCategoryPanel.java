/*
 * Shows one sticker category as a fixed grid of 20 cells plus a delete button, laid out in rows of
 * seven. setContent stores the sticker list and builds the grid. Only stickers of type 1 get a
 * cell, and each cell carries the EventCallback from getFile as its tag. Taps on a filled cell or
 * on the delete button reach the inherited eventListener as a StickerItem.
 */
package com.belrozo.videobox.view.mm.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import com.belrozo.videobox.util.StickerUtils;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Acts as the click listener for every filled sticker cell; the delete button has its own
 * anonymous listener.
 */
public final class StickerCategoryPanel extends StickerCategoryView implements View.OnClickListener {

  /**
   * Holds the last list passed to setContent and is null until then.
   */
  @Nullable
  private List<StickerItem> stickers;


  public StickerCategoryPanel(Context context) {
    super(context);
    initLayout();
  }

  private void initLayout() {
    setGravity(Gravity.CENTER);
    setOrientation(LinearLayout.VERTICAL);
  }

  private void buildGrid() {
    // Null or empty content adds no views at all.
    if (ZmCollectionsUtils.isListEmpty(stickers)) {
      return;
    }
    List<StickerUtils.EventCallback> eventCallbacks = new ArrayList<>();
    for (StickerItem sticker : stickers) {
      if (sticker.getType() == 1) {
        eventCallbacks.add(sticker.getFile());
      }
    }
    // With no type-1 sticker the method stops here, so neither a grid nor a delete button is
    // added.
    if (eventCallbacks.size() == 0) {
      return;
    }
    // build the sticker rows, 7 cells per row
    LinearLayout rowLayout = null;
    // Always creates 20 cells, matching getMaxStickerSize. Cells past the number of type-1
    // stickers get no image, tag or listener, so tapping them does nothing.
    for (int i = 0; i < 20; i++) {
      // Opens a new 50dp row at the first cell and whenever the current row holds seven. Cells 0,
      // 7 and 14 open rows, giving rows of 7, 7 and 6.
      if (rowLayout == null || rowLayout.getChildCount() == 7) {
        rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rowLayout,
            new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ZmUIUtils.dip2px(getContext(), 50f)));
      }
      ImageView imgView = new ImageView(getContext());
      int padding = ZmUIUtils.dip2px(getContext(), 8f);
      imgView.setPadding(padding, padding, padding, padding);
      imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imgView.setBackgroundColor(Color.TRANSPARENT);
      if (i < eventCallbacks.size()) {
        final StickerUtils.EventCallback eventCallback = eventCallbacks.get(i);
        imgView.setImageResource(eventCallback.getIconResId());
        imgView.setTag(eventCallback);
        imgView.setOnClickListener(this);
      }
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
      lp.weight = 1;
      rowLayout.addView(imgView, lp);
    }
    // build delete btn
    ImageView imgView = new ImageView(getContext());
    // Styled like a sticker cell and appended to the third row, where it fills the seventh slot.
    int padding = ZmUIUtils.dip2px(getContext(), 8f);
    imgView.setPadding(padding, padding, padding, padding);
    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    imgView.setBackgroundColor(Color.TRANSPARENT);
    imgView.setImageResource(R.drawable.zm_mm_delete_btn);
    imgView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // delete
        if (eventListener != null) {
          // Reports deletion through the same callback as a sticker pick, using a StickerItem made
          // by the no-argument constructor.
          eventListener.onStickerSelected(new StickerItem());
        }
      }
    });

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
    lp.weight = 1;
    rowLayout.addView(imgView, lp);
  }

  @Override
  public final void setContent(List<StickerItem> stickers) {
    this.stickers = stickers;
    buildGrid();
  }

  @Override
  public final int getCategory() {
    return 1;
  }

  @Override
  public final int getMaxStickerSize() {
    return 20;
  }

  @Override
  public final void onClick(@NonNull View v) {
    // Only cells tagged with an EventCallback respond, and the tag is wrapped in a new
    // StickerItem. A null eventListener drops the tap.
    Object object = v.getTag();
    if (object instanceof StickerUtils.EventCallback) {
      if (eventListener != null) {
        eventListener.onStickerSelected(new StickerItem((StickerUtils.EventCallback) object));
      }
    }
  }

  private void notifyStickerSelected(View view) {
    Object object = view.getTag();
    if (!(object instanceof StickerUtils.EventCallback)) {
      return;
    }
    if (eventListener != null) {
      eventListener.onStickerSelected(new StickerItem((StickerUtils.EventCallback) object));
    }
  }
}
