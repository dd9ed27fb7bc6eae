// Stand-in for the maker's UI library (us.zoom.androidlib): a RecyclerView adapter over a list of
// items of several row types. Each type is registered with its layout (addItemType); a row is
// inflated from its item's type (a type with no layout gets an empty row) and the subclass fills
// it in convert. Clicks on children a row registered (addOnClickListener) go to the
// OnItemChildClickListener.
package us.zoom.androidlib.widget.recyclerview;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ZMBaseMultiItemRecyclerViewAdapter<T extends ZMMultiItemEntity, K extends ZMBaseRecyclerViewItemHolder>
        extends RecyclerView.Adapter<K> {

    public interface OnItemChildClickListener {
        /**
         * @param position the row's position in the adapter's data.
         */
        void onItemChildClick(ZMBaseMultiItemRecyclerViewAdapter<?, ?> adapter, View view, int position);
    }

    protected Context mContext;
    @NonNull
    private List<T> mData;
    @NonNull
    private final SparseIntArray layouts = new SparseIntArray();
    @Nullable
    private OnItemChildClickListener onItemChildClickListener;

    /** Shows this list (kept, not copied); null starts empty. */
    public ZMBaseMultiItemRecyclerViewAdapter(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Rows of items of this type are inflated from this layout. */
    protected void addItemType(int type, @LayoutRes int layoutRes) {
        layouts.put(type, layoutRes);
    }

    /** Fills in the row for the item. */
    protected abstract void convert(@NonNull K holder, @NonNull T item);

    /** Shows this list instead (kept, not copied); null empties the adapter. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** The item at this position of the data; null when out of range. */
    @Nullable
    public T getItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    /** Number of header rows before the data; this adapter shows none. */
    public int getHeaderLayoutCount() {
        return 0;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        return item == null ? 0 : item.getItemType();
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        int layoutRes = layouts.get(viewType, 0);
        View view;
        if (layoutRes != 0) {
            view = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
        } else {
            view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        K holder = createBaseViewHolder(view);
        holder.adapter = this;
        return holder;
    }

    /** Makes the holder of a row; the default is a plain ZMBaseRecyclerViewItemHolder. */
    @SuppressWarnings("unchecked")
    @NonNull
    protected K createBaseViewHolder(@NonNull View view) {
        return (K) new ZMBaseRecyclerViewItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (item != null) {
            convert(holder, item);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    void dispatchChildClick(@NonNull ZMBaseRecyclerViewItemHolder holder, @NonNull View view) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || onItemChildClickListener == null) {
            return;
        }
        onItemChildClickListener.onItemChildClick(this, view, position - getHeaderLayoutCount());
    }
}
