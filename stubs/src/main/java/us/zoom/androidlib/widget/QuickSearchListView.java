// Stand-in for the maker's UI library (us.zoom.androidlib): a list with a quick-search index.
// It wraps a real ListView. With quick search on and a QuickSearchListDataAdapter set, the rows
// are grouped by the first character of each item's sort key ('*' for keys starting with a
// symbol, 'A'..'Z', '#' for digits and anything else), sorted by key unless the adapter says
// its data is sorted already, each group under a header row (its title is the character unless
// setCategoryTitle gives another or none), and an index bar at the right edge jumps to a group.
// With quick search off the adapter's rows are shown as they are. List positions (as given to
// item-click listeners) map back to the adapter's items through getItemAtPosition.
package us.zoom.androidlib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuickSearchListView extends FrameLayout {

    /**
     * Data of a quick-search list: a list adapter whose items have sort keys.
     */
    public abstract static class QuickSearchListDataAdapter extends BaseAdapter {
        /** The key the item is sorted and grouped by (for example a name in Latin letters). */
        public abstract String getItemSortKey(Object item);

        /** True when the items already come in sort-key order, so the list keeps their order. */
        public boolean isDataSorted() {
            return false;
        }
    }

    /** The index characters, in the order of the groups. */
    private static final String INDEX = "*ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    @NonNull
    private final ListView listView;
    @NonNull
    private final IndexBar indexBar;
    @NonNull
    private final SectionedAdapter sectionedAdapter = new SectionedAdapter();
    @Nullable
    private ListAdapter dataAdapter;
    private boolean quickSearchEnabled = true;
    /** Titles set by setCategoryTitle; a null value means the group has no header row. */
    @NonNull
    private final Map<Character, String> categoryTitles = new HashMap<>();
    @NonNull
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildRows();
            sectionedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            rebuildRows();
            sectionedAdapter.notifyDataSetInvalidated();
        }
    };

    public QuickSearchListView(@NonNull Context context) {
        this(context, null);
    }

    public QuickSearchListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSearchListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listView = new ListView(context);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(dp(24), ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END));
        listView.setAdapter(sectionedAdapter);
        updateIndexBar();
    }

    @NonNull
    public ListView getListView() {
        return listView;
    }

    /**
     * Sets the data. A QuickSearchListDataAdapter gets groups and the index while quick search is
     * on; any other adapter is listed as it is.
     */
    public void setAdapter(@Nullable ListAdapter adapter) {
        if (dataAdapter != null) {
            dataAdapter.unregisterDataSetObserver(dataObserver);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rebuildRows();
        // The number of row types may differ from the previous adapter's.
        listView.setAdapter(sectionedAdapter);
    }

    /** The adapter's item shown at this list position; null for a group header. */
    @Nullable
    public Object getItemAtPosition(int position) {
        return listView.getItemAtPosition(position);
    }

    public void setOnItemClickListener(@Nullable AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Sets the header title of a group ('*', 'A'..'Z' or '#'); null leaves the group without a
     * header row.
     */
    public void setCategoryTitle(char category, @Nullable String title) {
        categoryTitles.put(Character.toUpperCase(category), title);
        refreshRows();
    }

    public boolean isQuickSearchEnabled() {
        return quickSearchEnabled;
    }

    public void setQuickSearchEnabled(boolean enabled) {
        if (quickSearchEnabled == enabled) {
            return;
        }
        quickSearchEnabled = enabled;
        refreshRows();
    }

    /** Regroups the rows from the adapter's current data, as the screen comes back. */
    public void onResume() {
        refreshRows();
    }

    public void hideDiver() {
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    public void setTransparentBg() {
        setBackgroundColor(Color.TRANSPARENT);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }

    private void refreshRows() {
        rebuildRows();
        sectionedAdapter.notifyDataSetChanged();
    }

    private boolean isGrouping() {
        return quickSearchEnabled && dataAdapter instanceof QuickSearchListDataAdapter;
    }

    private void rebuildRows() {
        sectionedAdapter.rebuild();
        updateIndexBar();
    }

    private void updateIndexBar() {
        boolean show = isGrouping() && dataAdapter.getCount() > 0;
        indexBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    static char categoryOf(@Nullable String sortKey) {
        if (sortKey == null || sortKey.length() == 0) {
            return '#';
        }
        char c = Character.toUpperCase(sortKey.charAt(0));
        if (c >= 'A' && c <= 'Z') {
            return c;
        }
        if (c < 'A' && !Character.isLetterOrDigit(c) && !Character.isWhitespace(c)) {
            return '*';
        }
        return '#';
    }

    @Nullable
    private String titleOf(char category) {
        if (categoryTitles.containsKey(category)) {
            return categoryTitles.get(category);
        }
        return String.valueOf(category);
    }

    /** Moves the list to the first row of the group, or of the next group present. */
    private void jumpTo(char category) {
        int index = INDEX.indexOf(category);
        if (index < 0) {
            return;
        }
        for (int i = index; i < INDEX.length(); i++) {
            Integer position = sectionedAdapter.sectionStarts.get(INDEX.charAt(i));
            if (position != null) {
                listView.setSelection(position);
                return;
            }
        }
    }

    /** One row of the list: a group header (category set) or an item of the data adapter. */
    private static final class Row {
        final char category;
        @Nullable
        final String title;
        final int dataPosition;

        Row(char category, @Nullable String title, int dataPosition) {
            this.category = category;
            this.title = title;
            this.dataPosition = dataPosition;
        }

        boolean isHeader() {
            return dataPosition < 0;
        }
    }

    /** The adapter the ListView shows: the data adapter's rows with the group headers. */
    private final class SectionedAdapter extends BaseAdapter {
        /** Rows while grouping; null when the data adapter's rows are shown as they are. */
        @Nullable
        private List<Row> rows;
        /** First list position of each group present. */
        @NonNull
        final Map<Character, Integer> sectionStarts = new HashMap<>();

        void rebuild() {
            sectionStarts.clear();
            if (!isGrouping()) {
                rows = null;
                return;
            }
            final QuickSearchListDataAdapter data = (QuickSearchListDataAdapter) dataAdapter;
            int count = data.getCount();
            final String[] keys = new String[count];
            List<Integer> order = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                String key = data.getItemSortKey(data.getItem(i));
                keys[i] = key == null ? "" : key;
                order.add(i);
            }
            if (!data.isDataSorted()) {
                Collections.sort(order, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer a, Integer b) {
                        int ca = INDEX.indexOf(categoryOf(keys[a]));
                        int cb = INDEX.indexOf(categoryOf(keys[b]));
                        if (ca != cb) {
                            return ca - cb;
                        }
                        return keys[a].toLowerCase(Locale.ROOT).compareTo(keys[b].toLowerCase(Locale.ROOT));
                    }
                });
            }
            List<Row> newRows = new ArrayList<>(count + INDEX.length());
            char current = 0;
            for (Integer position : order) {
                char category = categoryOf(keys[position]);
                if (category != current) {
                    current = category;
                    if (!sectionStarts.containsKey(category)) {
                        sectionStarts.put(category, newRows.size());
                    }
                    String title = titleOf(category);
                    if (title != null) {
                        newRows.add(new Row(category, title, -1));
                    }
                }
                newRows.add(new Row(category, null, position));
            }
            rows = newRows;
        }

        @Override
        public int getCount() {
            if (rows != null) {
                return rows.size();
            }
            return dataAdapter == null ? 0 : dataAdapter.getCount();
        }

        @Nullable
        private Row rowAt(int position) {
            if (rows == null || position < 0 || position >= rows.size()) {
                return null;
            }
            return rows.get(position);
        }

        private int dataPositionOf(int position) {
            if (rows == null) {
                return position;
            }
            Row row = rowAt(position);
            return row == null ? -1 : row.dataPosition;
        }

        @Override
        @Nullable
        public Object getItem(int position) {
            int dataPosition = dataPositionOf(position);
            if (dataAdapter == null || dataPosition < 0 || dataPosition >= dataAdapter.getCount()) {
                return null;
            }
            return dataAdapter.getItem(dataPosition);
        }

        @Override
        public long getItemId(int position) {
            int dataPosition = dataPositionOf(position);
            if (dataAdapter == null || dataPosition < 0) {
                return -1;
            }
            return dataAdapter.getItemId(dataPosition);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int dataPosition = dataPositionOf(position);
            return dataAdapter != null && dataPosition >= 0 && dataAdapter.isEnabled(dataPosition);
        }

        private int dataTypeCount() {
            return dataAdapter == null ? 1 : Math.max(1, dataAdapter.getViewTypeCount());
        }

        @Override
        public int getViewTypeCount() {
            return dataTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int dataPosition = dataPositionOf(position);
            if (dataPosition < 0) {
                return dataTypeCount();
            }
            return dataAdapter == null ? 0 : dataAdapter.getItemViewType(dataPosition);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Row row = rowAt(position);
            if (row != null && row.isHeader()) {
                TextView header = convertView instanceof TextView ? (TextView) convertView
                        : createHeaderView(parent.getContext());
                header.setText(row.title);
                return header;
            }
            return dataAdapter.getView(dataPositionOf(position), convertView, parent);
        }

        @NonNull
        private TextView createHeaderView(@NonNull Context context) {
            TextView header = new TextView(context);
            header.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setPadding(dp(16), dp(4), dp(16), dp(4));
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            header.setTextColor(0xFF4A4A5A);
            header.setBackgroundColor(0xFFEDEDF4);
            return header;
        }
    }

    /** The index at the right edge: touching a character moves the list to its group. */
    private final class IndexBar extends View {
        @NonNull
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(@NonNull Context context) {
            super(context);
            paint.setColor(0xFF2D8CFF);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                    getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            if (height <= 0) {
                return;
            }
            float cell = height / (float) INDEX.length();
            float offset = -(paint.descent() + paint.ascent()) / 2f;
            for (int i = 0; i < INDEX.length(); i++) {
                float y = getPaddingTop() + cell * i + cell / 2f + offset;
                canvas.drawText(String.valueOf(INDEX.charAt(i)), getWidth() / 2f, y, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    int index = (int) ((event.getY() - getPaddingTop()) * INDEX.length() / height);
                    index = Math.max(0, Math.min(INDEX.length() - 1, index));
                    jumpTo(INDEX.charAt(index));
                }
                return true;
            }
            return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || super.onTouchEvent(event);
        }
    }
}
