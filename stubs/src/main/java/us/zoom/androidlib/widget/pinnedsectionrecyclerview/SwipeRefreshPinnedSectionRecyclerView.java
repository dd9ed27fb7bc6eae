// Stand-in for the maker's UI library (us.zoom.androidlib): a RecyclerView in a frame with a
// refreshing spinner at its top. When its adapter is an IPinnedSectionAdapter, the adapter is told
// of each data change (so it can rebuild its rows) and the section row of the topmost visible row
// is drawn pinned over the top edge, pushed up by the next section row. Scrolling to the end asks
// the load listener for more.
package us.zoom.androidlib.widget.pinnedsectionrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeRefreshPinnedSectionRecyclerView extends FrameLayout {

    public interface OnLoadListener {
        /** The list was scrolled to its end: load the next page. */
        void loadMore();
    }

    @NonNull
    private final PinnedSectionRecyclerView recyclerView;
    @NonNull
    private final ProgressBar refreshingView;
    @Nullable
    private OnLoadListener onLoadListener;

    public SwipeRefreshPinnedSectionRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRefreshPinnedSectionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new PinnedSectionRecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshingView = new ProgressBar(context);
        refreshingView.setIndeterminate(true);
        int size = Math.round(36 * getResources().getDisplayMetrics().density);
        LayoutParams spinnerParams = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        spinnerParams.topMargin = size / 3;
        addView(refreshingView, spinnerParams);
        refreshingView.setVisibility(View.GONE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1) && onLoadListener != null) {
                    onLoadListener.loadMore();
                }
            }
        });
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnLoadListener(@Nullable OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    /** Shows (true) or hides (false) the refreshing spinner. */
    public void setRefreshing(boolean refreshing) {
        refreshingView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /** The RecyclerView inside: ties a pinned-section adapter to its data changes and pins its sections. */
    private static final class PinnedSectionRecyclerView extends RecyclerView {
        @Nullable
        private Adapter<?> observedAdapter;
        @NonNull
        private final AdapterDataObserver changeObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                tellAdapter();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                tellAdapter();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                tellAdapter();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                tellAdapter();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                tellAdapter();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                tellAdapter();
            }
        };
        /** The pinned section row: its adapter position and its view holder. */
        private int pinnedPosition = NO_POSITION;
        @Nullable
        private ViewHolder pinnedHolder;

        PinnedSectionRecyclerView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void setAdapter(@Nullable Adapter adapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(changeObserver);
                observedAdapter = null;
            }
            clearPinned();
            if (adapter instanceof IPinnedSectionAdapter) {
                adapter.registerAdapterDataObserver(changeObserver);
                observedAdapter = adapter;
            }
            super.setAdapter(adapter);
        }

        private void tellAdapter() {
            clearPinned();
            if (observedAdapter instanceof IPinnedSectionAdapter) {
                ((IPinnedSectionAdapter) observedAdapter).onChanged();
            }
        }

        private void clearPinned() {
            pinnedPosition = NO_POSITION;
            pinnedHolder = null;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            drawPinnedSection(canvas);
        }

        @SuppressWarnings("unchecked")
        private void drawPinnedSection(@NonNull Canvas canvas) {
            Adapter adapter = getAdapter();
            if (!(adapter instanceof IPinnedSectionAdapter) || getChildCount() == 0) {
                return;
            }
            IPinnedSectionAdapter sections = (IPinnedSectionAdapter) adapter;
            View first = getChildAt(0);
            int firstPosition = getChildAdapterPosition(first);
            if (firstPosition == NO_POSITION) {
                return;
            }
            int section = firstPosition;
            while (section >= 0 && !sections.isPinnedSection(section)) {
                section--;
            }
            // Nothing to pin above the first section, or when its own row lies fully in view.
            if (section < 0 || (section == firstPosition && first.getTop() >= getPaddingTop())) {
                return;
            }
            if (pinnedHolder == null || pinnedPosition != section) {
                int type = adapter.getItemViewType(section);
                ViewHolder holder = adapter.createViewHolder(this, type);
                adapter.bindViewHolder(holder, section);
                View view = holder.itemView;
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                int heightSpec;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null && params.height > 0) {
                    heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
                } else {
                    heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                pinnedHolder = holder;
                pinnedPosition = section;
            }
            View pinned = pinnedHolder.itemView;
            int top = getPaddingTop();
            // The next section row pushes the pinned one up as it reaches it.
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int position = getChildAdapterPosition(child);
                if (position != NO_POSITION && position > section && sections.isPinnedSection(position)) {
                    top = Math.min(top, child.getTop() - pinned.getHeight());
                    break;
                }
            }
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            pinned.draw(canvas);
            canvas.restore();
        }
    }
}
