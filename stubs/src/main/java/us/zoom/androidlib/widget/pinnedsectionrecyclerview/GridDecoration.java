// Stand-in for the maker's UI library (us.zoom.androidlib): spacing between the cells of a grid
// RecyclerView. Cells of one row share the horizontal spacing evenly; every row but the first
// is moved down by the vertical spacing; rows spanning the whole width get no side spacing.
package us.zoom.androidlib.widget.pinnedsectionrecyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * @param horizontalSpacing space between two cells of a row, in pixels.
     * @param verticalSpacing   space between two rows, in pixels.
     */
    public GridDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(manager instanceof GridLayoutManager)) {
            if (position > 0) {
                outRect.top = verticalSpacing;
            }
            return;
        }
        GridLayoutManager grid = (GridLayoutManager) manager;
        int spanCount = grid.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        int spanSize = lookup.getSpanSize(position);
        int spanIndex = lookup.getSpanIndex(position, spanCount);
        if (spanSize < spanCount) {
            outRect.left = spanIndex * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (spanIndex + spanSize) * horizontalSpacing / spanCount;
        }
        if (lookup.getSpanGroupIndex(position, spanCount) > 0) {
            outRect.top = verticalSpacing;
        }
    }
}
