/*
 * Dialog screen that takes a bookmark title and URL from its arguments, shows them for editing and
 * saves a new BookmarkItem to a BookmarkStore. Text watchers keep the title and url fields as
 * trimmed copies of the inputs, and the store button is enabled only while url is non-empty. Both
 * buttons end in dismiss, which closes the soft keyboard and finishes the fragment; the store
 * button adds the item first.
 */
package com.belrozo.videobox.view.bookmark;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Bookmark add fragment
 */
public class BookmarkAddFragment extends ZMDialogFragment implements View.OnClickListener {
    @Nullable
    private String title, url;

    /**
     * Opens this fragment inside SimpleActivity by class name, passing args, which onCreateView
     * reads under the keys bookmark_title and bookmark_url.
     */
    public static void show(@Nullable Fragment fragment, @Nullable Bundle args) {
        SimpleActivity.show(fragment, BookmarkAddFragment.class.getName(), args, 0);
    }

    private View backButton;
    private View storeButton;
    private EditText titleEdit;
    private TextView urlView;

    private BookmarkStore store = new BookmarkStore();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.zm_bookmark_add_view, container, false);

        backButton = view.findViewById(R.id.btnBack);
        storeButton = view.findViewById(R.id.btnStore);
        titleEdit = (EditText) view.findViewById(R.id.edtTitle);
        urlView = (TextView) view.findViewById(R.id.txtURL);

        backButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);

        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("bookmark_title");
            url = args.getString("bookmark_url");
        }

        // Missing arguments become empty strings, so the text fields and the emptiness checks
        // never see null.
        if (title == null) {
            title = "";
        }
        if (url == null) {
            url = "";
        }

        // The fields are filled before the watchers are attached, so this first text does not go
        // through them; title and url already hold these values.
        titleEdit.setText(title);
        urlView.setText(url);

        // Has to run after storeButton is looked up. It sets the starting enabled state from the
        // URL argument, for example disabled when no URL was passed.
        updateStoreButton();

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(@Nullable Editable s) {
                if (s == null) {
                    return;
                } else {
                    // The title is kept trimmed; it does not call updateStoreButton because the
                    // button depends only on url.
                    String value = s.toString().trim();
                    if (ZmStringUtils.isEmptyOrNull(value)) {
                        title = "";
                    } else {
                        title = value;
                    }
                }
            }
        });

        urlView.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(@Nullable Editable s) {
                if (s == null) {
                    return;
                } else {
                    String value = s.toString().trim();
                    if (ZmStringUtils.isEmptyOrNull(value)) {
                        url = "";
                    } else {
                        url = value;
                    }

                    // Checked again on every URL edit, so clearing the URL disables saving at
                    // once.
                    updateStoreButton();
                }
            }
        });

        return view;
    }

    // Update the store button state
    private void updateStoreButton() {
        storeButton.setEnabled(!ZmStringUtils.isEmptyOrNull(url));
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
        if (v == storeButton) {
            save();
        } else if (v == backButton) {
            close();
        }
    }
    
    private void close() {
        this.dismiss();
    }

    /**
     * Save the bookmark
     */
    private void save() {
        // Only store when the url is not empty
        if (!ZmStringUtils.isEmptyOrNull(url)) {
            BookmarkItem item = new BookmarkItem(title, url);
            store.add(item);
        }
        
        // The dialog closes whether or not an item was stored.
        this.dismiss();
    }

    @Override
    public void dismiss() {
        // Closes the keyboard before finishing the fragment, while getView still returns this
        // fragment's view.
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
        finishFragment(true);
    }
}
