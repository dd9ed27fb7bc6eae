/*
 * Provides the screen for editing one bookmark's title and URL. onCreateView reads "bookmark_pos"
 * from the arguments and fills both fields from the BookmarkStore entry at that position. Two text
 * watchers then keep the title and url fields current. The save button is enabled only while the
 * trimmed URL is non-empty. Save writes a new BookmarkItem back at the same position, and both
 * buttons end in dismiss.
 */
package com.belrozo.videobox.view.bookmark;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class BookmarkEditDialog extends ZMDialogFragment implements
        View.OnClickListener {

    private View backButton;

    private View saveButton;

    private EditText titleEdit;

    private EditText urlEdit;

    /**
     * Stays -1 when the arguments carry no "bookmark_pos", and save passes it to setItem
     * unchanged.
     */
    private int bookmarkPos = -1;

    @Nullable
    private String title;

    @Nullable
    private String url;

    @NonNull
    private BookmarkStore store = new BookmarkStore();

    /**
     * Starts the dialog through SimpleActivity with BookmarkListDialog's request code, so the
     * launching fragment can receive the result.
     */
    public static void show(@Nullable Fragment fragment, @Nullable Bundle args) {
        SimpleActivity.show(fragment, BookmarkEditDialog.class.getName(), args,
                BookmarkListDialog.REQUEST_CODE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_bookmark_edit_view, container,
                false);
        backButton = view.findViewById(R.id.btnBack);
        saveButton = view.findViewById(R.id.btnSave);
        titleEdit = (EditText) view.findViewById(R.id.edtTitle);
        urlEdit = (EditText) view.findViewById(R.id.txtURL);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Without arguments, or without a stored item at the position, title and url stay null and
        // are turned into "" just below.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookmarkPos = bundle.getInt("bookmark_pos", -1);
            BookmarkItem item = store.getItem(bookmarkPos);
            if (bookmarkPos >= 0 && item != null) {
                title = item.getItemName();
                url = item.getItemUrl();
            }
        }

        if (ZmStringUtils.isEmptyOrNull(url)) {
            url = "";
        }

        urlEdit.setText(url);

        if (ZmStringUtils.isEmptyOrNull(title)) {
            title = "";
        }

        titleEdit.setText(title);

        // The fields are filled before the watchers are attached, so setText fires no watcher, and
        // this call sets the button's first state.
        updateSaveButton();

        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(@Nullable Editable s) {
                if (s == null) {
                    return;
                }
                String title = s.toString().trim();
                if (ZmStringUtils.isEmptyOrNull(title)) {
                    BookmarkEditDialog.this.title = "";
                } else {
                    BookmarkEditDialog.this.title = title;
                }
            }
        });

        urlEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(@Nullable Editable s) {
                if (s == null) {
                    return;
                }
                String url = s.toString().trim();
                if (ZmStringUtils.isEmptyOrNull(url)) {
                    BookmarkEditDialog.this.url = "";
                } else {
                    BookmarkEditDialog.this.url = url;
                }
                // update save button
                updateSaveButton();
            }
        });

        return view;
    }

    /**
     * Reads the url field rather than the EditText, so it depends on the watcher above having
     * stored the trimmed text first.
     */
    private void updateSaveButton() {
        saveButton.setEnabled(!ZmStringUtils.isEmptyOrNull(url));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            cancel();
        } else if (v == saveButton) {
            save();
        }
    }

    /**
     * Checks the URL again instead of relying on the button's state; the title may be "". The
     * dialog closes whether or not anything was written.
     */
    private void save() {
        if (!ZmStringUtils.isEmptyOrNull(url)) {
            BookmarkItem item = new BookmarkItem(title, url);
            store.setItem(bookmarkPos, item);
        }
        dismiss();
    }

    private void cancel() {
        dismiss();
    }

    /**
     * Back, save and any other dismiss all close the soft keyboard before finishing the fragment.
     */
    @Override
    public void dismiss() {
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        finishFragment(true);
    }
}
