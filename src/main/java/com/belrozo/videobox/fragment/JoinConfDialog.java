/*
 * Join-by-number form: PhoneNumberWatcher reformats the number field as it is typed, a list of
 * saved meeting numbers fills it on tap, and the name field starts with ConfActivity's screen
 * name. join checks both fields, stores the name under "screen_name", hands the number to
 * PtMeetingUtils and closes; a failed check shows its message in errorText and keeps the form
 * open.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.CmmSavedMeeting;
import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.util.PtMeetingUtils;
import com.belrozo.videobox.view.PhoneNumberFormatter;
import com.belrozo.videobox.view.PhoneNumberWatcher;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * Join a meeting by its number: the number field formats as it is typed, and the meetings joined
 * before are offered for it; the name is the account's unless changed (and remembered). A dialog
 * on large screens, JoinConfActivity's content elsewhere.
 */
public class JoinConfDialog extends ZMDialogFragment implements View.OnClickListener {
    @Nullable
    private EditText numberEdit;
    @Nullable
    private EditText nameEdit;
    @Nullable
    private TextView errorText;

    public static void show(@NonNull FragmentManager fm) {
        // A new copy is added only when shouldShow passes for this tag.
        if (shouldShow(fm, JoinConfDialog.class.getName(), null)) {
            new JoinConfDialog().show(fm, JoinConfDialog.class.getName());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_join_conf, container, false);
        numberEdit = view.findViewById(R.id.edtConfNumber);
        nameEdit = view.findViewById(R.id.edtScreenName);
        errorText = view.findViewById(R.id.txtJoinError);
        numberEdit.addTextChangedListener(new PhoneNumberWatcher(numberEdit));
        view.findViewById(R.id.btnJoin).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        // The meetings joined before (their numbers), offered for the number field.
        List<String> saved = new ArrayList<>();
        for (CmmSavedMeeting meeting : PhoneNumberFormatter.getInvalidSavedMeetings()) {
            saved.add(meeting.getmConfID());
        }
        ListView savedList = view.findViewById(R.id.listSavedMeetings);
        savedList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, saved));
        // A tapped row replaces the number field's text with that saved number, which the watcher
        // then sees like typed text.
        savedList.setOnItemClickListener((parent, item, position, id) -> numberEdit.setText(saved.get(position)));
        // Only on first creation: after recreation the field's restored text is kept instead of
        // being reset.
        if (savedInstanceState == null) {
            nameEdit.setText(ConfActivity.getScreenName());
        }
        return view;
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.btnCancel) {
            finishFragment(true);
        } else if (v.getId() == R.id.btnJoin) {
            join();
        }
    }

    private void join() {
        // The fields stay null until onCreateView has run; join then does nothing.
        if (numberEdit == null || nameEdit == null || errorText == null) {
            return;
        }
        // Formatting characters are stripped, e.g. "123-456-7890" becomes "1234567890", 10 digits.
        String digits = numberEdit.getText().toString().replaceAll("[^0-9]", "");
        String name = nameEdit.getText().toString().trim();
        // Only 9 to 11 digits pass: "1234567890" is accepted and an 8-digit number shows the
        // invalid-ID message; at most 11 digits always fits in a long for parseLong below.
        if (digits.length() < 9 || digits.length() > 11) {
            errorText.setText(R.string.zm_msg_invalid_meeting_id);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        // The name was trimmed, so a name of only spaces counts as empty.
        if (name.isEmpty()) {
            errorText.setText(R.string.zm_msg_screen_name_required);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        // A message left from an earlier failed try is hidden once both checks pass.
        errorText.setVisibility(View.GONE);
        // The checked name is stored before the join starts.
        PreferenceUtil.saveStringValue("screen_name", name);
        PtMeetingUtils.joinMeetingById(requireActivity(), Long.parseLong(digits), null, name);
        finishFragment(true);
    }
}
