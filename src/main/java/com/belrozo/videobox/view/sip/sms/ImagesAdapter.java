/*
 * Holds a session's image files and turns them into a flat list of rows for a pinned-section
 * RecyclerView. updateImages gathers and merges the files. onChanged sorts them newest first and
 * rebuilds mData with a header row whenever the month changes. The row methods then read mData,
 * with one more footer position past its end while mData has rows. Header rows are the pinned
 * sections.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.view.ZMGifView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.IPinnedSectionAdapter;
import us.zoom.videomeetings.R;

/**
 * The grid of a session's shared pictures: newest first, a month header before each month, one
 * square cell per picture and a footer row.
 */
public final class ImagesAdapter extends BaseRecyclerViewAdapter<ImagesAdapter.ImageRow> implements IPinnedSectionAdapter {
    /**
     * The view types; getItemViewType returns the footer type for the position one past mData.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * A header row carries only headerText and an item row carries only file.
     */
    public static final class ImageRow {
        int type;
        @Nullable
        String headerText;
        @Nullable
        PbxFileModel file;
    }

    @NonNull
    private final List<PbxFileModel> images = new ArrayList<>();

    public ImagesAdapter(Context context) {
        super(context);
    }

    /** Adds the pictures among these files, replacing those already held. */
    public void updateImages(@Nullable List<PbxFileModel> files) {
        // A null list changes nothing.
        if (files == null) {
            return;
        }
        for (PbxFileModel file : files) {
            // Only files whose name FileOpenHelper takes for an image are kept; every other file
            // is skipped.
            if (file == null || !com.belrozo.videobox.util.FileOpenHelper.isImageFile(file.getFileName())) {
                continue;
            }
            int index = -1;
            // Matches by file id, so a file with an id already held replaces that entry in place.
            // A held file with a null id never matches, so it is never replaced.
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getFileId() != null && images.get(i).getFileId().equals(file.getFileId())) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                images.add(file);
            } else {
                images.set(index, file);
            }
        }
    }

    /**
     * Empties both the files and the built rows, and tells the view at once.
     */
    public void clearImages() {
        images.clear();
        mData.clear();
        notifyDataSetChanged();
    }

    /** The message id of the first (newest) picture; "" when there is none. */
    @NonNull
    public String getFirstId() {
        // Reads index 0, which is the newest file only after onChanged has sorted. Files added
        // since then sit at the end until the next sort.
        return images.isEmpty() || images.get(0).getMessageId() == null ? "" : images.get(0).getMessageId();
    }

    /** The message id of the last (oldest) picture; "" when there is none. */
    @NonNull
    public String getLastId() {
        if (images.isEmpty()) {
            return "";
        }
        // Like getFirstId, this depends on the order from the last sort; a null message id also
        // gives "".
        String id = images.get(images.size() - 1).getMessageId();
        return id == null ? "" : id;
    }

    @Nullable
    public ImageRow getRowAt(int position) {
        // Any position outside mData gives null, and the other row methods read null as the
        // footer.
        return position < 0 || position >= mData.size() ? null : mData.get(position);
    }

    @Override
    public void onChanged() {
        mData.clear();
        // Sorts descending by timestamp, so the newest file comes first.
        Collections.sort(images, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        long monthOf = 0;
        for (PbxFileModel file : images) {
            // A header is added for the first file and whenever a file falls in a different month
            // from the previous header's. For example, three files in one month and two in the
            // month before give header, 3 items, header, 2 items: 7 rows.
            if (monthOf == 0 || !ZmTimeUtils.isInSameMonth(monthOf, file.getTimestamp())) {
                monthOf = file.getTimestamp();
                ImageRow header = new ImageRow();
                header.type = TYPE_HEADER;
                // The pattern gives the year and an unpadded month number, formatted in the
                // device's locale.
                header.headerText = new SimpleDateFormat("yyyy-M", Locale.getDefault()).format(monthOf);
                mData.add(header);
            }
            ImageRow row = new ImageRow();
            row.type = TYPE_ITEM;
            row.file = file;
            mData.add(row);
        }
    }

    public boolean hasFooter() {
        return !mData.isEmpty();
    }

    @Override
    public boolean isPinnedSection(int position) {
        ImageRow row = getRowAt(position);
        return row != null && row.type == TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        // The footer adds one row after the last header or item, so 7 rows give a count of 8. With
        // no rows there is no footer and the count is 0.
        return hasFooter() ? mData.size() + 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        ImageRow row = getRowAt(position);
        return row == null ? TYPE_FOOTER : row.type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            ZMGifView image = new ZMGifView(mContext);
            // Square-ish cells: the parent's width is split by the per-line count from resources.
            // A width of 1080 with a count of 4 gives 270 pixels high. Before layout the width is
            // 0, and 200 is used instead.
            int size = parent.getWidth() > 0 ? parent.getWidth()
                    / mContext.getResources().getInteger(R.integer.zm_content_max_images_each_line) : 200;
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            view = image;
        } else if (viewType == TYPE_FOOTER) {
            view = View.inflate(parent.getContext(), R.layout.zm_recyclerview_footer, null);
        } else {
            view = View.inflate(mContext, R.layout.zm_listview_label_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageRow row = getRowAt(position);
        if (row == null) {
            // A footer row has its progress bar and its message hidden.
            holder.itemView.findViewById(R.id.progressBar).setVisibility(View.INVISIBLE);
            holder.itemView.findViewById(R.id.txtMsg).setVisibility(View.INVISIBLE);
            return;
        }
        if (row.type == TYPE_HEADER) {
            ((TextView) holder.itemView.findViewById(R.id.txtHeaderLabel)).setText(row.headerText);
            return;
        }
        ZMGifView image = (ZMGifView) holder.itemView;
        PbxFileModel file = row.file;
        String path = file == null ? null : file.getLocalPath();
        // The picture file is shown only when it is marked downloaded and its path exists on disk.
        // Otherwise a file-type icon is shown, chosen from the name.
        if (file != null && file.isFileDownloaded() && path != null && new java.io.File(path).exists()) {
            image.setGifResourse(path);
        } else {
            image.setImageResource(ZmMimeTypeUtils.getIconForFile(file == null ? null : file.getName()));
        }
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read when the row is tapped, not when it was bound, so it stays
                // right after rows move.
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
