/*
 * Represents one parked call as a row of the shared line list and binds it to its row views. The
 * item holds the park parameters and a divider flag, and bindViewHolder hands the item to
 * ParkedCallViewHolder. The holder fills in the caller name, the location number and a running
 * duration clock. Clicks on the row and on the status icon go to the same listener with the
 * adapter position, so the listener tells them apart by the clicked view.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * Shared line list item for a parked call
 */
public final class ParkedCallItem extends AbstractSharedLineItem {

    private CmmCallParkParamBean parkParam;

    private boolean showBottomDivider;

    public ParkedCallItem(CmmCallParkParamBean parkParam, boolean showBottomDivider) {
        this.parkParam = parkParam;
        this.showBottomDivider = showBottomDivider;
    }

    /**
     * Inflates with attachToRoot false, so the RecyclerView, not the inflater, adds the row to the
     * parent.
     */
    private static BaseRecyclerViewAdapter.BaseViewHolder createViewHolder(
            @NonNull ViewGroup parent, @Nullable OnItemClickListener listener) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zm_shared_line_parked_call_item, parent, false);
        return new ParkedCallViewHolder(itemView, listener);
    }

    @Override
    public final int getItemType() {
        // The ordinal of the enum constant is the adapter view type, so reordering
        // SharedLineItemType changes these numbers.
        return SharedLineItemType.ITEM_PARKED_CALL.ordinal();
    }

    @Override
    public final void bindViewHolder(@NonNull BaseRecyclerViewAdapter.BaseViewHolder holder) {
        if (holder instanceof ParkedCallViewHolder) {
            ((ParkedCallViewHolder) holder).bindParkedCall(this);
        }
    }

    public final CmmCallParkParamBean getParkParam() {
        return parkParam;
    }

    public final boolean isBottomDividerVisible() {
        return showBottomDivider;
    }

    public static final class ParkedCallViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder {
        private TextView groupNameView;
        private TextView callerNameView;
        private TextView locNumView;
        private TextView dividerView;
        private Chronometer durationView;
        private ImageView callStatusButton;

        private View bottomDivider;

        public ParkedCallViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);

            // One listener serves both the row and the status icon. getAdapterPosition is read at
            // click time, so the position stays current after the list shifts.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            };

            itemView.setOnClickListener(clickListener);

            groupNameView = itemView.findViewById(R.id.tv_group_name);

            callerNameView = itemView.findViewById(R.id.tv_caller_user_name);

            locNumView = itemView.findViewById(R.id.tv_loc_num);

            dividerView = itemView.findViewById(R.id.tv_divider);

            durationView = itemView.findViewById(R.id.tv_duration);

            callStatusButton = itemView.findViewById(R.id.iv_call_status);
            callStatusButton.setOnClickListener(clickListener);

            bottomDivider = itemView.findViewById(R.id.bottom_divider);
        }

        /**
         * Returns early when the item, the context or the park parameters are null, leaving
         * whatever a recycled row showed before.
         */
        private void bindParkedCall(@Nullable ParkedCallItem item) {
            if (item == null) {
                return;
            }

            Context context = itemView.getContext();
            if (context == null) {
                return;
            }

            CmmCallParkParamBean parkParam = item.getParkParam();
            if (parkParam == null) {
                return;
            }

            callerNameView.setText(parkParam.getDisplayPeerName());
            callerNameView.setContentDescription(ShareViewCallback.getAccessibilityText(callerNameView));

            if (parkParam.getLocNum() != null) {
                locNumView.setText(context.getString(R.string.zm_sip_park_loc_num_131324, parkParam.getLocNum()));

                // The accessibility text splits the location number into single characters and
                // passes them to digitJoin with a comma separator, so it differs from the
                // displayed text.
                String acText = context.getString(
                        R.string.zm_sip_park_loc_num_131324,
                        ZmStringUtils.digitJoin(parkParam.getLocNum().split(""), ","));
                locNumView.setContentDescription(acText);
            } else {
                // Cleared explicitly because a recycled row may still hold another call's number.
                locNumView.setText("");
            }

            // The chronometer counts from elapsedRealtime, so the wall-clock age of the park is
            // subtracted from it. Example: with elapsedRealtime at 500000 ms and the call parked
            // 90000 ms ago by currentTimeMillis, the base is 410000 and the clock shows 01:30.
            // getBeginTime is treated as milliseconds here.
            durationView.stop();
            long curTime = SystemClock.elapsedRealtime();
            long offset = System.currentTimeMillis() - parkParam.getBeginTime();
            curTime = curTime - offset;
            durationView.setBase(curTime);
            durationView.start();

            // The group name view follows the item's bottom divider flag.
            groupNameView.setVisibility(item.isBottomDividerVisible() ? View.VISIBLE : View.GONE);
        }
    }
}
