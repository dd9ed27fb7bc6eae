/*
 * Runs an SMS conversation screen in one of two modes, chosen by whether the session id from the
 * arguments finds a session. A found session shows its messages and an info button. A missing or
 * unknown id shows the "To" field instead, where typed text is matched against contacts and picked
 * contacts become chips. sendMessage takes numbers from the session's members or from the chips,
 * sends through the message API and, on a first send, finds the new session by message id and
 * switches mode. A message-event listener, registered between onResume and onPause, reloads the
 * list when an event belongs to this session.
 */
package com.belrozo.videobox.view.sip.sms;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PhoneProtos;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.sip.server.IPBXMessageAPI;
import com.belrozo.videobox.sip.server.IPBXMessageDataAPI;
import com.belrozo.videobox.sip.server.IPBXMessageEventSinkUI;
import com.belrozo.videobox.sip.server.IPBXMessageSession;
import com.belrozo.videobox.sip.server.SipLineMatcher;
import com.belrozo.videobox.sip.server.SipMessageManager;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.ListPopupView;
import com.belrozo.videobox.view.ZMListAdapter;
import com.belrozo.videobox.view.sip.PBXCallerIDListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.widget.IZMListItem;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

/**
 * An SMS conversation: its messages, the text input and, for a new conversation, the "To" field
 * with recipient chips and matching contacts. The listeners of its views are the classes
 * SmsChatFragment$4 ... $18 beside it; this class makes no anonymous classes of its own, so their
 * names stay free.
 */
public class SmsChatFragment extends ZMDialogFragment implements View.OnClickListener, ContactListener,
        PbxSmsRecyleView.OnMessageActionListener {

    /**
     * Bundle key for the session id; show stores it, possibly null, and onCreateView reads it
     * back.
     */
    public static final String ARG_SESSION_ID = "arg_session_id";
    /** Request code of the contact's number picker. */
    static final int REQUEST_SELECT_NUMBER = 1001;
    /**
     * addRecipient silently ignores a new distinct number once ten chips are held.
     */
    private static final int MAX_RECIPIENTS = 10;

    /** A row of the long-press menu: 0 send to each member on their own, 1 delete. */
    public static final class ActionMenuItem extends ZMSimpleMenuItem {
        public static final int ACTION_SEND_INDIVIDUALLY = 0;
        public static final int ACTION_DELETE = 1;

        public ActionMenuItem(@Nullable String label, int action) {
            super(action, label);
        }
    }

    /** The text input and its send button. */
    static final class InputBar {
        @NonNull
        private final SmsChatFragment fragment;
        @NonNull
        final EditText input;
        @NonNull
        final Button sendButton;

        InputBar(@NonNull SmsChatFragment fragment, @NonNull EditText input, @NonNull Button sendButton) {
            this.fragment = fragment;
            this.input = input;
            this.sendButton = sendButton;
        }

        void send() {
            fragment.sendMessage();
        }

        /** Lets the input grow to several lines while the user types. */
        void expand() {
            // Caps the input's height at five lines.
            input.setMaxLines(5);
        }
    }

    /** Shows the conversation again when a message arrives in it or one of its files finishes downloading. */
    static final class FileEvents extends IPBXMessageEventSinkUI.SimpleIPBXMessageEventSinkUIListener {
        @NonNull
        private final SmsChatFragment fragment;

        FileEvents(@NonNull SmsChatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFileTransferDownloaded(PhoneProtos.WebFileIndex index, int result) {
            // Only downloads whose session id equals this fragment's sessionId reload the list.
            if (index != null && TextUtils.equals(index.getSessionId(), fragment.sessionId)) {
                fragment.sessionAdapter.loadMessages();
            }
        }

        @Override
        public void onNewMessageReceived(String sessionId, String messageId) {
            // The listener is registered only while the fragment is resumed, so a new message here
            // is also marked read at once.
            if (TextUtils.equals(sessionId, fragment.sessionId)) {
                fragment.sessionAdapter.loadMessages();
                fragment.markRead();
            }
        }
    }

    /**
     * Null for a new conversation until its first message is sent; sendMessage then sets it to the
     * session that holds that message.
     */
    @Nullable
    String sessionId;
    /**
     * Popup of "send from" numbers, created in setupFromNumbers and dismissed in onDestroyView.
     */
    ListPopupView menuView;
    PbxSmsRecyleView sessionAdapter;
    SmsContactsListView addressBookList;
    EditText recipientInput;
    /**
     * Main-thread handler for updateRunnable and hintRunnable; onDestroyView removes every pending
     * callback so none runs against destroyed views.
     */
    @NonNull
    final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    final Runnable updateRunnable = this::updateAddressBook;
    @NonNull
    final Runnable hintRunnable = () -> updateRecipientHint(this);
    View emptyView;
    InputBar inputBar;

    private View recipientsPanel;
    private TextView titleView;
    private TextView fromNumberView;
    private View infoButton;
    /**
     * Contacts of the "To" field. addRecipient keeps their phone numbers distinct and their count
     * at most MAX_RECIPIENTS, while refreshRecipients rebuilds the list from whatever chips remain
     * in the text.
     */
    @NonNull
    private final List<PBXMessageContact> recipients = new ArrayList<>();
    /**
     * Number of the selected menu row, or null when no LabelItem is selected; updateOptions sets
     * it.
     */
    @Nullable
    private String fromNumber;
    /**
     * One instance, so that removeListener3 in onPause removes the same object that onResume
     * added.
     */
    @NonNull
    private final FileEvents fileEvents = new FileEvents(this);

    public static void show(@NonNull Fragment fragment, @Nullable String sessionId) {
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        SimpleActivity.show(fragment, SmsChatFragment.class.getName(), args, 0);
    }

    /** A new conversation: the user picks the recipients first. */
    public static void showNew(@NonNull Fragment fragment) {
        show(fragment, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zm_pbx_sms_chat, container, false);
        Bundle args = getArguments();
        // Missing arguments and a missing id both leave sessionId null, which showConversation
        // treats as a new conversation.
        sessionId = args == null ? null : args.getString(ARG_SESSION_ID);
        titleView = view.findViewById(R.id.txtTitle);
        infoButton = view.findViewById(R.id.btnInfo);
        recipientsPanel = view.findViewById(R.id.panelRecipients);
        recipientInput = view.findViewById(R.id.edtRecipients);
        addressBookList = view.findViewById(R.id.listAddressBook);
        emptyView = view.findViewById(R.id.panelEmptyView);
        sessionAdapter = view.findViewById(R.id.listMessages);
        fromNumberView = view.findViewById(R.id.txtFromNumber);
        inputBar = new InputBar(this, (EditText) view.findViewById(R.id.edtMessage), (Button) view.findViewById(R.id.btnSend));

        view.findViewById(R.id.btnBack).setOnClickListener(this);
        infoButton.setOnClickListener(this);
        fromNumberView.setOnClickListener(this);
        inputBar.sendButton.setOnClickListener(this);
        inputBar.input.setOnEditorActionListener(new SmsChatFragment$8(this));
        inputBar.input.setOnFocusChangeListener(new SmsChatFragment$9(this));
        recipientInput.addTextChangedListener(new SmsChatFragment$7(this));
        // On the keyboard's Done action, text typed after the last chip becomes a chip for a
        // contact known only by that number, with a null address book item. The action is consumed
        // even when nothing was typed, while every other action falls through to default handling.
        recipientInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                return false;
            }
            String typed = typedRecipient();
            if (!TextUtils.isEmpty(typed)) {
                addRecipient(this, new PBXMessageContact(typed, null), true);
            }
            return true;
        });
        addressBookList.setOnItemClickListener(new SmsChatFragment$6(this));
        sessionAdapter.setOnMessageActionListener(this);

        // setupFromNumbers must run after fromNumberView is found above, because it sets that
        // view's visibility and text.
        setupFromNumbers();
        showConversation();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume an existing session is reloaded and marked read, which catches up on messages
        // that arrived while the listener was removed.
        SipMessageManager.getInstance().addListener4(fileEvents);
        if (!TextUtils.isEmpty(sessionId)) {
            sessionAdapter.loadMessages();
            markRead();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SipMessageManager.getInstance().removeListener3(fileEvents);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (menuView != null) {
            menuView.dismiss();
        }
        super.onDestroyView();
    }

    /** Shows the conversation of sessionId, or the "To" field when there is none yet. */
    private void showConversation() {
        sessionAdapter.setSessionId(sessionId);
        // A session found for the id selects conversation mode for every view below. Otherwise the
        // "To" field shows, with the contact list hidden until typing fills it.
        boolean existing = SipMessageManager.getInstance().getSession(sessionId) != null;
        recipientsPanel.setVisibility(existing ? View.GONE : View.VISIBLE);
        sessionAdapter.setVisibility(existing ? View.VISIBLE : View.GONE);
        infoButton.setVisibility(existing ? View.VISIBLE : View.GONE);
        addressBookList.setVisibility(View.GONE);
        emptyView.setVisibility(existing ? View.GONE : View.VISIBLE);
        if (existing) {
            SmsSessionItem item = SmsSessionItem.forSessionId(sessionId);
            // A session without a list item gets an empty title rather than null.
            titleView.setText(item == null ? "" : item.getSessionTitle());
            sessionAdapter.loadMessages();
        } else {
            titleView.setText(R.string.zm_sip_sms_new_message_136896);
            // With no recipients yet, this puts the "To" hint in the empty field.
            updateRecipientHint(this);
        }
    }

    private void markRead() {
        IPBXMessageAPI api = SipMessageManager.getInstance().getMessageApi();
        if (api != null) {
            api.markSessionAsRead(sessionId);
        }
    }

    /** The "send from" menu: one row per number of the user, the first selected. */
    private void setupFromNumbers() {
        Context context = requireContext();
        List<PhoneProtos.SipCallerIDProto> callerIds = SipLineMatcher.getInstance().getCallerIds();
        menuView = new ListPopupView(context);
        ZMListAdapter adapter = new PBXCallerIDListAdapter<LabelItem>(context);
        List<LabelItem> items = new ArrayList<>();
        // Only the first caller id is selected, since items is empty only on the first pass. With
        // no caller ids the from line is hidden and fromNumber stays null.
        for (PhoneProtos.SipCallerIDProto callerId : callerIds) {
            LabelItem item = new LabelItem(callerId.getPbxNumber().getName(), callerId.getDisplayNumber());
            item.setSelected(items.isEmpty());
            items.add(item);
        }
        adapter.setList(items);
        menuView.setListAdapter(adapter);
        menuView.setListEventListener(new SmsChatFragment$10(this));
        fromNumberView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // The label shows fromNumber, so updateOptions has to set it before updateMenuState writes
        // the label.
        updateOptions();
        updateMenuState(this);
    }

    /** Takes the selected "send from" number. */
    void updateOptions() {
        fromNumber = null;
        ZMListAdapter adapter = menuView == null ? null : menuView.getListAdapter();
        if (adapter == null) {
            return;
        }
        // If several rows are selected the last one wins, because each match overwrites
        // fromNumber.
        for (IZMListItem item : adapter.getList()) {
            if (item instanceof LabelItem && item.isSelected()) {
                fromNumber = ((LabelItem) item).getNumber();
            }
        }
    }

    @Nullable
    String getFromNumber() {
        return fromNumber;
    }

    static void updateMenuState(@NonNull SmsChatFragment fragment) {
        if (fragment.fromNumberView != null) {
            // A null number shows as an empty string in the formatted label, not as the text null.
            fragment.fromNumberView.setText(fragment.getString(R.string.zm_sip_sms_from_136896,
                    fragment.fromNumber == null ? "" : fragment.fromNumber));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finishFragment(true);
        } else if (id == R.id.btnSend) {
            inputBar.send();
        } else if (id == R.id.btnInfo) {
            showInfo();
        } else if (id == R.id.txtFromNumber) {
            menuView.show(v);
        }
    }

    /** The conversation's info screen: the user first, then the other members. */
    private void showInfo() {
        // Only an existing session has an info screen.
        IPBXMessageSession session = SipMessageManager.getInstance().getSession(sessionId);
        if (session == null) {
            return;
        }
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ArrayList<PBXMessageContact> contacts = new ArrayList<>();
        // The user's own entry comes first, with fromNumber (possibly null) as its number and the
        // user's buddy when a messenger exists.
        IMAddrBookItem me = messenger == null ? null : IMAddrBookItem.fromZoomBuddy(messenger.getMyself());
        contacts.add(new PBXMessageContact(fromNumber, me));
        for (PTAppProtos.PBXMessageContact contact : session.getContacts()) {
            // Each member's address book item is looked up by phone number; without a messenger
            // every item is null and only the numbers remain.
            IMAddrBookItem item = messenger == null ? null
                    : IMAddrBookItem.fromZoomBuddy(messenger.getBuddyWithPhoneNumber(contact.getPhoneNumber()));
            contacts.add(new PBXMessageContact(contact.getPhoneNumber(), item));
        }
        ConversationInfoFragment.start(this, contacts, sessionId);
    }

    /** Sends the typed text to the conversation's members (or the chosen recipients). */
    void sendMessage() {
        // Input that is only whitespace sends nothing, and the trimmed text is what gets sent.
        String text = inputBar.input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        List<String> numbers = new ArrayList<>();
        IPBXMessageSession session = SipMessageManager.getInstance().getSession(sessionId);
        if (session != null) {
            numbers.addAll(session.getMembers());
        } else {
            // For a new conversation the chips are read again first, so a chip deleted by editing
            // the text is no longer sent to.
            refreshRecipients(this);
            for (PBXMessageContact contact : recipients) {
                numbers.add(contact.getPhoneNumber());
            }
        }
        if (numbers.isEmpty()) {
            Toast.makeText(requireContext(), R.string.zm_sip_sms_no_recipient_136896, Toast.LENGTH_SHORT).show();
            return;
        }
        IPBXMessageAPI api = SipMessageManager.getInstance().getMessageApi();
        // A null message id, from a missing API or a refused send, queues the task named
        // SmsRateLimit and keeps the typed text.
        String messageId = api == null ? null : api.sendMessage(numbers, text);
        if (messageId == null) {
            EventTaskManager tasks = getEventTaskManager();
            if (tasks != null) {
                tasks.push(new SmsChatFragment$4(this, "SmsRateLimit"));
            }
            return;
        }
        // The input is cleared only after a send that returned an id.
        inputBar.input.setText("");
        if (session == null) {
            // The first message creates the session, found by scanning for the message id, and
            // showConversation then switches mode. If the scan finds nothing, sessionId becomes
            // null and the "To" field stays.
            sessionId = findSessionOf(messageId);
            showConversation();
        } else {
            sessionAdapter.loadMessages();
        }
    }

    @Nullable
    private static String findSessionOf(@NonNull String messageId) {
        IPBXMessageDataAPI dataApi = SipMessageManager.getInstance().getMessageDataApi();
        if (dataApi == null) {
            return null;
        }
        // Linear scan over all sessions, returning the first that contains the message, or null.
        for (int i = 0; i < dataApi.getSessionCount(); i++) {
            IPBXMessageSession session = dataApi.getSessionByIndex(i);
            if (session != null && session.getMessageById(messageId) != null) {
                return session.getID();
            }
        }
        return null;
    }

    /**
     * As a side effect, enables the send button only when the input holds non-whitespace text.
     */
    static boolean isInputEmpty(@NonNull SmsChatFragment fragment) {
        boolean empty = fragment.inputBar.input.getText().toString().trim().isEmpty();
        fragment.inputBar.sendButton.setEnabled(!empty);
        return empty;
    }

    /** What is typed after the last recipient chip. */
    @NonNull
    private String typedRecipient() {
        Editable text = recipientInput.getText();
        RecipientSpan[] spans = text.getSpans(0, text.length(), RecipientSpan.class);
        // Takes the text after the furthest chip end. For example, chip "Ann" ends at 3 in "Ann,
        // 55", and the slice ", 55" loses its comma and spaces to give "55". Commas typed anywhere
        // in the slice are removed as well.
        int start = 0;
        for (RecipientSpan span : spans) {
            start = Math.max(start, text.getSpanEnd(span));
        }
        return text.subSequence(start, text.length()).toString().replace(",", "").trim();
    }

    private void updateAddressBook() {
        // It runs from the handler and may fire after the fragment has paused; in that case it
        // does nothing.
        if (!isResumed()) {
            return;
        }
        addressBookList.filter(typedRecipient());
        // The empty panel shows whenever the match list is hidden or empty, so one of the two
        // fills the space.
        emptyView.setVisibility(addressBookList.isListShown() ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds (add true) a recipient as a chip in place of the typed text, or drops (add false) one
     * whose chip was deleted.
     */
    static void addRecipient(@NonNull SmsChatFragment fragment, @NonNull PBXMessageContact contact, boolean add) {
        if (!add) {
            // The loop walks backwards so a removal does not skip the entry after it, and every
            // entry with that number goes.
            for (int i = fragment.recipients.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(fragment.recipients.get(i).getPhoneNumber(), contact.getPhoneNumber())) {
                    fragment.recipients.remove(i);
                }
            }
            updateRecipientHint(fragment);
            return;
        }
        // A number already present is ignored, so picking the same contact twice adds no second
        // chip.
        for (PBXMessageContact c : fragment.recipients) {
            if (TextUtils.equals(c.getPhoneNumber(), contact.getPhoneNumber())) {
                return;
            }
        }
        if (fragment.recipients.size() >= MAX_RECIPIENTS) {
            return;
        }
        fragment.recipients.add(contact);
        Editable text = fragment.recipientInput.getText();
        RecipientSpan[] spans = text.getSpans(0, text.length(), RecipientSpan.class);
        // The new chip replaces everything after the last existing chip, which is the search text,
        // and earlier chips stay. For example, "Ann, bo" becomes "Ann, Bob, ".
        int start = 0;
        for (RecipientSpan span : spans) {
            start = Math.max(start, text.getSpanEnd(span));
        }
        SpannableStringBuilder chip = new SpannableStringBuilder(contact.getScreenName());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right after the chip out of the span. The ", "
        // is appended outside it, so only the name carries the contact.
        chip.setSpan(new RecipientSpan(contact, fragment.getResources().getColor(R.color.zm_pbx_sms_recipient_chip)),
                0, chip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chip.append(", ");
        text.replace(start, text.length(), chip);
        fragment.recipientInput.setSelection(text.length());
        // The search text is gone after a pick, so the match list is hidden and the empty panel
        // shown.
        fragment.addressBookList.setVisibility(View.GONE);
        fragment.emptyView.setVisibility(View.VISIBLE);
        updateRecipientHint(fragment);
    }

    /** The recipients are the contacts of the chips left in the "To" field. */
    static void refreshRecipients(@NonNull SmsChatFragment fragment) {
        Editable text = fragment.recipientInput.getText();
        RecipientSpan[] spans = text.getSpans(0, text.length(), RecipientSpan.class);
        // A chip whose text was fully deleted no longer has its span, so clearing the list and
        // re-adding from the spans drops it.
        fragment.recipients.clear();
        for (RecipientSpan span : spans) {
            fragment.recipients.add(span.getContact());
        }
    }

    static void updateRecipientHint(@NonNull SmsChatFragment fragment) {
        if (fragment.recipientInput != null) {
            fragment.recipientInput.setHint(fragment.recipients.isEmpty() ? fragment.getString(R.string.zm_sip_sms_to_hint_136896) : "");
        }
    }

    @Override
    public void onContactSelected(@NonNull PBXMessageContact contact) {
        addRecipient(this, contact, true);
    }

    /** Asks before deleting the message. */
    static void deleteMessage(@NonNull SmsChatFragment fragment, @NonNull SmsMessageItem item) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        // Deletion happens only through the positive button; Cancel just closes the dialog.
        new ZMAlertDialog.Builder(context)
                .setTitle(R.string.zm_sip_sms_delete_message_title_136896)
                .setNegativeButton(R.string.zm_btn_cancel, null)
                .setPositiveButton(R.string.zm_btn_delete, new SmsChatFragment$18(fragment, item))
                .create().show();
    }

    /** Deletes the message on the server and from the list; tells the user when that fails. */
    void deleteItem(@NonNull SmsMessageItem item) {
        String messageId = item.getMessageId();
        IPBXMessageAPI api = SipMessageManager.getInstance().getMessageApi();
        IPBXMessageSession session = SipMessageManager.getInstance().getSession(sessionId);
        // The API is called only when both a session and a message id exist.
        if (api != null && session != null && messageId != null) {
            api.deleteMessage(sessionId, messageId);
        }
        // Success is judged by looking the message up again afterwards. If it is still there, or
        // the session or id was missing, the SmsDeleteError task is queued and the list is left as
        // it is.
        if (session == null || messageId == null || session.getMessageById(messageId) != null) {
            EventTaskManager tasks = getEventTaskManager();
            if (tasks != null) {
                tasks.push(new SmsChatFragment$5(this, "SmsDeleteError"));
            }
            return;
        }
        sessionAdapter.removeSession(messageId);
    }

    /** The message a row belongs to (a row of a split message belongs to the whole message). */
    @Nullable
    private SmsMessageItem messageOf(@Nullable SmsMessageItem row) {
        // A row without a message id gets no menu. An id the adapter does not know falls back to
        // the row itself.
        if (row == null || row.getMessageId() == null) {
            return null;
        }
        SmsMessageItem message = sessionAdapter.getMessageAdapter().findItemById(row.getMessageId());
        return message == null ? row : message;
    }

    @Override
    public boolean onShowContextMenu(@NonNull View view, @Nullable SmsMessageItem row) {
        SmsMessageItem item = messageOf(row);
        Context context = getContext();
        if (item == null || context == null) {
            return false;
        }
        ZMMenuAdapter<ActionMenuItem> adapter = new ZMMenuAdapter<>(context, false);
        List<ActionMenuItem> items = new ArrayList<>();
        IPBXMessageSession session = SipMessageManager.getInstance().getSession(sessionId);
        // "Send individually" is offered only for the user's own messages in a session with more
        // than one member; delete is always offered.
        if (session != null && session.getMembers().size() > 1 && item.isFromMe()) {
            items.add(new ActionMenuItem(getString(R.string.zm_sip_sms_send_individually_136896),
                    ActionMenuItem.ACTION_SEND_INDIVIDUALLY));
        }
        items.add(new ActionMenuItem(getString(R.string.zm_btn_delete), ActionMenuItem.ACTION_DELETE));
        adapter.addAll(items);
        ZMAlertDialog dialog = new ZMAlertDialog.Builder(context)
                .setAdapter(adapter, new SmsChatFragment$15(this, adapter, item))
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return true;
    }

    /** A picture or file opens in the file viewer. */
    @Override
    public void onClickMessage(@Nullable SmsMessageItem item) {
        // Only the first file opens, and the viewer is given a one-element list holding just that
        // file's id.
        if (item == null || item.getFiles().isEmpty() || TextUtils.isEmpty(sessionId)) {
            return;
        }
        String fileId = item.getFiles().get(0).getId();
        PbxFileViewerFragment.start(this, sessionId, fileId, new ArrayList<>(Collections.singletonList(fileId)));
    }

    @Override
    public void onClickStatusImage(@Nullable SmsMessageItem item) {
        if (item != null) {
            // The status icon opens the same menu as a long press, with the message list as the
            // anchor view.
            onShowContextMenu(sessionAdapter, item);
        }
    }

    @Override
    public void onClickMeetingNO(@Nullable String meetingNumber) {
    }

    @Override
    public void onClickLinkPreview(@Nullable String url) {
    }

    @Override
    public void onItemBound(@NonNull SmsMessageItem item) {
    }
}
