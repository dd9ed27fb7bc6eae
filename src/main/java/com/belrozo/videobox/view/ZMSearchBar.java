/*
 * Inflates the search-bar layout into itself and wires its EditText and clear button to one
 * optional OnSearchBarListener. Every text change shows or hides the clear button and is then
 * passed on. Search-key actions, taps on the field and taps on the clear button are forwarded as
 * well. The listener can be set or cleared at any time, because each callback checks it for null
 * when it fires.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/** A search box with a clear button; it reports typing, the search key, clear and taps. */
public class ZMSearchBar extends LinearLayout {

    public interface OnSearchBarListener {
        boolean onEditorAction(TextView v, int actionId);

        void afterTextChanged(@NonNull Editable s);

        void onClearSearch();

        void onCancelSearch();

        void onSearchBarClick();
    }

    @NonNull
    private final EditText editText;
    @NonNull
    private final ImageButton btnClear;
    @Nullable
    private OnSearchBarListener listener;

    public ZMSearchBar(Context context) {
        this(context, null);
    }

    public ZMSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflating with this view as parent adds the layout's views as children, so the
        // findViewById calls below find edtSearch and btnClearSearchView in it.
        View.inflate(context, R.layout.zm_search_bar_chatsearch, this);
        editText = findViewById(R.id.edtSearch);
        btnClear = findViewById(R.id.btnClearSearchView);
        // The search IME action together with single-line mode makes Enter fire the editor action
        // instead of adding a line.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setSingleLine(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has text; this also runs after
                // setText and after a clear.
                btnClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (listener != null) {
                    listener.afterTextChanged(s);
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Without a listener this returns false, so the EditText handles the action
                // itself. The KeyEvent is not passed on.
                return listener != null && listener.onEditorAction(v, actionId);
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchBarClick();
                }
            }
        });
        // The button starts hidden because the field starts empty and the watcher runs only on
        // later changes.
        btnClear.setVisibility(GONE);
        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged first, so the listener sees the empty
                // text and the button hides before onClearSearch is called.
                editText.setText("");
                if (listener != null) {
                    listener.onClearSearch();
                }
            }
        });
    }

    public void setOnSearchBarListener(@Nullable OnSearchBarListener listener) {
        this.listener = listener;
    }

    @NonNull
    public EditText getEditText() {
        return editText;
    }

    @NonNull
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(@Nullable String text) {
        editText.setText(text);
        // Moves the cursor to the end; a null text leaves the field empty with the cursor at 0.
        editText.setSelection(editText.getText().length());
    }
}
