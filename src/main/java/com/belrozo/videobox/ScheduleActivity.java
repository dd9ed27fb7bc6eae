/*
 * onCreate builds the form, restores the chosen host, regions and security options after
 * recreation, and registers meetingMgrListener with PTUI; onDestroy removes it. Save checks the
 * security options, builds a MeetingInfoProto from the fields and passes it to
 * MeetingHelper.scheduleMeeting. The answer comes back later through onScheduleMeetingResult,
 * which either finishes the screen or shows the error line. hostId and dataRegions are the state
 * the two pickers change: the alternative-host dialog calls onItemSelected, and the regions screen
 * answers through onActivityResult. Each then refreshes its own label.
 */
package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.confapp.meeting.DataRegionsParcelItem;
import com.belrozo.videobox.dialog.AltHostSelectDialog;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import com.belrozo.videobox.view.ZMMeetingSecurityOptionLayout;

import java.util.Calendar;
import java.util.TimeZone;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.videomeetings.R;

/**
 * Schedule a meeting: topic, start (the next full hour), duration, who hosts it (the user or one
 * of the account's alternative hosts), waiting room and passcode (with the account's passcode
 * rules), the data-centre regions its data may pass through. Save sends it to the account's
 * meeting list; the opener gets RESULT_OK once it is in.
 */
public class ScheduleActivity extends ZMActivity implements View.OnClickListener,
        ZMMeetingSecurityOptionLayout.MeetingOptionSecurityListener, AltHostSelectDialog.ItemSelectedListener {
    /**
     * Keys under which the chosen host and regions survive recreation; the security layout saves
     * its own state into the same bundle.
     */
    private static final String STATE_HOST_ID = "hostId";
    private static final String STATE_REGIONS = "dataRegions";
    /**
     * Request code for DataRegionsOptionActivity; onActivityResult reads only results carrying it.
     */
    private static final int REQUEST_DATA_REGIONS = 1;

    @Nullable
    private EditText topicEdit;
    @Nullable
    private EditText durationEdit;
    @Nullable
    private TextView hostByText;
    @Nullable
    private ZMMeetingSecurityOptionLayout securityLayout;
    @Nullable
    private ScrollView scrollView;
    /**
     * Null means the user hosts the meeting; otherwise the host ID of one of the account's
     * alternative hosts, passed as is to scheduleMeeting.
     */
    @Nullable
    private String hostId;
    /**
     * Never null: a restored or returned item replaces it only when one is present, and an empty
     * selection shows the default label.
     */
    @NonNull
    private DataRegionsParcelItem dataRegions = new DataRegionsParcelItem();
    /**
     * Start in epoch milliseconds, shown on screen and sent in seconds; it is not in the saved
     * state, so each create recomputes it from the current time.
     */
    private long startTime;

    @NonNull
    private final PTUI.IMeetingMgrListener meetingMgrListener = new PTUI.IMeetingMgrListener() {
        @Override
        public void onScheduleMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meeting, String internalErrorCode) {
            // Result 0 is success; any other value keeps the screen open with the failure text and
            // the form as it was.
            if (result == 0) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                TextView error = findViewById(R.id.txtScheduleError);
                error.setText(R.string.zm_msg_schedule_failed);
                error.setVisibility(View.VISIBLE);
            }
        }

        // This screen only schedules, so the other meeting-manager events are left empty.
        @Override
        public void onUpdateMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meeting, String internalErrorCode) {
        }

        @Override
        public void onPMIEvent(int result, int userId, MeetingInfoProtos.MeetingInfoProto meetingItem, String internalErrorCode) {
        }

        @Override
        public void onDeleteMeetingResult(int result) {
        }

        @Override
        public void onListMeetingResult(int result) {
        }

        @Override
        public void onListCalendarEventsResult(int result) {
        }

        @Override
        public void onStartFailBeforeLaunch(int errorCode) {
        }
    };

    /**
     * startActivityForResult on a Fragment is deprecated in androidx; the requestCode comes back
     * to that fragment's onActivityResult.
     */
    @SuppressWarnings("deprecation")
    public static void show(@NonNull Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), ScheduleActivity.class), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_schedule);
        topicEdit = findViewById(R.id.edtTopic);
        durationEdit = findViewById(R.id.edtDuration);
        hostByText = findViewById(R.id.txtHostBy);
        scrollView = findViewById(R.id.scrollSchedule);
        securityLayout = findViewById(R.id.zmSecurityOptions);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        View hostByOption = findViewById(R.id.optionHostBy);
        hostByOption.setOnClickListener(this);
        // The host option appears only when the account has alternative hosts; without any, hostId
        // stays null and the user hosts.
        hostByOption.setVisibility(PTApp.getInstance().getAltHostCount() > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.optionDataRegions).setOnClickListener(this);

        // Next full hour: at 14:37, adding one hour gives 15:37, and zeroing minutes, seconds and
        // milliseconds gives 15:00; at exactly 14:00 it also gives 15:00.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        startTime = start.getTimeInMillis();
        TextView startText = findViewById(R.id.txtStartTime);
        startText.setText(ZmTimeUtils.formatDateTimeCap(this, startTime));

        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        // The default topic, built from the user's name, is set only on a fresh start, not over a
        // recreated screen.
        if (savedInstanceState == null && profile != null) {
            topicEdit.setText(getString(R.string.zm_lbl_default_topic, profile.getUserName()));
        }
        securityLayout.setMeetingOptionSecurityListener(this);
        // Set up as a new meeting with no existing item, before any saved state is restored into
        // it.
        securityLayout.initWithMeeting(null, false, false);
        if (savedInstanceState != null) {
            hostId = savedInstanceState.getString(STATE_HOST_ID);
            DataRegionsParcelItem regions = savedInstanceState.getParcelable(STATE_REGIONS);
            if (regions != null) {
                dataRegions = regions;
            }
            securityLayout.restoreState(savedInstanceState);
        }
        // The labels are drawn after the restore, so they show the restored host and regions.
        updateHostBy();
        updateDataRegions();
        PTUI.getInstance().addMeetingMgrListener(meetingMgrListener);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_HOST_ID, hostId);
        outState.putParcelable(STATE_REGIONS, dataRegions);
        if (securityLayout != null) {
            securityLayout.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        PTUI.getInstance().removeMeetingMgrListener(meetingMgrListener);
        super.onDestroy();
    }

    private void updateHostBy() {
        if (hostByText == null) {
            return;
        }
        String name = getString(R.string.zm_lbl_content_me);
        // A null hostId skips the loop and keeps the user's own label, as does an ID with no
        // match. The scan covers all alternative hosts and the last match wins; the trim drops the
        // space when a name part is empty, so "Ana" and "" give "Ana".
        for (int i = 0; hostId != null && i < PTApp.getInstance().getAltHostCount(); i++) {
            MeetingInfoProtos.AlterHost host = PTApp.getInstance().getAltHostAt(i);
            if (host != null && hostId.equals(host.getHostID())) {
                name = (host.getFirstName() + " " + host.getLastName()).trim();
            }
        }
        hostByText.setText(name);
    }

    private void updateDataRegions() {
        TextView regions = findViewById(R.id.txtDataRegions);
        // Regions are joined with commas, so [EU, US] shows "EU, US"; an empty list shows the
        // default-regions text.
        regions.setText(dataRegions.getmSelectDataRegions().isEmpty() ? getString(R.string.zm_lbl_data_regions_default)
                : android.text.TextUtils.join(", ", dataRegions.getmSelectDataRegions()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty answer leaves the current regions untouched.
        if (requestCode == REQUEST_DATA_REGIONS && resultCode == Activity.RESULT_OK && data != null) {
            DataRegionsParcelItem item = data.getParcelableExtra(DataRegionsOptionActivity.RESULT_ITEM);
            if (item != null) {
                dataRegions = item;
                updateDataRegions();
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            finish();
        } else if (id == R.id.optionHostBy) {
            AltHostSelectDialog.show(getSupportFragmentManager(), hostId, this);
        } else if (id == R.id.optionDataRegions) {
            DataRegionsOptionActivity.show(this, dataRegions, REQUEST_DATA_REGIONS);
        } else if (id == R.id.btnSave) {
            save();
        }
    }

    @Override
    public void onItemSelected(AltHostSelectDialog.PersonItem item) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        String selected = item.getPersonId();
        // An empty or missing person ID and the user's own ID both map to null, the same value a
        // fresh screen uses for the user.
        boolean me = selected == null || selected.isEmpty() || (profile != null && profile.getUserID().equals(selected));
        hostId = me ? null : selected;
        updateHostBy();
    }

    private void save() {
        // The views are all set in onCreate; this returns early only if save runs before them.
        if (topicEdit == null || durationEdit == null || securityLayout == null || scrollView == null) {
            return;
        }
        // Either check failing stops the save. Both get the scroll view, and the passcode check
        // runs only after the options pass, since || short-circuits.
        if (!securityLayout.validateSecurityOptions(scrollView) || !securityLayout.validatePasscode(this, scrollView)) {
            return;
        }
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // Without a meeting helper nothing is sent and the screen stays as it is.
        if (helper == null) {
            return;
        }
        int duration;
        // Text that isn't an integer becomes 0, and any value not above 0 is sent as 60: "45"
        // sends 45, while "" or "-5" send 60.
        try {
            duration = Integer.parseInt(durationEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            duration = 0;
        }
        // The start goes in seconds, so 90000 ms becomes 90.
        MeetingInfoProtos.MeetingInfoProto.Builder builder = MeetingInfoProtos.MeetingInfoProto.newBuilder()
                .setTopic(topicEdit.getText().toString().trim())
                .setStartTime(startTime / 1000L)
                .setDuration(duration > 0 ? duration : 60)
                .setType(MeetingInfoProtos.MeetingInfoProto.MeetingType.SCHEDULE)
                .setIsSupportWaitingRoom(true)
                .addAllDcRegions(dataRegions.getmSelectDataRegions());
        // The security layout writes its options into the builder after the fixed fields and
        // before build.
        securityLayout.fillMeetingInfo(builder);
        // The device's time-zone ID and hostId (null for the user) go with the meeting; the
        // outcome arrives in onScheduleMeetingResult.
        helper.scheduleMeeting(builder.build(), TimeZone.getDefault().getID(), hostId);
    }

    // ----- the security options' questions -----

    @Override
    public void onOptionChanged() {
    }

    /**
     * Nothing on this screen reacts to option changes or to passcode focus.
     */
    @Override
    public void onPasscodeInputFocus() {
    }

    /**
     * There is no existing meeting: the screen only creates one, as initWithMeeting(null, …) set
     * up.
     */
    @Nullable
    @Override
    public ScheduledMeetingItem getMeetingItem() {
        return null;
    }

    /** Join before host: not offered on this screen. */
    @Override
    public boolean getChkJBH() {
        return false;
    }
}
