/*
 * Shows a meeting's Q&A settings and lets the user change them: anonymous asking, the
 * all-questions or answer-only view mode, and, in the all-questions mode, whether attendees may
 * comment and upvote. The layout is bound either by onCreateDialog through createContentView, or
 * by onCreateView when hosted by SimpleActivity, and only the latter wires a back button. Each tap
 * reads the current setting from ConfMgr, sends the opposite command through handleConfCmd and
 * updates the view only if the command is accepted. refreshOptions reloads the controls from
 * ConfMgr when views are bound, on resume, and on selected conference status changes while
 * resumed.
 */
package com.belrozo.videobox.fragment.meeting.qa.moreoptions;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Implements View.OnClickListener itself, so every clickable row and the back button route through
 * onClick, which dispatches on view id.
 */
public class QaMoreDialog extends ZMDialogFragment implements View.OnClickListener {
    /**
     * Clickable rows whose taps are dispatched by onClick; the matching CheckedTextView fields
     * only display the resulting state.
     */
    private View allowAskQAOption;

    private View canCommentOption;

    private View canUpVoteOption;

    private Button backButton;

    private CheckedTextView canCommentCheck;

    private CheckedTextView canUpVoteCheck;

    private CheckedTextView allowAskQACheck;

    private TextView canUpVoteText;

    private TextView canCommentText;

    /**
     * Rows for choosing the question view mode; their icons mark the selected mode by visibility
     * and are dimmed to 0.3 alpha when the mode cannot be changed.
     */
    private View allQuestionsView;

    private View answerQaOnlyView;

    private ImageView allQuestionsIcon;

    private ImageView answerQaOnlyIcon;

    private TextView allQuestionsText;

    private TextView answerQaOnlyText;

    /**
     * Created on the first onResume and reused, so the same instance is removed in onPause and
     * added back on the next resume.
     */
    @Nullable
    private ConfUI.IConfUIListener confUiListener;

    /**
     * Shown together with the comment and upvote rows in the all-questions mode and set GONE
     * otherwise.
     */
    private View dividerView;

    public QaMoreDialog() {
        // Lets a back press cancel the fragment; onCreateDialog sets the same flag on the builder.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the same ZMDialog_Material style as the themed inflater in createContentView, so
        // content and dialog frame share one theme.
        ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTheme(R.style.ZMDialog_Material);

        View contentView = createContentView();

        Dialog dialog = builder.setView(contentView)
                .setNegativeButton(R.string.zm_btn_cancel, (dialog1, which) -> { }).create();
        // A tap outside the dialog cancels it as well.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here means status callbacks never refresh the views while the fragment is
        // paused.
        ConfUI.getInstance().removeListener(confUiListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (confUiListener == null) {
            confUiListener = new ConfUI.SimpleConfUIListener() {
                // Only the listed status codes trigger a refresh; any other status is ignored, and
                // true is returned in every case.
                @Override
                public boolean onConfStatusChanged2(int status, long data) {
                    // statuses that affect the Q&A options
                    if (status == 30
                            || status == 32
                            || status == 33
                            || status == 34) {
                        refreshOptions();
                    }
                    return true;
                }
            };
        }
        ConfUI.getInstance().addListener(confUiListener);
        // Refreshing after re-adding the listener picks up changes made while paused, when no
        // callback reached this fragment.
        refreshOptions();
    }

    private View createContentView() {
        // Inflates through a ContextThemeWrapper so the layout resolves attributes from the dialog
        // theme; with a null parent no container layout params are applied.
        View contentView = View.inflate(new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material),
                R.layout.zm_dialog_qa_more, null);
        allowAskQAOption = contentView.findViewById(R.id.optionChkAllowAskQA);
        canCommentOption = contentView.findViewById(R.id.optionChkCanComment);
        canUpVoteOption = contentView.findViewById(R.id.optionChkCanUpVote);

        allowAskQAOption.setOnClickListener(this);
        canCommentOption.setOnClickListener(this);
        canUpVoteOption.setOnClickListener(this);

        allowAskQACheck = contentView.findViewById(R.id.chkAllowAskQA);
        canUpVoteCheck = contentView.findViewById(R.id.chkCanUpVote);
        canCommentCheck = contentView.findViewById(R.id.chkCanComment);
        canCommentText = contentView.findViewById(R.id.txtCanComment);
        canUpVoteText = contentView.findViewById(R.id.txtCanUpVote);

        allQuestionsView = contentView.findViewById(R.id.llAllQuestions);
        answerQaOnlyView = contentView.findViewById(R.id.llAnswerQaOnly);
        allQuestionsIcon = contentView.findViewById(R.id.imgSelectedAllQuestions);
        answerQaOnlyIcon = contentView.findViewById(R.id.imgSelectedAnswerQaOnly);
        allQuestionsText = contentView.findViewById(R.id.txtAllQuestions);
        answerQaOnlyText = contentView.findViewById(R.id.txtAnswerQaOnly);
        dividerView = contentView.findViewById(R.id.viewDivider);
        allQuestionsView.setOnClickListener(this);
        answerQaOnlyView.setOnClickListener(this);
        // Views are bound at this point, so refreshOptions passes its null guard and fills the
        // controls before the dialog appears.
        refreshOptions();
        return contentView;
    }

    private void refreshOptions() {
        // allowAskQACheck is set only once a layout is bound, so this guard turns early calls,
        // such as a status callback before any view exists, into no-ops.
        if (allowAskQACheck == null) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();

        boolean isAllowAskQA = confMgr.isAllowAskQuestionAnonymously();

        allowAskQACheck.setChecked(isAllowAskQA);

        // The comment and upvote checks are loaded inside updateQuestionViewMode, and only in the
        // all-questions mode.
        updateQuestionViewMode(confMgr.isAllowAttendeeViewAllQuestion());
    }

    @Override
    public void onClick(@NonNull View v) {
        // btnBack gets a listener only in onCreateView, so in the dialog built by onCreateDialog
        // the back branch is never reached.
        int id = v.getId();
        if (id == R.id.optionChkAllowAskQA) {
            toggleAskQA();
        } else if (id == R.id.optionChkCanComment) {
            toggleCanComment();
        } else if (id == R.id.optionChkCanUpVote) {
            toggleCanUpVote();
        } else if (id == R.id.llAnswerQaOnly) {
            selectAnswerQaOnly();
        } else if (id == R.id.llAllQuestions) {
            selectAllQuestions();
        } else if (id == R.id.btnBack) {
            closeDialog();
        }
    }

    private void closeDialog() {
        finishFragment(true);
    }

    private void selectAnswerQaOnly() {

        ConfMgr confMgr = ConfMgr.getInstance();
        // Sends the command only when the mode actually differs, so tapping the already selected
        // row does nothing; the view changes only if handleConfCmd accepts the command.
        if (confMgr.isAllowAttendeeViewAllQuestion()
                && confMgr.handleConfCmd(123)) {
            updateQuestionViewMode(false);
        }
    }

    private void selectAllQuestions() {
        ConfMgr confMgr = ConfMgr.getInstance();
        // Mirror of selectAnswerQaOnly: acts only when attendees cannot yet view all questions,
        // and on success switches to the layout with the comment and upvote rows shown.
        if (!confMgr.isAllowAttendeeViewAllQuestion()
                && confMgr.handleConfCmd(122)) {
            updateQuestionViewMode(true);
        }
    }

    private void toggleAskQA() {
        ConfMgr confMgr = ConfMgr.getInstance();

        boolean isAllowAskQA = confMgr.isAllowAskQuestionAnonymously();
        // Command is chosen from the current state: if anonymous asking is allowed, 121 is sent
        // and on success the check becomes unchecked; otherwise 120 is sent and it becomes
        // checked.
        int confCmd = isAllowAskQA ? 121 : 120;
        if (confMgr.handleConfCmd(confCmd)) {
            // The new check state comes from the value read before the command, not a re-read;
            // when handleConfCmd returns false the check keeps its old state.
            allowAskQACheck.setChecked(!isAllowAskQA);
        }
    }

    private void toggleCanComment() {
        ConfMgr confMgr = ConfMgr.getInstance();

        boolean isCanAnswer = confMgr.isAllowAttendeeAnswerQuestion();
        // Same pattern with 127 and 126, keyed on whether attendees may answer questions; the
        // comment checkbox reflects that setting.
        int confCmd = isCanAnswer ? 127 : 126;
        if (confMgr.handleConfCmd(confCmd)) {
            canCommentCheck.setChecked(!isCanAnswer);
        }
    }

    private void toggleCanUpVote() {
        ConfMgr confMgr = ConfMgr.getInstance();
        boolean isCanUpVote = confMgr.isAllowAttendeeUpvoteQuestion();
        // Same pattern with 125 when upvoting is currently allowed and 124 when it is not.
        int confCmd = isCanUpVote ? 125 : 124;
        if (confMgr.handleConfCmd(confCmd)) {
            canUpVoteCheck.setChecked(!isCanUpVote);
        }
    }

    private void updateQuestionViewMode(boolean allDetail) {
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfContext confContext = confMgr.getConfContext();
        // Without a conf context the method returns before touching any view, so the rows keep
        // whatever state they last showed.
        if (confContext == null) {
            return;
        }
        // getResources needs the fragment to be attached; refreshIfAdded checks isAdded before
        // reaching here.
        Resources res = getResources();
        // When the mode is fixed, both rows are disabled, icons dimmed to 0.3 alpha and text set
        // to the secondary color, but the current mode is still marked below.
        if (confContext.isAllowAttendeeViewAllQuestionChangable()) {
            allQuestionsView.setEnabled(true);
            answerQaOnlyView.setEnabled(true);
            allQuestionsIcon.setAlpha(1f);
            answerQaOnlyIcon.setAlpha(1f);
            allQuestionsText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            answerQaOnlyText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
        } else {
            allQuestionsView.setEnabled(false);
            answerQaOnlyView.setEnabled(false);
            allQuestionsIcon.setAlpha(0.3f);
            answerQaOnlyIcon.setAlpha(0.3f);
            allQuestionsText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            answerQaOnlyText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
        }

        // Icons use INVISIBLE rather than GONE, so both rows keep their size whichever mode is
        // selected.
        if (allDetail) {
            allQuestionsIcon.setVisibility(View.VISIBLE);
            answerQaOnlyIcon.setVisibility(View.INVISIBLE);

            dividerView.setVisibility(View.VISIBLE);
            canCommentOption.setVisibility(View.VISIBLE);
            canUpVoteOption.setVisibility(View.VISIBLE);

            // The checks are synced from ConfMgr on each refresh, so changes made elsewhere show
            // up whenever the all-questions mode is displayed.
            canUpVoteCheck.setChecked(confMgr.isAllowAttendeeUpvoteQuestion());
            canCommentCheck.setChecked(confMgr.isAllowAttendeeAnswerQuestion());
            // Each option is enabled or greyed out on its own, depending on whether the conf
            // context reports it as changeable.
            if (confContext.isAllowAttendeeUpvoteQuestionChangable()) {
                canUpVoteOption.setEnabled(true);
                canUpVoteCheck.setEnabled(true);
                canUpVoteText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            } else {
                canUpVoteOption.setEnabled(false);
                canUpVoteCheck.setEnabled(false);
                canUpVoteText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            }

            if (confContext.isAllowAttendeeAnswerQuestionChangable()) {
                canCommentOption.setEnabled(true);
                canCommentCheck.setEnabled(true);
                canCommentText.setTextColor(res.getColor(R.color.zm_v2_txt_primary));
            } else {
                canCommentOption.setEnabled(false);
                canCommentCheck.setEnabled(false);
                canCommentText.setTextColor(res.getColor(R.color.zm_v2_txt_secondary));
            }

        } else {
            allQuestionsIcon.setVisibility(View.INVISIBLE);
            answerQaOnlyIcon.setVisibility(View.VISIBLE);

            // GONE removes the divider and both option rows from the layout, and their check
            // states are not updated in this mode.
            dividerView.setVisibility(View.GONE);
            canCommentOption.setVisibility(View.GONE);
            canUpVoteOption.setVisibility(View.GONE);
        }
    }

    private static void showInFragment(@Nullable ZMActivity activity) {
        // Does nothing for a null or destroyed activity; the class name is used as the fragment
        // tag, which dismissIfShown and refreshIfAdded look up.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        new QaMoreDialog().show(activity.getSupportFragmentManager(), QaMoreDialog.class.getName());
    }

    public static void showAsActivity(@NonNull ZMActivity activity) {
        Bundle bundle = new Bundle();
        // Hosts this fragment by class name inside SimpleActivity, passing an empty bundle and 0
        // as the last argument.
        SimpleActivity.show(activity, QaMoreDialog.class.getName(), bundle, 0);
    }

    /**
     * Dismiss the moreactions dialog
     */
    public static void dismissIfShown(@Nullable FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        // Finds the instance by the class-name tag used in showInFragment; when no such fragment
        // exists nothing happens.
        QaMoreDialog dlg = (QaMoreDialog) fragmentManager.findFragmentByTag(QaMoreDialog.class.getName());
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    private static void refreshIfAdded(@Nullable ZMActivity activity) {
        // Skips inactive activities; the isAdded check then ensures refreshOptions runs only while
        // the fragment is attached, because updateQuestionViewMode reads resources.
        if (activity == null || !activity.isActive()) {
            return;
        }
        QaMoreDialog fragment = (QaMoreDialog) activity.getSupportFragmentManager().findFragmentByTag(QaMoreDialog.class.getName());
        if (fragment != null && fragment.isAdded()) {
            fragment.refreshOptions();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates against the supplied container with attachToRoot false, leaving attachment of
        // the view to the fragment framework.
        View root = inflater.inflate(R.layout.zm_dialog_qa_more, container, false);
        allowAskQAOption = root.findViewById(R.id.optionChkAllowAskQA);
        canCommentOption = root.findViewById(R.id.optionChkCanComment);
        canUpVoteOption = root.findViewById(R.id.optionChkCanUpVote);
        // Unlike createContentView, this path also binds btnBack so onClick can close the
        // fragment.
        backButton = root.findViewById(R.id.btnBack);

        allowAskQAOption.setOnClickListener(this);
        canCommentOption.setOnClickListener(this);
        canUpVoteOption.setOnClickListener(this);

        allowAskQACheck = root.findViewById(R.id.chkAllowAskQA);
        canUpVoteCheck = root.findViewById(R.id.chkCanUpVote);
        canCommentCheck = root.findViewById(R.id.chkCanComment);
        canCommentText = root.findViewById(R.id.txtCanComment);
        canUpVoteText = root.findViewById(R.id.txtCanUpVote);

        allQuestionsView = root.findViewById(R.id.llAllQuestions);
        answerQaOnlyView = root.findViewById(R.id.llAnswerQaOnly);
        allQuestionsIcon = root.findViewById(R.id.imgSelectedAllQuestions);
        answerQaOnlyIcon = root.findViewById(R.id.imgSelectedAnswerQaOnly);
        allQuestionsText = root.findViewById(R.id.txtAllQuestions);
        answerQaOnlyText = root.findViewById(R.id.txtAnswerQaOnly);
        dividerView = root.findViewById(R.id.viewDivider);

        allQuestionsView.setOnClickListener(this);
        answerQaOnlyView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Fills the controls as soon as they are bound; onResume, which follows view creation,
        // refreshes them again.
        refreshOptions();
        return root;
    }
}
