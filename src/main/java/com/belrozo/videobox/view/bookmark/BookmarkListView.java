/*
 * List of saved bookmarks that owns a BookmarkStore and a BookmarkAdapter and acts as the delete
 * listener for every row. reload copies the store's items into the adapter, and a delete removes
 * the item from both the store and the adapter. After each such change, and after an edit-mode
 * change, it calls the listener's onReset and refreshes the list. Item taps go to onItemClick
 * normally, and to onItemEdit with the item's store index in edit mode.
 */
package com.belrozo.videobox.view.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

public class BookmarkListView extends ListView implements BookmarkListItemView.OnDeleteListener {
    private boolean editMode = false;
    private BookmarkListListener listener;
    
    private BookmarkStore store;
    private BookmarkAdapter adapter;
    
    public BookmarkListView(Context context) {
        super(context);
        init(context);
    }

    public BookmarkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookmarkListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
    	// In the layout editor nothing is created, so store and adapter stay null; getItemCount
    	// checks for that.
    	if (isInEditMode()) {
    		return;
    	}
    	
    	store = new BookmarkStore();
    	adapter = new BookmarkAdapter(context, this);
    	
    	if (isInEditMode()) {
    		for (int i = 0; i < 5; ++i) 
    			adapter.add(new BookmarkItem());
    	}
    	
    	setAdapter(adapter);

    	// add item click handler
    	setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Ignores negative positions and positions at or beyond the adapter's count.
            	if (position >= adapter.getCount() || position < 0) {
            		return;
            	}
            	
            	Object obj = getItemAtPosition(position);
            	if (obj == null) {
            		return;
            	}
            	
            	// bookmark item clicked
            	if (obj instanceof BookmarkItem) {
            	    // The index is looked up in the store by object rather than taken from the
            	    // list position, so the listener can address the item in the store.
            	    int index = store.indexOf(obj);
            		if (editMode) {
            			if (listener != null) {
            			    listener.onItemEdit(index);
            			} 
            		} else {
            			if (listener != null) {
            				listener.onItemClick((BookmarkItem) obj);
            			}
            		}
            	}
            	
            }
        });

    }

    // notify activity the list item has changed
    private void notifyListener() {
    	if (listener == null) {
    		return;
    	}
    	
    	listener.onReset();
    }
    
    // set activity listener
    public final void setListener(BookmarkListListener l) {
        this.listener = l;
    }

    // change list item edit mode
    public void setMode(boolean editMode) {
    	// Nothing is refreshed or reported when the mode is unchanged.
    	boolean prevMode = this.editMode;
        this.editMode = editMode;
        
        if (this.editMode != prevMode) {
        	adapter.setEditMode(this.editMode);
        	notifyListener();
        	adapter.notifyDataSetChanged();
        }
    }
    
    // reload the bookmark data
    public final void reload() {
    	// clear and addAll do not notify, so the list is refreshed once after the data has been
    	// rebuilt.
    	adapter.clear();
    	
    	this.reloadAdapter();
    	
    	notifyListener();
    	adapter.notifyDataSetChanged();
    }
    
    // reload the bookmark data to adapter
    private void reloadAdapter() {
    	store.load();
    	adapter.addAll(store.getItems());
    }

    /**
     * Bookmark list listener
     */
    public interface BookmarkListListener {
        /**
         * On item click
         */
        void onItemClick(BookmarkItem item);

        /**
         * On list content or edit mode changed
         */
        void onReset();

        /**
         * On item click in edit mode
         */
        void onItemEdit(int storeIndex);
    }

    /**
     * Get item count
     */
	public int getItemCount() {
		if (adapter == null) {
			return 0;
		}
		
		return adapter.getCount();
    }

	@Override
	public final void onDeleteClick(@Nullable BookmarkItem item) {
		if (item == null) {
			return;
		}

		// The store and the adapter keep separate lists, since addAll copied the items, so the
		// item is removed from both to keep them in step.
		store.remove(item);
		adapter.remove(item);

		notifyListener();
		adapter.notifyDataSetChanged();
	}
}
