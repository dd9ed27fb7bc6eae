// Stand-in for the maker's UI library (us.zoom.androidlib): the clickable items of a screen, kept
// in the order added and found by tag, shown or hidden together by their own checks.
package us.zoom.androidlib.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZMClickableItemAdapter {
    @NonNull
    private final Map<String, ZMBaseClickableItem> items = new LinkedHashMap<>();

    /** Adds the item; an item of the same tag is replaced. */
    public void add(@NonNull ZMBaseClickableItem item) {
        items.put(item.getTag(), item);
    }

    @Nullable
    public ZMBaseClickableItem get(@NonNull String tag) {
        return items.get(tag);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Whether any item would be shown now; touches no view. */
    public boolean hasVisibleItem() {
        for (ZMBaseClickableItem item : items.values()) {
            if (item.checkVisibility()) {
                return true;
            }
        }
        return false;
    }

    /** Shows or hides every bound view by its item's check; returns whether any is shown. */
    public boolean refreshVisibility() {
        boolean any = false;
        for (ZMBaseClickableItem item : items.values()) {
            if (item.refreshVisibility()) {
                any = true;
            }
        }
        return any;
    }

    /** Unbinds and drops every item. */
    public void removeAll() {
        for (ZMBaseClickableItem item : items.values()) {
            item.unbind();
        }
        items.clear();
    }
}
