/*
 * Lists the stored bookmarks and switches between a browse mode and an edit mode. Every onResume
 * reloads the list and redraws the empty text, the buttons and the list mode from editMode and the
 * item count, so changes made in the editor show up on return. Add opens BookmarkAddFragment with
 * the title and URL passed in at launch. In edit mode, a row opens BookmarkEditDialog for that
 * position. Picking a row in browse mode returns its URL to the calling activity. editMode is
 * saved across recreation under EDIT_MODE_KEY.
 */
package com.belrozo.videobox.view.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class BookmarkListDialog extends ZMDialogFragment implements
        View.OnClickListener, BookmarkListView.BookmarkListListener {

    public static final int REQUEST_CODE = 1200;

    private static final String EDIT_MODE_KEY = "bk_edit";

    private View emptyView;

    private View addButton;

    private View doneButton;

    private View editButton;

    private BookmarkListView bookmarkListView;

    /**
     * true means the list is in editing mode; it is restored in onCreate and applied by
     * refreshState.
     */
    private boolean editMode = false;

    /**
     * Taken from the launch arguments and only passed on to the add screen, never shown here.
     */
    @Nullable
    private String bookmarkTitle;

    @Nullable
    private String bookmarkUrl;

    /**
     * A null activity means nothing is launched.
     */
    public static void show(@Nullable ZMActivity activity, @Nullable Bundle args,
            int requestCode) {
        if (activity == null) {
            return;
        }
        SimpleActivity.show(activity, BookmarkListDialog.class.getName(), args,
                requestCode);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        outState.putBoolean(EDIT_MODE_KEY, editMode);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean(EDIT_MODE_KEY, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_bookmark_list_view, container,
                false);

        emptyView = view.findViewById(R.id.txtNoBookmark);
        addButton = view.findViewById(R.id.btnAdd);
        doneButton = view.findViewById(R.id.btnDone);
        editButton = view.findViewById(R.id.btnEdit);
        bookmarkListView = (BookmarkListView) view
                .findViewById(R.id.bookmarkListView);

        // Hidden until onResume, where refreshState decides from the loaded item count.
        emptyView.setVisibility(View.GONE);

        addButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        bookmarkListView.setListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            bookmarkTitle = bundle.getString("bookmark_title");
            bookmarkUrl = bundle.getString("bookmark_url");
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bookmarkListView.reload();
        refreshState();
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            openEditor();
        } else if (v == doneButton) {
            close();
        } else if (v == editButton) {
            toggleEditMode();
        }
    }

    /**
     * Leaves out empty or null values, so the add screen gets only the keys that carry text.
     */
    private void openEditor() {
        Bundle bundle = new Bundle();
        if (!ZmStringUtils.isEmptyOrNull(bookmarkTitle)) {
            bundle.putString("bookmark_title", bookmarkTitle);
        }
        if (!ZmStringUtils.isEmptyOrNull(bookmarkUrl)) {
            bundle.putString("bookmark_url", bookmarkUrl);
        }
        BookmarkAddFragment.show(BookmarkListDialog.this, bundle);
    }

    private void close() {
        dismiss();
    }

    /**
     * Runs while editing: the edit button reads "done" and add and done are hidden.
     */
    private void showDoneState() {
        Button btn = (Button) editButton;
        btn.setText(R.string.zm_btn_done);
        addButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
    }

    /**
     * Runs while not editing, despite the name: the edit button reads "edit" and add and done are
     * shown.
     */
    private void showEditState() {
        Button btn = (Button) editButton;
        btn.setText(R.string.zm_btn_edit);
        addButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * With an empty list, edit mode is forced off instead of toggled, for example 0 items gives
     * false even if it was true.
     */
    private void toggleEditMode() {
        if (bookmarkListView.getItemCount() > 0) {
            editMode = !editMode;
        } else {
            editMode = false;
        }
        
        refreshState();
    }

    /**
     * With no items, the edit button is hidden, so edit mode can only be entered when items exist.
     */
    private void refreshState() {
        // update empty view and edit mode button
        if (bookmarkListView.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
        }

        if (!editMode) {
            showEditState();
        } else {
            showDoneState();
        }

        // update list mode
        bookmarkListView.setMode(editMode);
    }
    
    @Override
    public void dismiss() {
        finishFragment(true);
    }

    /**
     * When shown as a dialog, it only closes through the superclass dismiss, skipping the override
     * below and sending no result. Otherwise it finishes the host activity with RESULT_OK, and the
     * "bookmark_url" extra is set only for a non-null item.
     */
    @Override
    public void onItemClick(@Nullable BookmarkItem item) {
        if (getShowsDialog()) {
            super.dismiss();
            return;
        }

        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            if (item != null) {
                data.putExtra("bookmark_url", item.getItemUrl());
            }
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /**
     * A negative position adds no key, so the edit dialog falls back to its default of -1.
     */
    @Override
    public void onItemEdit(int position) {
        Bundle bundle = new Bundle();
        if (position >= 0) {
            bundle.putInt("bookmark_pos", position);
        }
        BookmarkEditDialog.show(BookmarkListDialog.this, bundle);
    }

    @Override
    public void onReset() {
        if (bookmarkListView.getItemCount() <= 0) {
            editMode = false;
        }
        refreshState();
    }
}
