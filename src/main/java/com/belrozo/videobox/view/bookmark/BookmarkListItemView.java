/*
 * Row view for one bookmark. It inflates its layout into itself, shows the item's name (or the URL
 * when the name is empty) and shows or hides the delete and edit icons for edit mode. A tap on the
 * delete icon is passed, together with the bound item, to the OnDeleteListener set by the adapter.
 */
package com.belrozo.videobox.view.bookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Bookmark list item
 */
public class BookmarkListItemView extends LinearLayout implements View.OnClickListener {
	private TextView titleView;
	private ImageView deleteIcon;
	private ImageView editIcon;
	
	private BookmarkItem bookmarkItem;
	private boolean editMode = false;
	@Nullable
	private OnDeleteListener listener;
	
	public BookmarkListItemView(Context context) {
		super(context);
		initView(context);
	}

	public BookmarkListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater == null) {
			return;
		}

		// attachToRoot is true, so the returned view is this layout and the lookups below search
		// its inflated children.
		View view = inflater.inflate(R.layout.zm_bookmark_item_view, this, true);
		
		titleView = (TextView) view.findViewById(R.id.txtName);
		deleteIcon = (ImageView) view.findViewById(R.id.ImageDelIcon);
		editIcon = (ImageView) view.findViewById(R.id.ImageEditIcon);
		
		// The icons start hidden to match editMode false; setMode changes them only when the mode
		// actually flips.
		deleteIcon.setVisibility(View.GONE);
		editIcon.setVisibility(View.GONE);
		
		deleteIcon.setOnClickListener(this);
		
		this.listener = null;
	}
	
	public void setBookmarkListItem(BookmarkItem item) {
		this.bookmarkItem = item;
		// In the layout editor the item is stored but no text is set.
		if (isInEditMode()) {
			return;
		}
		if (this.bookmarkItem == null) {
			return;
		}
		
		String title = this.bookmarkItem.getItemName();
		String url = this.bookmarkItem.getItemUrl();
		// An item without a URL leaves the title text unchanged; an item with a URL but an empty
		// name shows the URL as its title.
		if (ZmStringUtils.isEmptyOrNull(url)) {
			return;
		}
		
		if (ZmStringUtils.isEmptyOrNull(title)) {
			title = url;
		}
		
		titleView.setText(title);
	}
	
	public void setMode(boolean editMode) {
		if (this.editMode != editMode) {
			this.editMode = editMode;

			if (editMode) {
				deleteIcon.setVisibility(View.VISIBLE);
				editIcon.setVisibility(View.VISIBLE);
			} else {
				deleteIcon.setVisibility(View.GONE);
				editIcon.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Clicks are dropped until the adapter calls setListener.
		if (listener == null) {
			return;
		}

		// delete bookmark
		if (v == deleteIcon) {
			listener.onDeleteClick(bookmarkItem);
		}
	}

	/**
	 * Delete listener
	 */
	public interface OnDeleteListener {
		void onDeleteClick(BookmarkItem item);
	}

	public final void setListener(OnDeleteListener l) {
		this.listener = l;
	}

	private void clearListener() {
		this.listener = null;
	}

	@Nullable
	public String getItemTitle() {
		// null while no item has been bound.
		if (bookmarkItem == null) {
			return null;
		}

		return bookmarkItem.getItemName();
	}

	@Nullable
	public String getItemUrl() {
		if (bookmarkItem == null) {
			return null;
		}

		return bookmarkItem.getItemUrl();
	}
}
