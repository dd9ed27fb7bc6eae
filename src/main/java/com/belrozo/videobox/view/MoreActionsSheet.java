/*
 * Shows a bottom sheet of in-meeting actions: ask everyone to unmute, report, and clear all
 * feedback. The actions live in one static adapter that every sheet instance and hasVisibleActions
 * share. The adapter is filled only when it is empty and emptied in onDestroy, so the next query
 * or sheet builds new items. Each item works out its own visibility from the current conference
 * state, and the sheet dismisses itself on resume or on refresh when the adapter reports nothing
 * visible. Each click handler runs its action and then hides the sheet by its tag.
 */
package com.belrozo.videobox.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmFeedbackMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.meeting.report.ZmInMeetingReportMgr;
import com.belrozo.videobox.logging.ConfUiLogger;

import us.zoom.androidlib.app.ZMBaseBottomSheetFragment;
import us.zoom.androidlib.app.ZMBaseClickableItem;
import us.zoom.androidlib.app.ZMClickableItemAdapter;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.videomeetings.R;

public class MoreActionsSheet extends ZMBaseBottomSheetFragment {

    /**
     * Static, so it outlives any one sheet. It can be filled from the static hasVisibleActions
     * before any sheet exists, and one sheet's onDestroy empties it for every caller.
     */
    @NonNull
    private final static ZMClickableItemAdapter items = new ZMClickableItemAdapter();
    /**
     * The same tag is used to show, dismiss and look up the sheet, so all three work on the same
     * fragment.
     */
    private final static String fragmentTag = MoreActionsSheet.class.getName();

    public static void show(@Nullable FragmentManager fragmentManager) {
        // showNow attaches the fragment at once rather than through a queued transaction, but only
        // when shouldShow, given this tag, returns true.
        if ( shouldShow(fragmentManager, fragmentTag, null)) {
            new MoreActionsSheet().showNow(fragmentManager, fragmentTag);
        }
    }

    public static boolean hideSheet(@Nullable FragmentManager fragmentManager) {
        return ZMBaseBottomSheetFragment.dismiss(fragmentManager, fragmentTag);
    }

    /**
     * dismiss the sheet if no more actions
     */
    public static void refresh(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) return;
        // If no fragment is registered under the tag, the lookup returns null and nothing happens.
        MoreActionsSheet sheet = (MoreActionsSheet) fragmentManager.findFragmentByTag(fragmentTag);
        if (sheet != null) {
            sheet.dismissIfNoItems();
        }
    }

    /**
     * Can run with no sheet on screen. It fills the adapter first if it is empty, so the answer
     * reflects freshly built items rather than an empty list.
     */
    public static boolean hasVisibleActions() {
        if (items.isEmpty()) {
            initItems();
        }
        return items.hasVisibleItem();
    }

    /**
     * Runs only when the adapter is empty, so each item is added once per fill. onViewCreated
     * later fetches each item by its itemTag.
     */
    private static void initItems() {
        items.add(new AskAllToUnmuteItem());
        items.add(new ReportItem());
        items.add(new ClearFeedbackItem());
    }

    protected View onGetContentView(@NonNull LayoutInflater inflater,
                                    @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zm_plist_more_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed because an earlier sheet's onDestroy may have cleared the shared adapter.
        if (items.isEmpty()) {
            initItems();
        }
        // Binds each item to the activity and to its view id in the inflated layout. Without this
        // step, getView on an item has nothing to return.
        items.get(AskAllToUnmuteItem.itemTag).init(getActivity(), view, R.id.askToUnmute);
        items.get(ReportItem.itemTag).init(getActivity(), view, R.id.report);
        items.get(ClearFeedbackItem.itemTag).init(getActivity(), view, R.id.clearAllFeedback);

        items.get(ReportItem.itemTag).getView().setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Conference state may change while the sheet is paused, for example a loss of host
        // rights, so visibility is checked again here.
        dismissIfNoItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared items, dropping their ties to this sheet's views and activity. The
        // next hasVisibleActions call or sheet then creates new item objects.
        items.removeAll();
    }

    private void dismissIfNoItems() {
        // The sheet is dismissed when refreshVisibility returns false. refresh and onResume both
        // depend on this.
        if (!items.refreshVisibility()) {
            dismiss();
        }
    }

    private static class AskAllToUnmuteItem extends ZMBaseClickableItem {

        public static final String itemTag = AskAllToUnmuteItem.class.getName();

        public AskAllToUnmuteItem() {
            super(itemTag);
        }

        /**
         * Visible only when the own user exists, is host, co-host or breakout moderator, and the
         * conference reports that asking all to unmute is available. A plain attendee always gets
         * false.
         */
        public boolean checkVisibility() {
            CmmUser myUser = ConfMgr.getInstance().getMyself();
            if (myUser == null) return false;
            boolean hasAuthority = myUser.isHost() || myUser.isCoHost() || myUser.isBOModerator();
            if (!hasAuthority) return false;
            return ConfMgr.getInstance().isAskAllToUnmuteAvailable();
        }

        public void onClick(View view) {
            // The accessibility announcement is made only when handleUserCmd returns true and
            // spoken feedback is on. The sheet is hidden in every case.
            if (ConfMgr.getInstance().handleUserCmd(50, 0L)) {
                if(ZmAccessibilityUtils.isSpokenFeedbackEnabled(this.getActivity())) {
                    ZmAccessibilityUtils.announceForAccessibilityCompat(this.getView(), R.string.zm_accessibility_unmuted_all_23049);
                }
            }

            MoreActionsSheet.hideSheet(this.getSupportFragmentManager());
        }
    }

    private static class ReportItem extends ZMBaseClickableItem {
        public static final String itemTag = ReportItem.class.getName();
        public ReportItem() { super(itemTag); }

        @Override
        public boolean checkVisibility() {
            // Visibility follows the report manager's enable flag alone.
            return ZmInMeetingReportMgr.getInstance().isReportEnable();
        }

        @Override
        public void onClick(View view) {
            FragmentActivity activity = getActivity();
            // With no activity, no report is started and nothing is logged, but the sheet is still
            // hidden.
            if (activity != null) {
                ZmInMeetingReportMgr.getInstance().startReport(activity);

                ConfUiLogger.logStartReport();
            }

            MoreActionsSheet.hideSheet(getSupportFragmentManager());
        }
    }

    private static class ClearFeedbackItem extends ZMBaseClickableItem {
        public static final String itemTag = ClearFeedbackItem.class.getName();
        public ClearFeedbackItem() { super(itemTag); }

        @Override
        public boolean checkVisibility() {
            // Every check must pass, in order: feedback enabled, at least one feedback entry, own
            // user present, and host, co-host or breakout moderator. For example, a host with a
            // feedback count of 0 gets false at the second check.
            CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext == null || !confContext.isFeedbackEnable()) {
                return false;
            }

            CmmFeedbackMgr feedbackMgr = ConfMgr.getInstance().getFeedbackMgr();
            if (feedbackMgr == null || feedbackMgr.getAllFeedbackCount() <= 0) {
                return false;
            }

            CmmUser myself = ConfMgr.getInstance().getMyself();
            if (myself == null) {
                return false;
            }

            boolean hasAuthority = myself.isHost() || myself.isCoHost() || myself.isBOModerator();
            if (!hasAuthority) {
                return false;
            }

            return true;
        }

        @Override
        public void onClick(View view) {
            // If there is no feedback manager, nothing is cleared, but the sheet still closes.
            CmmFeedbackMgr feedbackMgr = ConfMgr.getInstance().getFeedbackMgr();
            if (feedbackMgr != null) {
                feedbackMgr.clearAllFeedback();
            }

            MoreActionsSheet.hideSheet(getSupportFragmentManager());
        }
    }
}
