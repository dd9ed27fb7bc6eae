/*
 * Shows the webinar Q&A as a list for one tab at a time (open, answered or dismissed) and keeps it
 * in step with Q&A events. It lets the user upvote, expand or dismiss a question, answer it, or
 * end a live answer. A listener held between onResume and onPause calls refresh on every Q&A
 * event, and refresh rebuilds the rows from QAViewHelper for the current mode and updates the tab
 * counts and selection. Switching tab replaces the adapter. A question's positive action either
 * ends a live answer or opens the answer panel, which keeps its question id in answeringQuestionId
 * until the answer is sent or the tab changes.
 */
package com.belrozo.videobox.fragment.meeting.qa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.fragment.meeting.qa.items.QAItem;
import com.belrozo.videobox.fragment.meeting.qa.moreoptions.QaMoreDialog;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.recyclerview.ZMBaseMultiItemRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * The Q&A of a webinar for its host and panelists: the questions by tab (open, answered,
 * dismissed), their answers, upvotes, and the panelist's actions on a question (answer in text,
 * answer live, dismiss). The host opens the Q&A options from here.
 */
public class QAFragment extends ZMDialogFragment implements View.OnClickListener,
        ZMBaseMultiItemRecyclerViewAdapter.OnItemChildClickListener {

    /**
     * This is the current tab; refresh builds rows for it, and each adapter is created with its
     * ordinal.
     */
    @NonNull
    private ZMQuestionsMode mode = ZMQuestionsMode.MODE_OPEN_QUESTIONS;
    @Nullable
    private QAListAdapter2 adapter;
    /**
     * Holds the question that the answer panel is writing for. It is null while the panel is
     * hidden, and sendAnswer does nothing then.
     */
    @Nullable
    private String answeringQuestionId;
    private Button btnOpen;
    private Button btnAnswered;
    private Button btnDismissed;
    private View btnMore;
    private TextView txtEmpty;
    private View panelAnswer;
    private EditText edtAnswer;

    /**
     * Every event is handled the same way, with a full refresh, so none of the event arguments are
     * used.
     */
    private final ZoomQAUI.SimpleZoomQAUIListener qaListener = new ZoomQAUI.SimpleZoomQAUIListener() {
        @Override
        public void onRefreshQAUI() {
            refresh();
        }

        @Override
        public void onAddQuestion(String questionId, boolean isMyDraft) {
            refresh();
        }

        @Override
        public void onAddAnswer(String answerId, boolean isMyDraft) {
            refresh();
        }

        @Override
        public void onReceiveQuestion(String questionId) {
            refresh();
        }

        @Override
        public void onReceiveAnswer(String answerId) {
            refresh();
        }

        @Override
        public void onQuestionMarkedAsAnswered(String questionId) {
            refresh();
        }

        @Override
        public void onQuestionMarkedAsDismissed(String questionId) {
            refresh();
        }

        @Override
        public void onReopenQuestion(String questionId) {
            refresh();
        }

        @Override
        public void onUserLivingReply(String jid) {
            refresh();
        }

        @Override
        public void onUserEndLiving(String jid) {
            refresh();
        }

        @Override
        public void onUserDeleteQuestions(List<String> questionIds) {
            refresh();
        }

        @Override
        public void onUserDeleteAnswers(List<String> answerIds) {
            refresh();
        }

        @Override
        public void onUpvoteQuestion(String questionId, boolean bIsUpvote) {
            refresh();
        }

        @Override
        public void onRevokeUpvoteQuestion(String questionId, boolean bIsRevoke) {
            refresh();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_qa_panel, container, false);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        btnOpen = view.findViewById(R.id.btnOpenQuestions);
        btnAnswered = view.findViewById(R.id.btnAnsweredQuestions);
        btnDismissed = view.findViewById(R.id.btnDismissedQuestions);
        btnMore = view.findViewById(R.id.btnMore);
        txtEmpty = view.findViewById(R.id.txtEmptyView);
        panelAnswer = view.findViewById(R.id.panelAnswer);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        btnOpen.setOnClickListener(this);
        btnAnswered.setOnClickListener(this);
        btnDismissed.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        view.findViewById(R.id.btnSendAnswer).setOnClickListener(this);
        CmmUser me = ConfMgr.getInstance().getMyself();
        // Visibility is decided once here, from the user's role at the moment the view is made.
        btnMore.setVisibility(me != null && me.isHostCoHost() ? View.VISIBLE : View.GONE);
        RecyclerView list = view.findViewById(R.id.qaListView);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter starts with no data; the first rows arrive from the refresh in onResume.
        adapter = new QAListAdapter2(null, mode.ordinal(), false);
        adapter.setOnItemChildClickListener(this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the fragment is resumed, so events while paused
        // are missed and the refresh in onResume catches up on them.
        ZoomQAUI.getInstance().addListener(qaListener);
        refresh();
    }

    @Override
    public void onPause() {
        ZoomQAUI.getInstance().removeListener(qaListener);
        super.onPause();
    }

    private void refresh() {
        // Listener events can arrive before onCreateView or after the view is gone, and both cases
        // skip the update.
        if (adapter == null || getView() == null) {
            return;
        }
        // Passing the adapter's expanded ids lets a rebuilt list keep the questions that were
        // expanded.
        List<QAItem> items = QAViewHelper.buildItems(mode, true, adapter.getExpandedIds());
        adapter.setNewData(items);
        txtEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ZoomQAComponent qa = ConfMgr.getInstance().getQAComponent();
        // When the Q&A component is missing, the tab counts stay as they were, while the list and
        // selection still update.
        if (qa != null) {
            btnOpen.setText(getString(R.string.zm_qa_tab_open_questions, qa.getOpenQuestionCount()));
            btnAnswered.setText(getString(R.string.zm_qa_tab_answered_questions, qa.getAnsweredQuestionCount()));
            btnDismissed.setText(getString(R.string.zm_qa_tab_dismissed_questions, qa.getDismissedQuestionCount()));
        }
        btnOpen.setSelected(mode == ZMQuestionsMode.MODE_OPEN_QUESTIONS);
        btnAnswered.setSelected(mode == ZMQuestionsMode.MODE_ANSWERED_QUESTIONS);
        btnDismissed.setSelected(mode == ZMQuestionsMode.MODE_DISMISSED_QUESTIONS);
    }

    private void selectMode(@NonNull ZMQuestionsMode newMode) {
        // Tapping the current tab again does nothing, so the answer panel and expansions stay as
        // they are.
        if (newMode == mode || getView() == null) {
            return;
        }
        mode = newMode;
        RecyclerView list = getView().findViewById(R.id.qaListView);
        // A new adapter replaces the old one, and refresh reads the expanded ids from the new
        // adapter, so expansion held by the old one does not carry over.
        adapter = new QAListAdapter2(null, mode.ordinal(), false);
        adapter.setOnItemChildClickListener(this);
        list.setAdapter(adapter);
        // Closes any half-written answer so it cannot be sent against a question from the previous
        // tab.
        hideAnswerPanel();
        refresh();
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finishFragment(true);
        } else if (id == R.id.btnOpenQuestions) {
            selectMode(ZMQuestionsMode.MODE_OPEN_QUESTIONS);
        } else if (id == R.id.btnAnsweredQuestions) {
            selectMode(ZMQuestionsMode.MODE_ANSWERED_QUESTIONS);
        } else if (id == R.id.btnDismissedQuestions) {
            selectMode(ZMQuestionsMode.MODE_DISMISSED_QUESTIONS);
        } else if (id == R.id.btnMore) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ZMActivity) {
                QaMoreDialog.showAsActivity((ZMActivity) activity);
            }
        } else if (id == R.id.btnSendAnswer) {
            sendAnswer();
        }
    }

    private void sendAnswer() {
        ZoomQAComponent qa = ConfMgr.getInstance().getQAComponent();
        String text = edtAnswer.getText().toString().trim();
        // Needs the component, a chosen question and non-blank text. The text is trimmed first, so
        // "  " is rejected.
        if (qa == null || answeringQuestionId == null || text.length() == 0) {
            return;
        }
        // A null result from addAnswer leaves the panel open with its text kept, so the user can
        // try again.
        if (qa.addAnswer(answeringQuestionId, text, null) != null) {
            hideAnswerPanel();
        }
    }

    private void hideAnswerPanel() {
        answeringQuestionId = null;
        edtAnswer.setText("");
        panelAnswer.setVisibility(View.GONE);
    }

    @Override
    public void onItemChildClick(ZMBaseMultiItemRecyclerViewAdapter<?, ?> a, View view, int position) {
        if (adapter == null) {
            return;
        }
        // The tap is ignored when the row has no question or the Q&A component is missing.
        QAItem item = adapter.getItem(position);
        ZoomQAComponent qa = ConfMgr.getInstance().getQAComponent();
        ZoomQAQuestion question = item == null ? null : item.getQuestion();
        if (qa == null || question == null) {
            return;
        }
        String questionId = question.getItemID();
        int id = view.getId();
        if (id == R.id.llUpvote) {
            // The upvote button toggles: a question this user already upvoted is revoked,
            // otherwise it is upvoted. The list then updates through the listener's upvote events.
            if (question.isMySelfUpvoted()) {
                qa.revokeUpvoteQuestion(questionId);
            } else {
                qa.upvoteQuestion(questionId);
            }
        } else if (id == R.id.plMoreFeedback) {
            // Expansion is local to the adapter and makes no Q&A call that would send an event, so
            // the list refreshes here.
            adapter.toggleExpand(position);
            refresh();
        } else if (id == R.id.txtNegative) {
            qa.dismissQuestion(questionId);
        } else if (id == R.id.txtPositive) {
            // The same positive button means two things: on a row waiting for a live answer it
            // ends the live answer, and on any other row it opens the answer panel for that
            // question.
            if (item.getItemType() == QAItem.TYPE_WAITING_LIVE_ANSWER) {
                qa.endLiving(questionId);
            } else {
                answeringQuestionId = questionId;
                panelAnswer.setVisibility(View.VISIBLE);
                edtAnswer.requestFocus();
            }
        }
    }
}
