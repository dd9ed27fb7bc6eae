/*
 * Shows a list of session file entries grouped by month, as a RecyclerView adapter with pinned
 * month headers and a loading footer at the end. Callers merge sessions into the backing list with
 * updateSessions and then call onChanged. onChanged sorts that list newest first and flattens it
 * into rows, adding a header whenever the month changes and an item row for each session. Adapter
 * positions index straight into rows, and one extra position past its end holds the footer
 * whenever rows is non-empty. The loading flag drives the footer's progress views, and clicks are
 * forwarded with the holder's current adapter position.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.IPinnedSectionAdapter;
import us.zoom.videomeetings.R;

public final class SessionListAdapter extends BaseRecyclerViewAdapter<SessionListAdapter.ListRow>
    implements IPinnedSectionAdapter {


  /**
   * Only header and item types are ever stored in a row; the footer type comes from the position
   * alone.
   */
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;
  private static final int TYPE_FOOTER = 2;

  /**
   * One flattened row: header rows carry only headerText, and item rows carry only session.
   */
  static final class ListRow {
    int type;
    String headerText;
    PbxFileModel session;
  }

  /**
   * Orders sessions newest first by timestamp; as a raw Comparator, compare casts both arguments
   * to PbxFileModel.
   */
  static final class DateComparator implements Comparator {

    /**
     * With timestamps 200 and 100 the difference is 100, so -1 is returned and the 200 session
     * sorts first; equal timestamps keep their relative order because Collections.sort is stable.
     */
    private static int compareByTime(@NonNull final PbxFileModel i1, @NonNull final PbxFileModel i2) {
      long diff = i1.getTimestamp() - i2.getTimestamp();
      if (diff > 0) {
        return -1;
      }

      if (diff == 0) {
        return 0;
      }
      return 1;
    }

    @Override
    public int compare(@NonNull final Object o1, @NonNull final Object o2) {
      return compareByTime((PbxFileModel) o1, (PbxFileModel) o2);
    }
  }

  /**
   * Backing sessions merged by id in updateSessions; they stay in insertion order until onChanged
   * sorts them.
   */
  @NonNull
  private List<PbxFileModel> sessions = new ArrayList<>();

  /**
   * While true, the footer shows its progress bar and message; hideLoading clears it.
   */
  private boolean loading = false;

  /**
   * Flattened display list derived from sessions; adapter positions below its size index into it
   * directly.
   */
  @NonNull
  private List<ListRow> rows = new ArrayList<>();

  public SessionListAdapter(Context context) {
    super(context);
  }

  /**
   * Merges by session id: an entry whose id is already present replaces the old one in place, and
   * any other entry is appended. A null or empty argument is ignored, and rows are not rebuilt
   * here, so onChanged must run before the change can show.
   */
  public void updateSessions(@Nullable List<PbxFileModel> sessions) {
    if (sessions == null || sessions.size() == 0) {
      return;
    }
    for (PbxFileModel session : sessions) {
      String sessionId = session.getId();
      int index = indexOfSession(sessionId);
      if (index == -1) {
        this.sessions.add(session);
      } else {
        this.sessions.set(index, session);
      }
    }
  }

  /**
   * Linear search by id; a null or empty id returns -1, so sessions without an id are always
   * appended and never replaced.
   */
  private int indexOfSession(@Nullable final String sessionId) {
    if (ZmStringUtils.isEmptyOrNull(sessionId)) {
      return -1;
    }
    for (int i = 0; i < sessions.size(); i++) {
      if (sessionId.equals(sessions.get(i).getId())) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Sorts sessions newest first and rebuilds rows with a header at each month change, the same
   * steps that onChanged performs.
   */
  private void rebuildRows() {
    rows.clear();
    Collections.sort(sessions, new DateComparator());
    long date = 0;
    for (int i = 0; i < sessions.size(); ++i) {
      PbxFileModel session = sessions.get(i);
      if (session == null) {
        continue;
      }
      long time = session.getTimestamp();
      if (date == 0 || !ZmTimeUtils.isInSameMonth(date, time)) {
        date = time;
        ListRow row = new ListRow();
        row.type = TYPE_HEADER;
        row.headerText = formatMonth(date);
        rows.add(row);

        row = new ListRow();
        row.type = TYPE_ITEM;
        row.session = session;
        rows.add(row);
      } else {
        ListRow row = new ListRow();
        row.type = TYPE_ITEM;
        row.session = session;
        rows.add(row);
      }
    }
  }

  /**
   * Returns the message id of the session at index 0, which is the newest once onChanged has
   * sorted the list; an empty list or a null entry gives an empty string.
   */
  @Nullable
  public String getFirstMessageId() {
    if (sessions.size() == 0) {
      return "";
    }
    PbxFileModel session = sessions.get(0);
    if (session == null) {
      return "";
    }
    return session.getMessageId();
  }

  /**
   * Same as getFirstMessageId but for the last index, which holds the oldest session after
   * sorting.
   */
  @Nullable
  public String getLastMessageId() {
    if (sessions.size() == 0) {
      return "";
    }
    PbxFileModel session = sessions.get(sessions.size() - 1);
    if (session == null) {
      return "";
    }
    return session.getMessageId();
  }

  /**
   * Empties both lists; getItemCount then reports 0, so the footer disappears as well.
   */
  private void clearSessions() {
    sessions.clear();
    rows.clear();
  }

  /**
   * Formats the time as the year, a hyphen and the unpadded month number, in the default locale
   * and time zone; each header takes its text from the first session of its month group.
   */
  private static String formatMonth(long t) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M");
    Date date = new Date(t);
    return sdf.format(date);
  }

  /**
   * Item rows get a full-width PBXContentFileView, footers inflate the footer layout, and any
   * other type inflates the header label layout with full-width, wrap-content params.
   */
  @NonNull
  private BaseViewHolder createViewForType(@NonNull final ViewGroup viewGroup, final int viewType) {
    View view;
    if (viewType == TYPE_ITEM) {
      RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      view = new PBXContentFileView(mContext);
      view.setLayoutParams(lp);
    } else if (viewType == TYPE_FOOTER) {
      view = View.inflate(viewGroup.getContext(), R.layout.zm_recyclerview_footer, null);
    } else {
      RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      view = View.inflate(mContext, R.layout.zm_listview_label_item, null);
      view.setLayoutParams(lp);
    }
    return new BaseViewHolder(view);
  }

  /**
   * Binds one holder by its view type, in the same steps as onBindViewHolder.
   */
  private void bindItemView(@NonNull final BaseViewHolder holder, final int position) {
    int type = holder.getItemViewType();
    // The footer check must come first, because the footer sits at position rows.size(), where
    // getRow returns null.
    if (type == TYPE_FOOTER) {
      int visibility = loading ? View.VISIBLE : View.INVISIBLE;
      holder.itemView.findViewById(R.id.progressBar).setVisibility(visibility);
      holder.itemView.findViewById(R.id.txtMsg).setVisibility(visibility);
      return;
    }

    ListRow row = getRow(position);
    if (row == null) {
      return;
    }
    if (type == TYPE_ITEM) {
      ((PBXContentFileView) holder.itemView).setMMZoomFile(row.session);
    } else {
      ((TextView) holder.itemView.findViewById(R.id.txtHeaderLabel)).setText(row.headerText);
    }

    // Listeners read getAdapterPosition at click time rather than the bound position, so a click
    // reports the row's current position even after rows shift without a rebind.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          mListener.onItemClick(holder.itemView, holder.getAdapterPosition());
        }
      }
    });
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (mListener != null) {
          return mListener.onItemLongClick(holder.itemView,
              holder.getAdapterPosition());
        }
        return false;
      }
    });
  }

  /**
   * Bounds-checked lookup that returns null for negative positions and for the footer position.
   */
  @Nullable
  public ListRow getRow(final int position) {
    if (position < 0 || position >= rows.size()) {
      return null;
    }
    return rows.get(position);
  }

  /**
   * Returns the rows list itself, not a copy, so changes made through it change what the adapter
   * shows.
   */
  @NonNull
  @Override
  public List<ListRow> getData() {
    return rows;
  }

  @Nullable
  @Override
  public Object getItem(final int pos) {
    return getRow(pos);
  }

  /**
   * Hides the footer's progress views and rebinds every row through notifyDataSetChanged.
   */
  public void hideLoading() {
    this.loading = false;
    notifyDataSetChanged();
  }

  /**
   * The footer is the position after the last row; with empty rows getItemCount is 0, so no
   * position matches.
   */
  private boolean isFooterPosition(int position) {
    return hasFooter() && position == getItemCount() - 1;
  }

  public boolean hasFooter() {
    return true;
  }

  /**
   * Only month header rows stay pinned while scrolling.
   */
  public boolean isPinnedSection(int position) {
    return getItemViewType(position) == TYPE_HEADER;
  }

  /**
   * The footer is checked before the row lookup, and a position outside rows falls back to
   * TYPE_HEADER.
   */
  public int getItemViewType(int position) {
    if (isFooterPosition(position)) {
      return TYPE_FOOTER;
    }

    ListRow row = getRow(position);
    if (row == null) {
      return TYPE_HEADER;
    }
    return row.type;
  }

  /**
   * Header views are inflated with a null parent, which ignores the layout's own root params, so
   * full-width, wrap-content params are set explicitly.
   */
  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
    View view;
    if (viewType == TYPE_ITEM) {
      RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      view = new PBXContentFileView(mContext);
      view.setLayoutParams(lp);
    } else if (viewType == TYPE_FOOTER) {
      view = View.inflate(viewGroup.getContext(), R.layout.zm_recyclerview_footer, null);
    } else {
      RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      view = View.inflate(mContext, R.layout.zm_listview_label_item, null);
      view.setLayoutParams(lp);
    }
    return new BaseViewHolder(view);
  }

  /**
   * A footer only switches its views' visibility from loading. An item hands its session to
   * PBXContentFileView, and a header sets its month label. Click and long-click then go to the
   * listener when one is set, and a long-click returns false when none is set.
   */
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    final BaseViewHolder viewHolder = (BaseViewHolder) holder;
    int type = viewHolder.getItemViewType();
    if (type == TYPE_FOOTER) {
      int visibility = loading ? View.VISIBLE : View.INVISIBLE;
      viewHolder.itemView.findViewById(R.id.progressBar).setVisibility(visibility);
      viewHolder.itemView.findViewById(R.id.txtMsg).setVisibility(visibility);
      return;
    }

    ListRow row = getRow(position);
    if (row == null) {
      return;
    }
    if (type == TYPE_ITEM) {
      ((PBXContentFileView) viewHolder.itemView).setMMZoomFile(row.session);
    } else {
      ((TextView) viewHolder.itemView.findViewById(R.id.txtHeaderLabel)).setText(row.headerText);
    }

    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mListener != null) {
          mListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
        }
      }
    });
    viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (mListener != null) {
          return mListener.onItemLongClick(viewHolder.itemView,
              viewHolder.getAdapterPosition());
        }
        return false;
      }
    });
  }

  /**
   * Empty rows show nothing, not even the footer; otherwise one position is added for the footer,
   * so the rows header, A and B give a count of 4.
   */
  @Override
  public int getItemCount() {
    if (rows.size() == 0) {
      return 0;
    }
    return hasFooter() ? rows.size() + 1 : rows.size();
  }

  /**
   * Sorts sessions newest first, skips null entries and flattens them into rows. Sessions A and B
   * from one month and C from an earlier month give header, A, B, header, C. The RecyclerView is
   * not notified here.
   */
  public void onChanged() {
    rows.clear();
    Collections.sort(sessions, new DateComparator());
    long date = 0;
    for (int i = 0; i < sessions.size(); ++i) {
      PbxFileModel session = sessions.get(i);
      if (session == null) {
        continue;
      }
      long time = session.getTimestamp();
      // A date of 0 means no header exists yet; date then keeps the timestamp of the session that
      // opened the current month, and each later session is compared with it.
      if (date == 0 || !ZmTimeUtils.isInSameMonth(date, time)) {
        date = time;
        ListRow row = new ListRow();
        row.type = TYPE_HEADER;
        row.headerText = formatMonth(date);
        rows.add(row);

        row = new ListRow();
        row.type = TYPE_ITEM;
        row.session = session;
        rows.add(row);
      } else {
        ListRow row = new ListRow();
        row.type = TYPE_ITEM;
        row.session = session;
        rows.add(row);
      }
    }
  }
}
