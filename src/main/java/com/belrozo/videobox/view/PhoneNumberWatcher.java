/*
 * Keeps a TextView's phone number formatted while the user types. After each edit it runs
 * PhoneNumberFormatter.formatPhoneNumber on the view's text and then adjusts the cursor near
 * inserted spaces.
 */
package com.belrozo.videobox.view;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class PhoneNumberWatcher implements TextWatcher {

    private TextView textView;

    private boolean skipSpaceDeletion = false;
    private boolean spaceDeleted = false;
    private boolean digitDeleted = false;
    private int previousCursor = 0;
    private int formatType = 0;

    public PhoneNumberWatcher(@NonNull TextView textView) {
        this.textView = textView;
    }

    public PhoneNumberWatcher(@NonNull TextView textView, int formatType) {
        this(textView);
        this.formatType = formatType;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(@NonNull CharSequence s, int start,
            int count, int after) {
        skipSpaceDeletion = s.length() == start && count == 0;
        // spaceDeleted marks a pure deletion, and digitDeleted marks an edit that replaces nothing
        // before the end of the text, such as a mid-text insertion; afterTextChanged reads both.
        spaceDeleted = count > 0 && after == 0;
        digitDeleted = s.length() > start && count == 0;
        previousCursor = start;
    }

    @Override
    public void afterTextChanged(@NonNull Editable s) {
        // The watcher is removed during formatting so the formatter's own edits do not re-enter
        // this method, and it is added back at the end.
        textView.removeTextChangedListener(this);

        int selectionEnd = Selection.getSelectionEnd(s);
        Editable editable = textView.getEditableText();
        PhoneNumberFormatter.formatPhoneNumber(editable, formatType);
        int cursor = Selection.getSelectionEnd(editable);
        // When such an edit leaves the cursor just after a space the formatter placed, the cursor
        // moves back one place so it sits before that space.
        if (cursor > 0 && cursor <= editable.length()) {
            if (spaceDeleted && editable.charAt(cursor - 1) == ' ' && s.charAt(selectionEnd - 1) != ' ') {
                cursor--;
            }
            if (digitDeleted && previousCursor < cursor && editable.charAt(cursor - 1) == ' ') {
                cursor--;
            }
        }
        Selection.setSelection(editable, cursor);

        textView.addTextChangedListener(this);
    }
}
