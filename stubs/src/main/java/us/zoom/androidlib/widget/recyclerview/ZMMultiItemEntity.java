// Stand-in for the maker's UI library (us.zoom.androidlib): an item of a
// ZMBaseMultiItemRecyclerViewAdapter, which picks the item's row layout by its type.
package us.zoom.androidlib.widget.recyclerview;

public interface ZMMultiItemEntity {
    /** The row type, one of those the adapter registered with addItemType. */
    int getItemType();
}
