/*
 * Feeds a RecyclerView with chat input operations, one row per OperationItem showing an icon, a
 * label and an overlay image. The adapter keeps the list it is given and reads it on demand in
 * getItemCount and onBindViewHolder, so a null list yields no rows. Each bind copies the item's
 * icon, text, click listener and enabled flag onto the row. findOperation lets callers look up an
 * item by its id.
 */
package com.belrozo.videobox.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import us.zoom.videomeetings.R;

public final class ChatInputOperationAdapter
        extends RecyclerView.Adapter<ChatInputOperationAdapter.OperationViewHolder> {

    /**
     * May be null, so every read checks for null before using it.
     */
    private @Nullable
    List<OperationItem> operations;

    public ChatInputOperationAdapter(@Nullable List<OperationItem> operationList) {
        this.operations = operationList;
    }

    @NonNull
    @Override
    public OperationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zm_chat_input_operation_item, parent, false);
        return new OperationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperationViewHolder holder, int position) {
        // Guards against a null list or a position past its end, leaving the row with whatever it
        // last showed.
        if (operations == null || position >= operations.size()) {
            return;
        }
        OperationItem operationItem = operations.get(position);
        // A null entry is skipped in the same way.
        if (operationItem == null) {
            return;
        }
        holder.icon.setImageResource(operationItem.iconRes);
        holder.description.setText(operationItem.textRes);
        // The overlay gets the label text as its content description, resolved through the row's
        // context because the item stores only a string resource id.
        holder.overlay.setContentDescription(
                holder.itemView.getContext().getString(operationItem.textRes));
        holder.itemView.setOnClickListener(operationItem.listener);
        // The enabled flag goes on the row and on each child, so the children show the disabled
        // state as well as the clickable container.
        holder.itemView.setEnabled(operationItem.enabled);
        holder.icon.setEnabled(operationItem.enabled);
        holder.description.setEnabled(operationItem.enabled);
        holder.overlay.setEnabled(operationItem.enabled);
    }

    @Override
    public int getItemCount() {
        if (operations == null) {
            return 0;
        }
        return operations.size();
    }

    @Nullable
    public OperationItem findOperation(int operation) {
        if (CollectionUtils.isEmpty(operations)) {
            return null;
        }

        for (OperationItem item : operations) {
            if (item.id == operation) {
                return item;
            }
        }
        return null;
    }

    /**
     * Finds the three child views once in the inflated layout, so binding does no lookups.
     */
    public static final class OperationViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView description;
        public ImageView overlay;

        public OperationViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imageOpt);
            this.description = itemView.findViewById(R.id.txtOptDesc);
            this.overlay = itemView.findViewById(R.id.imageOverlay);
        }
    }

    /**
     * Mutable state for one row; changes from setEnabled and setTextRes show only when the row is
     * bound again.
     */
    public static final class OperationItem {

        @StringRes
        private int textRes;
        @DrawableRes
        private int iconRes;
        /**
         * Items start enabled until setEnabled(false) is called.
         */
        private boolean enabled = true;
        private int id;
        @Nullable
        private View.OnClickListener listener;

        public OperationItem(@StringRes int textRes, @DrawableRes int iconRes,
                int id,
                @Nullable View.OnClickListener listener) {
            this.textRes = textRes;
            this.iconRes = iconRes;
            this.id = id;
            this.listener = listener;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setTextRes(@StringRes int textRes) {
            this.textRes = textRes;
        }
    }

    /**
     * Kept only in source; its values are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationType {

        int VIDEO_CALL = 0;
        int VOICE_CALL = 1;
        int CAMERA = 2;
        int ALBUM = 3;
        int SEND_FILE = 4;
    }
}
