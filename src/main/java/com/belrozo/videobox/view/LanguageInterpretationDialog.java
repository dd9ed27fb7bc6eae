/*
 * Lets the user choose an interpretation language channel, or the original audio, and decide
 * whether the original audio channel is muted. onCreateView builds a choice list whose row 0 is
 * the original audio and whose later rows are the languages that have a display name, with their
 * ids stored in availableLanIds in row order. It also finds the row that matches the currently
 * active language. onStart replays a click on that row so the listener sets the selection and the
 * mute option's visibility. The mute row applies its change at once, while the done button maps
 * the chosen row back to a language id and applies it.
 */
package com.belrozo.videobox.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.dataregion.MeetingUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMCheckedTextView;
import us.zoom.androidlib.widget.ZMChoiceAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class LanguageInterpretationDialog extends ZMDialogFragment implements View.OnClickListener {

    private static final String TAG = "LanguageInterpretationDialog";

    private View backButton;

    private View muteOriginalAudioOption;
    private ZMCheckedTextView muteOriginalAudioCheck;

    private View doneButton;

    private ListView languageList;
    private ZMChoiceAdapter<ZMSimpleMenuItem> languageAdapter;

    /**
     * Ids of the shown languages in row order, shifted by one: list row i maps to
     * availableLanIds[i - 1], because row 0 is the original audio.
     */
    private int[] availableLanIds;

    /**
     * Row currently selected; 0 means original audio.
     */
    private int selectedIndex = 0;

    /**
     * Shows the dialog only while interpretation is active, under its class name as tag, which is
     * the tag dismissDialog later looks up.
     */
    private static void showDialog(@Nullable final FragmentManager manager) {
        if (manager == null) {
            return;
        }
        // check interpreter first
        InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
        if (!MeetingUtils.isInterpretationActive(interpretationMgr)) {
            return;
        }

        Bundle args = new Bundle();
        LanguageInterpretationDialog dialog = new LanguageInterpretationDialog();
        dialog.setArguments(args);
        dialog.show(manager, LanguageInterpretationDialog.class.getName());
    }

    /**
     * Opens the same class inside SimpleActivity instead of through a fragment manager, again only
     * while interpretation is active; the numeric arguments are passed through unchanged.
     */
    public static void showInActivity(@Nullable ZMActivity activity) {
        if (activity == null) {
            return;
        }
        // check interpreter first
        InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
        if (!MeetingUtils.isInterpretationActive(interpretationMgr)) {
            return;
        }

        Bundle args = new Bundle();
        SimpleActivity.show(
                activity,
                LanguageInterpretationDialog.class.getName(),
                args,
                0,
                3,
                true,
                0
        );
    }

    private static void dismissDialog(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        LanguageInterpretationDialog dialog = (LanguageInterpretationDialog) manager.findFragmentByTag(LanguageInterpretationDialog.class.getName());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as selectedIndex and availableLanIds across
        // configuration changes.
        setRetainInstance(true);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_language_interpretation, null);
        languageList = view.findViewById(R.id.show_languages);

        backButton = view.findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        doneButton = view.findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this);
        muteOriginalAudioOption = view.findViewById(R.id.optionMuteOriginalAudio);
        muteOriginalAudioCheck = view.findViewById(R.id.chkMuteOriginalAudio);
        muteOriginalAudioOption.setOnClickListener(this);
        // The adapter is given a selection drawable and an accessibility label for the selected
        // row.
        languageAdapter = new ZMChoiceAdapter<>(
                getActivity(),
                R.drawable.zm_group_type_select,
                getString(R.string.zm_accessibility_icon_item_selected_19247)
        );
        languageList.setAdapter(languageAdapter);
        // Marks only the clicked row as selected and records its position. Row 0 hides the mute
        // option; any other row shows it, with the checkbox re-read from the manager.
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                ZMSimpleMenuItem item = null;
                // walk through the list and set the selection status of each item
                int size = languageAdapter.getCount();
                for (int i = 0; i < size; i++) {
                    item = (ZMSimpleMenuItem) parent.getItemAtPosition(i);
                    if (i == position) {
                        selectedIndex = position;
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                if (selectedIndex == 0) {
                    muteOriginalAudioOption.setVisibility(View.GONE);
                } else {
                    // adjust mutedOriginalAudio option
                    InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
                    if (interpretationMgr != null) {
                        // A checked box means the original channel is off, hence the negation.
                        muteOriginalAudioCheck.setChecked(!interpretationMgr.isOriginalAudioChannelEnabled());
                    }
                    muteOriginalAudioOption.setVisibility(View.VISIBLE);
                }
                // Redraws the rows so the new selection state becomes visible.
                languageAdapter.notifyDataSetChanged();
            }
        });
        // The root view also routes its clicks to onClick, where it matches no branch, so such a
        // click does nothing.
        view.setOnClickListener(this);

        // first initialize the list selection
        InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
        // -1 is the same value that done sends for the original-audio row; if the manager is
        // missing, row 0 stays selected.
        int selectedLanId = -1;
        selectedIndex = 0;
        if (interpretationMgr != null) {
            selectedLanId = interpretationMgr.getParticipantActiveLan();
            muteOriginalAudioCheck.setChecked(!interpretationMgr.isOriginalAudioChannelEnabled());
        }
        List<ZMSimpleMenuItem> data = new ArrayList<>();
        String originalAudio = getResources().getString(R.string.zm_language_interpretation_original_audio_103374);
        data.add(new ZMSimpleMenuItem(originalAudio, null));
        if (interpretationMgr != null) {

            availableLanIds = interpretationMgr.getAvailableInterpreteLansList();
            if (availableLanIds != null) {
                // Sized for every available language; only the slots for shown languages are
                // filled, and the rest are trimmed off below.
                int[] shownLanIds = new int[availableLanIds.length];
                for (int i = 0; i < availableLanIds.length; i++) {
                    int lanId = availableLanIds[i];
                    ConfAppProtos.CustomInterpreteLanInfo customInterpreteLanInfo = interpretationMgr.getInterpreteLanDetailByIntID(lanId);
                    String lan = null;
                    if (customInterpreteLanInfo != null) {
                        lan = customInterpreteLanInfo.getDisplayName();
                    }
                    // Languages without a display name are skipped; availableLanIds is rebuilt
                    // from the shown languages so list row i+1 still matches availableLanIds[i].
                    if (ZmStringUtils.isEmptyOrNull(lan)) {
                        continue;
                    }
                    // Example: if data holds original audio plus two languages (size 3) and the
                    // next shown language is the active one, selectedIndex becomes 3, which is the
                    // row it is about to take.
                    if (selectedLanId == lanId) {
                        // original audio index is 0
                        selectedIndex = data.size();
                    }
                    // data.size() - 1 is the number of languages shown so far, so the id goes into
                    // the slot for its upcoming row. Example: ids 7, 9 (no name) and 12 give rows
                    // original, 7, 12 and shownLanIds [7, 12, 0].
                    shownLanIds[data.size() - 1] = lanId;
                    ZMSimpleMenuItem lanItem = new ZMSimpleMenuItem(lan, null);
                    data.add(lanItem);
                }
                // Drops the unused tail, e.g. [7, 12, 0] becomes [7, 12].
                availableLanIds = Arrays.copyOf(shownLanIds, data.size() - 1);
            }
        }
        languageAdapter.addAll(data);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the click listener for the starting row so the selection mark and the mute option's
        // visibility match the initial state. It runs here because the adapter already holds its
        // rows by now.
        languageList.performItemClick(null, selectedIndex, 0);
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finishFragment(true);
        } else if (v == muteOriginalAudioOption) {
            InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
            if (interpretationMgr != null) {
                // The box shows "original muted", so this sets the channel enabled exactly when
                // the box was checked, which flips it. The box is then re-read from the manager so
                // it shows the state that was actually applied.
                boolean audioEnabled = !muteOriginalAudioCheck.isChecked();
                interpretationMgr.setOriginalAudioChannelEnable(!audioEnabled);
                muteOriginalAudioCheck.setChecked(!interpretationMgr.isOriginalAudioChannelEnabled());
            }
        } else if (v == doneButton) {
            InterpretationMgr interpretationMgr = ConfMgr.getInstance().getInterpretationObj();
            if (interpretationMgr != null) {
                // Row 0 sends -1; for example, selectedIndex 2 sends availableLanIds[1], the
                // second shown language.
                int excludeOriginalAudioSelectedIndex = selectedIndex - 1;
                interpretationMgr.setParticipantActiveLan((selectedIndex == 0)?-1:availableLanIds[excludeOriginalAudioSelectedIndex]);
            }
            finishFragment(true);
        }
    }
}
