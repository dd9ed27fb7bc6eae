/*
 * Combines several ListAdapters into one list in the order they were added, each held in a Block
 * that can be switched between active and inactive. Position-based calls walk the active adapters,
 * subtracting each adapter's count until the position falls inside one, then delegate to it with
 * the local position. View types are offset block by block across all blocks, active or not, so
 * each block's type range stays fixed when blocks are hidden. BlockList caches the active adapters
 * and clears that cache when a block is added or its state changes; setStateActive then notifies
 * observers. Each added adapter gets an AdapterObserver, so its own changes are passed on as
 * changes of this adapter.
 */
package com.belrozo.videobox.view.adapter.merge;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.belrozo.videobox.view.ZMListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.IZMListItem;

/**
 * An {@link ZMListAdapter list-type adapter} that combines multiple
 * {@link ListAdapter list adapters} into one logical list that displays
 * data in the order the adapters were added.
 * <p>
 * Data set changes of the added adapters are forwarded to this adapter.
 */
public class ZMMergeAdapter<T extends IZMListItem> extends ZMListAdapter implements SectionIndexer {
    private static final String TAG = "ZMMergeAdapter";
    
    /**
     * Blocks in the order they were added, each holding one adapter and its active flag.
     */
    protected BlockList blockes = new BlockList();

    /**
     * Creates an empty merge adapter.
     */
    public ZMMergeAdapter(Context context) {
        super(context);
    }

    /**
     * Adds the given <tt>ListAdapter</tt> as a section.
     * 
     * @param adapter
     *            The {@link ListAdapter} containing the section contents.
     */
    public void addAdapter(ListAdapter adapter) {
        // Passes the section adapter's change and invalidate events on to this adapter's own
        // observers.
        adapter.registerDataSetObserver(new AdapterObserver());
        blockes.addAdapter(adapter);
    }

    /**
     * Adds the view as the sole entry of a section.
     * 
     * @param view
     *            The view to be added as a single section.
     */
    public void addView(View view) {
        addView(view, false);
    }

    /**
     * Adds a view at the end.
     * 
     * @param view
     *            The view to be added.
     * @param enabled
     *            Whether the view can be selected (e.g., clicked).
     */
    public void addView(View view, boolean enabled) {
        List<View> views = new ArrayList<View>(1);
        views.add(view);
        addViews(views, enabled);
    }

    /**
     * Adds several views at the end as one section.
     * 
     * @param views
     *            The list of views that this adapter will display
     * @param enabled
     *            Whether the views can be selected (e.g., clicked).
     */
    public void addViews(List<View> views, boolean enabled) {
        // Enabled views get an adapter whose isEnabled returns true for every row, while the plain
        // views adapter reports each row as disabled.
        if (enabled) {
            addAdapter(new FixedEnabledViewsAdapter(views));
        } else {
            addAdapter(new ZMListOfViewsAdapter(views));
        }
    }

    @Override
    public T getItem(int position) {
        // Maps a global position by subtracting each active adapter's count: with counts 3 and 5,
        // position 4 becomes local position 1 in the second adapter. Positions past the end give
        // null.
        for (ListAdapter adapter : getActiveAdapters()) {
            int size = adapter.getCount();
            if (position < size)
                try {
                    // The cast to T is unchecked because of erasure, so a mismatched item type
                    // shows up at the caller; exceptions thrown by the section's getItem are
                    // logged.
                    return (T) adapter.getItem(position);
                } catch (Exception e) {
                    ZMLog.e(TAG, e, "[getItem]pos:%d", position);
                }
            position -= size;
        }
        return null;
    }

    /**
     * Uses the same walk as getItem but returns the active adapter that owns the position, or null
     * past the end.
     */
    public ListAdapter getAdapter(int position) {
        for (ListAdapter adapter : getActiveAdapters()) {
            int size = adapter.getCount();
            if (position < size)
                return adapter;
            position -= size;
        }
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (ListAdapter adapter : getActiveAdapters())
            total += adapter.getCount();
        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        // Counts the types of every block, inactive ones included, so the total stays the same
        // when blocks are shown or hidden.
        for (Block block : blockes.getBlocks())
            total += block.adapter.getViewTypeCount();
        // at least one view type is required
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 when the position is beyond all active rows.
        int type = -1;
        int offset = 0;
        for (Block block : blockes.getBlocks()) {
            if (block.active) {
                int size = block.adapter.getCount();
                if (position < size) {
                    type = offset + block.adapter.getItemViewType(position);
                    break;
                }
                position -= size;
            }
            // The offset also grows for inactive blocks, which keeps each block's type range
            // fixed. For blocks with 2, 1 and 3 types where the middle one is inactive, local type
            // 1 of the third block maps to 2 + 1 + 1 = 4.
            offset += block.adapter.getViewTypeCount();
        }
        return type;
    }

    /**
     * Returns false so that the list asks isEnabled row by row, since sections built from plain
     * views report disabled rows.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : getActiveAdapters()) {
            int size = adapter.getCount();
            if (position < size) {
                return (adapter.isEnabled(position));
            }

            position -= size;
        }

        // Positions past the end are treated as disabled.
        return (false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : getActiveAdapters()) {
            int size = adapter.getCount();
            // The list only offers a convertView of the same item type, and types are distinct per
            // block, so a recycled view comes from this same section.
            if (position < size)
                return adapter.getView(position, convertView, parent);
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter adapter : getActiveAdapters()) {
            int size = adapter.getCount();
            if (position < size)
                return adapter.getItemId(position);
            position -= size;
        }
        // -1 for positions past the end.
        return -1;
    }

    @Override
    public int getPositionForSection(int section) {
        // position counts the rows of the adapters already passed, and section is reduced by each
        // indexer's section count. For example, with a first indexer of 3 sections and 10 rows
        // followed by one with 2 sections, section 4 becomes section 1 of the second, so the
        // result is 10 plus that adapter's position for section 1.
        int position = 0;
        for (ListAdapter adapter : getActiveAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) adapter).getSections();
                int sectionSize = sections == null ? 0 : sections.length;
                if (section < sectionSize)
                    return position
                            + ((SectionIndexer) adapter).getPositionForSection(section);
                if (sections != null)
                    section -= sectionSize;

            }
            position += adapter.getCount();
        }
        // Sections past the end map to position 0.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (ListAdapter adapter : getActiveAdapters()) {
            int size = adapter.getCount();
            // A position inside a section adapter that is not a SectionIndexer maps to section 0.
            if (position < size)
                if (adapter instanceof SectionIndexer)
                    return section
                            + ((SectionIndexer) adapter).getSectionForPosition(position);
                else
                    return 0;
            // Only indexers add to the running section count, which keeps the numbering in step
            // with the order of getSections.
            if (adapter instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) adapter).getSections();
                section += sections == null ? 0 : sections.length;
            }
            position -= size;
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        ArrayList<Object> sections = new ArrayList<Object>();
        for (ListAdapter adapter : getActiveAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] array = ((SectionIndexer) adapter).getSections();
                if (array != null)
                    Collections.addAll(sections, array);
            }
        }
        // When there are no sections at all, an empty String array is returned.
        if (sections.size() == 0)
            return new String[0];
        return sections.toArray(new Object[0]);
    }

    /**
     * @param adapter
     *            The adapter
     * @param active
     *            Whether the sections are active
     */
    public void setStateActive(ListAdapter adapter, boolean active) {
        blockes.setAdapterActive(adapter, active);
        // BlockList has already cleared its cache, so the next lookups see the new active set;
        // notifying makes the list query again.
        notifyDataSetChanged();
    }

    /**
     * @param view
     *            The view to set state
     * @param active
     *            Whether the sections are active
     */
    public void setStateActive(View view, boolean active) {
        blockes.setViewActive(view, active);
        notifyDataSetChanged();
    }

    protected List<ListAdapter> getActiveAdapters() {
        return blockes.getActiveAdapters();
    }

    /**
     * One instance per added adapter, raising that adapter's events again as events of this
     * adapter.
     */
    private final class AdapterObserver extends DataSetObserver {
        public final void onChanged() {
            notifyDataSetChanged();
        }

        public final void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }

    /**
     * A fixed list of views whose items are always enabled
     */
    private static final class FixedEnabledViewsAdapter extends
            ZMListOfViewsAdapter {
        public FixedEnabledViewsAdapter(List<View> views) {
            super(views);
        }

        @Override
        public final boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public final boolean isEnabled(int position) {
            return true;
        }
    }

    /**
     * An adapter plus whether its rows currently belong to the merged list; new blocks start
     * active.
     */
    private static final class Block {
        ListAdapter adapter = null;
        boolean active = true;

        Block(ListAdapter adapter) {
            this.adapter = adapter;
            this.active = true;
        }
    }

    /**
     * Keeps every block in order, plus a cached list of the active adapters that each position
     * lookup walks.
     */
    private static final class BlockList {
        protected ArrayList<Block> blocks = new ArrayList<Block>();
        /**
         * Cleared whenever a block is added or a block's active flag changes, and rebuilt lazily.
         */
        protected ArrayList<ListAdapter> activeCache = null;

        final void addAdapter(ListAdapter adapter) {
            blocks.add(new Block(adapter));
            activeCache = null;
        }

        /**
         * Matches by identity and changes only the first matching block; an adapter that was never
         * added is ignored.
         */
        final void setAdapterActive(ListAdapter adapter, boolean active) {
            for (Block block : blocks) {
                if (block.adapter == adapter) {
                    block.active = active;
                    activeCache = null;
                    break;
                }
            }
        }

        /**
         * Finds the first views block that contains the view and toggles the whole block, so all
         * views added together in one addViews call change together.
         */
        final void setViewActive(View view, boolean active) {
            for (Block block : blocks) {
                if (block.adapter instanceof ZMListOfViewsAdapter) {
                    ZMListOfViewsAdapter adp = (ZMListOfViewsAdapter) block.adapter;
                    if (adp.containsView(view)) {
                        block.active = active;
                        activeCache = null;
                        break;
                    }
                }
            }
        }

        final List<Block> getBlocks() {
            return blocks;
        }

        /**
         * Rebuilds the active list from the blocks only after it has been cleared, so repeated
         * lookups reuse the same list.
         */
        final List<ListAdapter> getActiveAdapters() {
            if (activeCache == null) {
                activeCache = new ArrayList<ListAdapter>();
                for (Block block : blocks) {
                    if (block.active) {
                        activeCache.add(block.adapter);
                    }
                }
            }
            return activeCache;
        }

        private BlockList() {
        }
    }
}
