/*
 * Lets the user pick meeting participants to report, sending each tap to the report manager's user
 * controller and finishing when Next is pressed. onCreateView hands the controller the activity
 * and the new adapter, and onDestroyView clears both, so the controller holds them only while this
 * view exists.
 */
package com.belrozo.videobox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.meeting.report.ChooseReportParticipantItem;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.view.ChooseReportParticipantAdapter;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ChooseReportParticipantFragment extends BaseSelectParticipantsFragment
    implements AdapterView.OnItemClickListener {

    private static final String TAG = "ChooseReportParticipantFragment";

    public static void start(@Nullable Context context) {
        if (!(context instanceof ZMActivity)) {
            return;
        }
        // Opened with null arguments, as nothing in this fragment reads any.
        SimpleActivity.show((ZMActivity) context,
                ChooseReportParticipantFragment.class.getName(),
                null, 0, 3, false, 2);
    }

    @Override
    protected final boolean shouldEnableQuickSearch() {
        // Quick search is off here no matter how many participants there are.
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The controller gets the activity before super.onCreateView runs.
        ZmInMeetingReportMgr.getInstance().getUserCtrl().setContext(getActivity());
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitleRes(R.string.zm_btn_report_147675);
        showTopRightButton(R.string.zm_btn_next);
        // Next is enabled from the start, before any participant has been tapped.
        enableTopRightButton();
        ChooseReportParticipantAdapter adapter = new ChooseReportParticipantAdapter(getActivity());
        setAdapter(adapter);
        setAdapterListener(this);
        // set adapter in controller
        ZmInMeetingReportMgr.getInstance().getUserCtrl().setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = getAdapterItem(position);
        // Taps on rows whose item is not a ChooseReportParticipantItem are ignored.
        if (!(object instanceof ChooseReportParticipantItem)) {
            return;
        }
        ChooseReportParticipantItem item = (ChooseReportParticipantItem) object;
        ZMLog.i(TAG,
            "onItemClick, name: " + item.getScreenName(), new Object[0]);
        ZmInMeetingReportMgr.getInstance().getUserCtrl().onClickUser(item);
    }

    @Override
    protected final void onTopRightClicked() {
        ZMLog.i(TAG, "onClickNext", new Object[0]);
        ZmInMeetingReportMgr.getInstance().getUserCtrl().done();
        // The controller's done runs first, and only then is the dismissal posted.
        postDismiss();
    }

    @Override
    public void onDestroyView() {
        // Clearing both references undoes what onCreateView set, so the controller keeps neither
        // the activity nor the adapter after the view is gone.
        ZmInMeetingReportMgr.getInstance().getUserCtrl().setContext(null);
        ZmInMeetingReportMgr.getInstance().getUserCtrl().setAdapter(null);
        super.onDestroyView();
    }
}
