package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.fragment.ChooseMergeAudioOrVideoFragment;
import com.belrozo.videobox.view.MoreActionsSheet;
import com.belrozo.videobox.view.PListView;
import com.belrozo.videobox.view.ParticipantListItem;
import com.belrozo.videobox.view.UserActionTip;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMFragment;
import us.zoom.videomeetings.R;

/**
 * The participants screen of a meeting: the list, kept current as people join, leave, mute or raise
 * a hand, and the host's "more actions". Closes when the meeting is left.
 */
public class PListActivity extends ZMActivity {
    @Nullable
    private PListView plistView;
    @NonNull
    private final ConfUI.SimpleConfUIListener listener = new ConfUI.SimpleConfUIListener() {
        @Override
        public boolean onUserStatusChanged(int event, long userId, int value) {
            reload();
            return true;
        }

        @Override
        public boolean onUserEvent(int event, long userId, int value) {
            reload();
            return true;
        }

        @Override
        public boolean onConfStatusChanged2(int event, long result) {
            if (event == 1) {
                finish();
            } else if (event == 88 || event == 89) {
                // Whether participants may unmute themselves: the More sheet's ask-all-to-unmute follows.
                reload();
            }
            return true;
        }
    };

    /** A webinar's attendees come and go, and raise or lower a hand, through the Q&A side. */
    @NonNull
    private final ZoomQAUI.SimpleZoomQAUIListener attendeeListener = new ZoomQAUI.SimpleZoomQAUIListener() {
        @Override
        public void onUserAdded(String jid) {
            reload();
        }

        @Override
        public void onUserRemoved(String jid) {
            reload();
        }

        @Override
        public void onWebinarAttendeeRaisedHand(long userId) {
            reload();
        }

        @Override
        public void onWebinarAttendeeLowerHand(long userId) {
            reload();
        }
    };

    public static void show(@NonNull ZMActivity activity) {
        activity.startActivity(new Intent(activity, PListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zm_plist_activity);
        plistView = findViewById(R.id.plistView);
        // The row id is compared with node ids. ActionsFragment receives it as the participant's
        // node id.
        plistView.setOnItemClickListener((parent, view, position, id) -> {
            CmmUser me = ConfMgr.getInstance().getMyself();
            // Tapping one's own row opens nothing. So does any tap while getMyself() is null.
            if (me != null && me.getNodeId() != id) {
                ActionsFragment.show(getSupportFragmentManager(), id);
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnMore).setOnClickListener(v -> MoreActionsSheet.show(getSupportFragmentManager()));
        // ConfUI and ZoomQAUI are shared instances that keep these listeners, which reference this
        // activity. Every add here must be paired with its remove in onDestroy.
        ConfUI.getInstance().addListener(listener);
        ZoomQAUI.getInstance().addListener(attendeeListener);
        // The first load runs after the listeners are in place, so a change arriving during
        // creation is not lost.
        reload();
    }

    @Override
    protected void onDestroy() {
        ConfUI.getInstance().removeListener(listener);
        ZoomQAUI.getInstance().removeListener(attendeeListener);
        super.onDestroy();
    }

    /**
     * The tip of actions on the participant whose row was tapped (UserActionTip), over the list, with
     * the actions the user's role allows; its chat opens from here. A phone-only participant's tip
     * also merges their call with a video user.
     */
    public static class ActionsFragment extends ZMFragment {
        private static final String ARG_NODE_ID = "nodeId";

        static void show(@NonNull FragmentManager fm, long nodeId) {
            ActionsFragment fragment = new ActionsFragment();
            Bundle args = new Bundle();
            args.putLong(ARG_NODE_ID, nodeId);
            fragment.setArguments(args);
            // replace() puts the tip over the whole content and drops any earlier tip, so only one
            // shows at a time. Nothing goes on the back stack, so Back leaves the activity itself.
            fm.beginTransaction().replace(android.R.id.content, fragment, ActionsFragment.class.getName()).commit();
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            // show() always sets this argument. A missing one would read as 0.
            long nodeId = requireArguments().getLong(ARG_NODE_ID);
            CmmUser user = ConfMgr.getInstance().getUserById(nodeId);
            // The participant may have left between the tap and creation, or before a recreation.
            // Returning no view shows no tip.
            if (user == null) {
                return null;
            }
            UserActionTip tip = UserActionTip.create(requireActivity(), new ParticipantListItem(user));
            // An attendee may chat and mute or unmute only themselves; only the host hands the host role on.
            CmmUser myself = ConfMgr.getInstance().getMyself();
            // Host or co-host: these may expel others and mute or unmute anyone. Only the host
            // sees make-host, and the host's own row never offers expel.
            boolean hostRights = myself != null && myself.isHostCoHost();
            tip.findViewById(R.id.btnMakeHost).setVisibility(myself != null && myself.isHost() ? View.VISIBLE : View.GONE);
            tip.findViewById(R.id.btnExpel).setVisibility(hostRights && !user.isHost() ? View.VISIBLE : View.GONE);
            // Others see mute and unmute only on their own entry. A null myself counts as no
            // rights.
            if (!hostRights && (myself == null || myself.getNodeId() != nodeId)) {
                tip.findViewById(R.id.btnMute).setVisibility(View.GONE);
                tip.findViewById(R.id.btnUnmute).setVisibility(View.GONE);
            }
            View merge = tip.findViewById(R.id.btnMergeAudio);
            merge.setVisibility(user.isPureCallInUser() ? View.VISIBLE : View.GONE);
            merge.setOnClickListener(v -> {
                ChooseMergeAudioOrVideoFragment.start(getActivity(), ChooseMergeAudioOrVideoFragment.TYPE_MERGE_AUDIO, nodeId);
                tip.dismiss();
            });
            return tip;
        }
    }

    /**
     * Every participant or conference event reloads all rows. The event's user id is not used to
     * pick one row.
     */
    private void reload() {
        if (plistView != null) {
            plistView.reloadAllItems();
        }
        // The More button shows only while its sheet has an action to offer.
        findViewById(R.id.btnMore).setVisibility(MoreActionsSheet.hasVisibleActions() ? View.VISIBLE : View.GONE);
    }
}
