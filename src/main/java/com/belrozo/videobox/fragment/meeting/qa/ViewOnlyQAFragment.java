/*
 * Shows a webinar's Q&A to an attendee as a dialog. While the fragment is resumed it listens to
 * ZoomQAUI, and every question, answer, upvote, live-answer or deletion event calls refresh.
 * refresh rebuilds all rows through QAViewHelper.buildItems, filters them by the host's settings
 * and hands them to the adapter. The ask button sends the typed text through the Q&A component,
 * and upvote and expand taps arrive in onItemChildClick. The adapter keeps the expanded question
 * ids, and refresh passes them back into buildItems, so any change to them needs a refresh to
 * show.
 */
package com.belrozo.videobox.fragment.meeting.qa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAQuestion;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;
import com.belrozo.videobox.fragment.meeting.qa.items.QAItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.recyclerview.ZMBaseMultiItemRecyclerViewAdapter;
import us.zoom.videomeetings.R;

/**
 * The Q&A of a webinar for its attendees: ask a question (anonymously when the host allows it),
 * see the questions (everyone's or only one's own, as the host set it) with their answers, upvote.
 */
public class ViewOnlyQAFragment extends ZMDialogFragment implements View.OnClickListener,
        ZMBaseMultiItemRecyclerViewAdapter.OnItemChildClickListener {

    /**
     * Stays null until onCreateView, so refresh and onItemChildClick return early before the view
     * exists.
     */
    @Nullable
    private QAListAdapter2 adapter;
    private EditText edtQuestion;
    private CheckBox chkAnonymous;
    private TextView txtEmpty;

    /**
     * Every callback rebuilds the whole list rather than patching one row. It is registered only
     * between onResume and onPause.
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
        View view = inflater.inflate(R.layout.zm_qa_view_only, container, false);
        view.findViewById(R.id.btnBack).setOnClickListener(this);
        view.findViewById(R.id.btnAsk).setOnClickListener(this);
        edtQuestion = view.findViewById(R.id.edtQuestion);
        chkAnonymous = view.findViewById(R.id.chkAnonymous);
        txtEmpty = view.findViewById(R.id.txtEmptyView);
        RecyclerView list = view.findViewById(R.id.qaListView);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new QAListAdapter2(null, ZMQuestionsMode.MODE_OPEN_QUESTIONS.ordinal(), false);
        // Taps on a row's upvote and more-answers controls come back to onItemChildClick.
        adapter.setOnItemChildClickListener(this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ZoomQAUI.getInstance().addListener(qaListener);
        // Events that arrived while paused were missed because the listener was removed, so the
        // list is rebuilt here.
        refresh();
    }

    @Override
    public void onPause() {
        // The listener is removed before super.onPause so no refresh runs on a paused fragment.
        ZoomQAUI.getInstance().removeListener(qaListener);
        super.onPause();
    }

    private void refresh() {
        // A listener event or a click can come before onCreateView or after the view is gone, so
        // both are checked.
        if (adapter == null || getView() == null) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        ZoomQAComponent qa = confMgr.getQAComponent();
        boolean viewAll = confMgr.isAllowAttendeeViewAllQuestion();
        List<QAItem> items = new ArrayList<>();
        // A null mode gives every non-deleted question, newest first. false leaves out the
        // panelist action rows.
        for (QAItem item : QAViewHelper.buildItems(null, false, adapter.getExpandedIds())) {
            ZoomQAQuestion q = item.getQuestion();
            // Each row carries its question, so the divider, answer and expand rows of a hidden
            // question drop out with it. Dismissed questions are hidden unless this user sent
            // them.
            if (q == null || q.isMarkedAsDismissed() && !isMine(qa, q)) {
                continue;
            }
            // When the host does not let attendees see all questions, only this user's own
            // questions stay.
            if (viewAll || isMine(qa, q)) {
                items.add(item);
            }
        }
        // buildItems puts a divider before every question but the first. If the newest question
        // was filtered out, the next question's divider now leads the list. For example, with
        // another user's question first and viewAll false, the list would otherwise start with a
        // divider.
        if (!items.isEmpty() && items.get(0).getItemType() == QAItem.TYPE_DIVIDER) {
            items.remove(0);
        }
        adapter.setNewData(items);
        txtEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // This is rechecked on every refresh, so a change to the host's anonymous setting shows up
        // with the next event.
        chkAnonymous.setVisibility(confMgr.isAllowAskQuestionAnonymously() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false when the Q&A component is missing. With viewAll false the list is then empty.
     */
    private static boolean isMine(@Nullable ZoomQAComponent qa, @NonNull ZoomQAQuestion q) {
        return qa != null && qa.isJIDMyself(q.getSenderJID());
    }

    @Override
    public void onClick(@NonNull View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finishFragment(true);
        } else if (id == R.id.btnAsk) {
            ask();
        }
    }

    /**
     * Blank or whitespace-only text sends nothing.
     */
    private void ask() {
        ZoomQAComponent qa = ConfMgr.getInstance().getQAComponent();
        String text = edtQuestion.getText().toString().trim();
        if (qa == null || text.length() == 0) {
            return;
        }
        // A box that is checked but hidden, because the host turned the option off, does not make
        // the question anonymous.
        boolean anonymous = chkAnonymous.getVisibility() == View.VISIBLE && chkAnonymous.isChecked();
        // A null result means the question was not added. The text stays in the box so the user
        // can retry, and it is cleared only on success.
        if (qa.addQuestion(text, null, anonymous) == null) {
            Toast.makeText(requireContext(), R.string.zm_qa_msg_send_question_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        edtQuestion.setText("");
    }

    @Override
    public void onItemChildClick(ZMBaseMultiItemRecyclerViewAdapter<?, ?> a, View view, int position) {
        if (adapter == null) {
            return;
        }
        QAItem item = adapter.getItem(position);
        ZoomQAComponent qa = ConfMgr.getInstance().getQAComponent();
        ZoomQAQuestion question = item == null ? null : item.getQuestion();
        if (qa == null || question == null) {
            return;
        }
        // The tap toggles the upvote: it is revoked if this user already upvoted. No refresh is
        // made here, because the list updates when the upvote or revoke event arrives.
        if (view.getId() == R.id.llUpvote) {
            if (question.isMySelfUpvoted()) {
                qa.revokeUpvoteQuestion(question.getItemID());
            } else {
                qa.upvoteQuestion(question.getItemID());
            }
        } else if (view.getId() == R.id.plMoreFeedback) {
            // toggleExpand changes the adapter's expanded ids. refresh must follow, because only
            // buildItems adds or drops the answer rows.
            adapter.toggleExpand(position);
            refresh();
        }
    }
}
