// Stand-in for the maker's UI library (us.zoom.androidlib): base of the app's RecyclerView
// adapters. It holds the context, the items (mData) and a row click/long-click listener that the
// subclasses' view holders call; subclasses create and bind the rows.
package us.zoom.androidlib.widget.pinnedsectionrecyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }

    /** View holder of one row. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected Context mContext;
    @NonNull
    protected List<T> mData = new ArrayList<>();
    @Nullable
    protected OnRecyclerViewListener mListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /** Replaces the items with those of the list (null empties the adapter) and refreshes. */
    public void setData(@Nullable List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /**
     * The item at this position, typed as the caller needs it; null when the position is out of
     * range.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <E> E getItem(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return (E) mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnRecyclerViewListener(@Nullable OnRecyclerViewListener listener) {
        this.mListener = listener;
    }
}
