/*
 * Shows a participant list from which the user picks one person to pair with a given source user,
 * for either audio or video, and passes the pair to the conference manager. start packs the select
 * type, the source user id and, when the conference status reports that id as the local user, a
 * myself flag into the fragment arguments. onCreateView reads them back, sets the title for the
 * type and builds the adapter. onItemClick binds the tapped user to the source user and closes the
 * screen.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.view.ChooseMergeAudioOrVideoAdapter;
import com.belrozo.videobox.view.ChooseMergeAudioOrVideoItem;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ChooseMergeAudioOrVideoFragment extends BaseSelectParticipantsFragment
        implements AdapterView.OnItemClickListener {
    private static final String TAG = "ChooseMergeAudioOrVideoFragment";

    public final static String KEY_SOURCE_USER_ID = "source_user_id";
    public final static String KEY_SOURCE_USER_IS_MYSELF = "source_user_is_myself";
    public final static String KEY_SELECT_TYPE = "select_type";

    public final static int TYPE_MERGE_VIDEO = 1;
    public final static int TYPE_MERGE_AUDIO = 2;

    public static final int SIZE_LIMIT = 500;
    private long sourceUserId;
    private boolean sourceUserIsMyself;
    private int selectType;

    /**
     * Returns without showing anything unless activity is a ZMActivity, which also turns away a
     * null activity.
     */
    public static void start(@Nullable Activity activity, int selectType, long sourceUserId) {
        if (!(activity instanceof ZMActivity)) {
            return;
        }

        Bundle args = new Bundle();
        args.putInt(KEY_SELECT_TYPE, selectType);
        args.putLong(KEY_SOURCE_USER_ID, sourceUserId);
        CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
        // The myself flag is written only when true, so with a null status object it is absent and
        // onCreateView reads it as false.
        if (confStatusObj != null && confStatusObj.isMyself(sourceUserId)) {
            args.putBoolean(KEY_SOURCE_USER_IS_MYSELF, true);
        }
        SimpleActivity.show((ZMActivity) activity, ChooseMergeAudioOrVideoFragment.class.getName(),
                args, 0, 3, false, 2);
    }

    @Override
    protected final boolean shouldEnableQuickSearch() {
        // Quick search is on up to 500 participants inclusive, so 500 still enables it and 501
        // turns it off.
        return getParticipantCount() <= SIZE_LIMIT;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments the fields keep their defaults, so selectType stays 0, neither title
        // branch matches and no title is set.
        if (arguments != null) {
            selectType = arguments.getInt(KEY_SELECT_TYPE, 0);
            sourceUserId = arguments.getLong(KEY_SOURCE_USER_ID, 0);
            sourceUserIsMyself = arguments.getBoolean(KEY_SOURCE_USER_IS_MYSELF, false);
            ZMLog.i(TAG, "type=" + selectType + ", sourceUserId=" + sourceUserId + ", sourceIsMyself=" + sourceUserIsMyself, new Object[0]);
        }
        // The literals 2 and 1 carry the same values as TYPE_MERGE_AUDIO and TYPE_MERGE_VIDEO.
        if (selectType == 2) {
            setTitleRes(R.string.zm_mi_merge_audio_title_116180);
        } else if (selectType == 1) {
            setTitleRes(R.string.zm_mi_merge_video_title_116180);
        }

        // The adapter gets the same selectType that chose the title, and it is set and the
        // listener registered before reloadList runs.
        setAdapter(new ChooseMergeAudioOrVideoAdapter(getActivity(), selectType));
        setAdapterListener(this);
        reloadList();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = getAdapterItem(position);
        if (!(object instanceof ChooseMergeAudioOrVideoItem)) {
            return;
        }
        ZMLog.i(TAG, "onItemClick, name: " + ((ChooseMergeAudioOrVideoItem) object).getScreenName(), new Object[0]);

        // The argument order flips with the type: for audio the source user goes first and the
        // tapped user second, for video the tapped user goes first; any other type skips the
        // binding but the screen still closes.
        if (selectType == 2) {
            ConfMgr.getInstance().bindTelephoneUser(sourceUserId, ((ChooseMergeAudioOrVideoItem) object).getUserId());
        } else if (selectType == 1) {
            ConfMgr.getInstance().bindTelephoneUser(((ChooseMergeAudioOrVideoItem) object).getUserId(), sourceUserId);
        }
        dismiss();
    }
}
