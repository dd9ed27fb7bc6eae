/*
 * Dialog screen for viewing and renaming the current meeting's topic. onCreateView builds the
 * views, prefills the topic from ConfMgr when the conference is connected, and routes clear, back,
 * save and the keyboard's editor action to this fragment. saveTopic trims the text, checks the
 * network and pushes the topic back through ConfMgr before closing. Every exit path goes through
 * dismiss, which hides the soft keyboard before finishing the fragment.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class MeetingTopicFragment extends ZMDialogFragment implements View.OnClickListener {
    private static final String TAG = "ConfMeetingTopicFragment";
    private EditText topicEdit;
    private Button saveButton;
    private Button backButton;
    private ImageView clearButton;

    public static void show( Fragment fragment) {
        Bundle args = new Bundle();
        SimpleActivity.show( fragment, MeetingTopicFragment.class.getName(), args, 0, 3, false, 0);
    }

    public MeetingTopicFragment() {
    }

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.zm_meeting_topic, viewGroup, false);
        topicEdit = (EditText) view.findViewById(R.id.edtMeetingTopic);
        saveButton = (Button) view.findViewById(R.id.btnSave);
        backButton = (Button) view.findViewById(R.id.btnBack);
        clearButton = (ImageView) view.findViewById(R.id.imgClear);
        topicEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(@NonNull Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space in the layout, so the
                // field does not reflow as text appears or vanishes.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // Without a connected conference nothing is prefilled.
        if (ConfMgr.getInstance().isConfConnected()) {
            String topic = ConfMgr.getInstance().getMeetingTopic();
            ZMLog.d(TAG, "topic == " + topic, new Object[0]);
            if (!ZmStringUtils.isEmptyOrNull(topic)) {
                topicEdit.setText(topic);
                // Places the cursor after the last character so typing appends to the existing
                // topic.
                topicEdit.setSelection(topic.length());
            } else if (ConfMgr.getInstance().getMyself() != null) {
                // An empty topic gets a hint built by formatting the localized string with the
                // user's screen name; the field itself stays empty, so saving without typing just
                // closes the screen.
                topicEdit.setHint(String.format(getString(R.string.zm_mi_meeting_topic_name_105983), ConfMgr.getInstance().getMyself().getScreenName()));
            }
        }
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        topicEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                saveTopic();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(@Nullable View v) {
        if (v == null) {
            return;
        }
        // Dispatches by view id; any other id is ignored.
        int id = v.getId();
        if (id == R.id.imgClear) {
            clearText();
            return;
        }
        if (id == R.id.btnBack) {
            cancel();
            return;
        }
        if (id == R.id.btnSave) {
            saveTopic();
        }
    }

    private void saveTopic() {
        // The keyboard is closed before the checks, so it is hidden even when a toast keeps the
        // screen open.
        ZmKeyboardUtils.closeSoftKeyboard(getActivity(), saveButton);
        if (!ZmNetworkUtils.hasDataNetwork(getActivity())) {
            showToast(getString(R.string.zm_msg_disconnected_try_again));
            return;
        }
        // Surrounding whitespace is dropped, so "  Weekly sync " is sent as "Weekly sync", and a
        // field of only spaces counts as empty.
        String topic = topicEdit.getText().toString().trim();
        ZMLog.d(TAG, "topic == " + topic, new Object[0]);
        // A non-empty topic closes the screen only when ConfMgr accepts it; on rejection the
        // screen stays open with the typed text for another try. An empty topic closes without
        // calling setMeetingTopic, keeping the old topic.
        if (!ZmStringUtils.isEmptyOrNull(topic)) {
            if (!ConfMgr.getInstance().setMeetingTopic(topic)) {
                showToast(getString(R.string.zm_lbl_profile_change_fail_cannot_connect_service));
                return;
            }
            dismiss();
            return;
        }
        dismiss();
    }

    private void showToast(String text) {
        // The activity can be gone once the fragment is detached, in which case the message is
        // dropped.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    private void cancel() {
        dismiss();
    }

    private void clearText() {
        topicEdit.setText("");
    }

    @Override
    public void dismiss() {
        // Hides the keyboard at activity level before finishing, which also covers the back button
        // path, where saveTopic's own keyboard close never runs.
        ZmKeyboardUtils.closeSoftKeyboardInActivity((ZMActivity) getActivity());
        finishFragment(true);
    }
}
