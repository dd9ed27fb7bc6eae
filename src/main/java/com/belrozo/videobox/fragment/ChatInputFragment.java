/*
 * A message composer fragment that reads a session id and an optional thread id from its
 * arguments. It wires the text box and the Send, attach and emoji buttons to small listener
 * classes that call back into its static and package methods. Text, stickers, pictures and files
 * go out through the messenger, with the thread id attached. Typing '/', '@' or '#' opens a
 * suggestion popup whose picks edit the text or send a command. Pictures and files are copied or
 * compressed on an io thread with RxJava, each subscription held in one CompositeDisposable, while
 * a sending animation runs until success or failure.
 */
package com.belrozo.videobox.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.MMFileContentMgr;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomFile;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.MessageHelper;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.EmojiInputView;
import com.belrozo.videobox.view.mm.SlashCommandPopupView;
import com.belrozo.videobox.view.mm.UnsupportEmojiDialog;
import com.belrozo.videobox.view.mm.sticker.StickerInputView;
import com.belrozo.videobox.view.mm.sticker.StickerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.FileInfo;
import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmMimeTypeUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

/**
 * The composer under a conversation or a thread: the text box, Send, the "+" button. Its
 * callbacks are the MMChatInputFragment* classes beside it; what it sends goes to the engine
 * (ZoomMessenger), which hands it to the chat server.
 */
public class ChatInputFragment extends Fragment {
    /**
     * Argument keys read back in onCreateView; with no bundle both ids stay null, and a null
     * session id makes sending and the popup do nothing.
     */
    public static final String ARG_SESSION_ID = "sessionId";
    public static final String ARG_THREAD_ID = "threadId";

    /** A row of the "+" menu. */
    public static class ChatMenuItem extends ZMSimpleMenuItem {
        /**
         * Action codes that onMenuItemSelected turns into a request code and a MIME filter for the
         * picker.
         */
        public static final int ACTION_SEND_FILE = 1;
        public static final int ACTION_SEND_PICTURE = 2;

        public ChatMenuItem(int action, @Nullable String label) {
            super(action, label);
        }
    }

    /** Pictures larger than this are offered compressed or as a file. */
    static final int MAX_IMAGE_SIZE = 2097152;
    /**
     * Request codes for the system picker; onActivityResult sends a picture result to
     * onPicturePicked and a file result to copyAndSendFile, and ignores any other code.
     */
    static final int REQUEST_PICTURE = 1001;
    static final int REQUEST_FILE = 1002;

    /** Row of the command popup last picked, kept by the popup's listeners. */
    int selectedPosition = -1;
    /** The file upload in progress, cancelled with its waiting dialog. */
    @Nullable
    AsyncTask<?, ?, ?> uploadTask;
    /** The "sending…" line and the dots it cycles through while an upload runs. */
    @Nullable
    TextView animationTextView;
    @NonNull
    final String[] animationFrames = {".", "..", "..."};

    @Nullable
    private String sessionId;
    @Nullable
    private String threadId;
    @Nullable
    private EditText editMessage;
    @Nullable
    private Button btnSend;
    /** The emoji and sticker keyboards, shown in place of the soft keyboard. */
    @Nullable
    private View emojiPanel;
    /** The /command, @mention or #channel list open above the text box. */
    @Nullable
    SlashCommandPopupView commandPopup;
    /** A picture over MAX_IMAGE_SIZE waiting for the user's choice: compress it or send it as a file. */
    @Nullable
    private Uri pendingImage;
    /** When the last text went out; a confirmation from before then is stale. */
    private long lastSendTime;
    /**
     * Non-null only while the sending animation runs; stopSendingAnimation cancels and clears it.
     */
    @Nullable
    private ValueAnimator sendingAnimator;
    /**
     * Holds the io-thread copy and compress subscriptions; clearing disposes them, so their
     * consumers do not run after onDestroyView or cancelPendingSend.
     */
    @NonNull
    private final CompositeDisposable disposables = new CompositeDisposable();

    @NonNull
    public static ChatInputFragment newInstance(@NonNull String sessionId, @Nullable String threadId) {
        ChatInputFragment f = new ChatInputFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SESSION_ID, sessionId);
        args.putString(ARG_THREAD_ID, threadId);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        sessionId = args == null ? null : args.getString(ARG_SESSION_ID);
        threadId = args == null ? null : args.getString(ARG_THREAD_ID);
        View view = inflater.inflate(R.layout.zm_mm_chat_input, container, false);
        editMessage = view.findViewById(R.id.edtMessage);
        btnSend = view.findViewById(R.id.btnSend);
        animationTextView = view.findViewById(R.id.txtSendingAnimation);
        btnSend.setOnClickListener(new MMChatInputFragmentSecondClickListener(this));
        view.findViewById(R.id.btnAttach).setOnClickListener(new MMChatInputFragmentFirstClickListener(this));
        view.findViewById(R.id.btnMoreAttach).setOnClickListener(new MMChatInputFragmentThirdClickListener(this));
        view.findViewById(R.id.btnEmoji).setOnClickListener(new MMChatInputFragmentFourthClickListener(this));
        view.findViewById(R.id.btnEmojiKeyboard).setOnClickListener(new MMChatInputFragmentFifthClickListener(this));
        emojiPanel = view.findViewById(R.id.panelEmojiSticker);
        EmojiInputView emojiInputView = view.findViewById(R.id.emojiInputView);
        emojiInputView.setEmojiInputEditText(editMessage);
        StickerInputView stickerInputView = view.findViewById(R.id.stickerInputView);
        stickerInputView.setOnStickerSelectedListener(new StickerInputView.OnStickerSelectedListener() {
            @Override
            public void onStickerSelected(@NonNull StickerItem item) {
                sendSticker(item);
            }
        });
        // Send starts disabled; the watcher enables it only once the text has a non-blank
        // character, e.g. "  " keeps it off and " a" turns it on.
        btnSend.setEnabled(false);
        editMessage.setHint(threadId == null ? R.string.zm_mm_lbl_message_hint_chat1 : R.string.zm_mm_lbl_reply_hint_chat1);
        editMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (btnSend != null) {
                    btnSend.setEnabled(s.toString().trim().length() > 0);
                }
                // Each edit also goes through the popup logic, which may open, refilter or drop
                // the popup.
                onInputChanged(s.toString());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // The popup, the animator and the pending subscriptions refer to this fragment or its
        // views, so they are released before the view goes.
        dismissCommandPopup(this);
        stopSendingAnimation();
        disposables.clear();
        super.onDestroyView();
    }

    private boolean isGroupChat() {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession session = messenger == null ? null : messenger.getSessionById(sessionId);
        return session != null && session.isGroup();
    }

    /**
     * Opens or filters the popup as the text changes: "/" at the start lists the chat's bot
     * commands, "@" the channel's members, "#" the channels.
     */
    private void onInputChanged(@NonNull String text) {
        if (editMessage == null || sessionId == null) {
            return;
        }
        // The cursor, not the end of the text, decides which character was just typed, so a
        // trigger typed mid-text counts too.
        int cursor = editMessage.getSelectionEnd();
        // With a popup already open, new text only refilters it; once it is hidden and the box is
        // empty, the reference is dropped so the next trigger builds a fresh popup.
        if (commandPopup != null) {
            commandPopup.setFilter(text, cursor);
            if (!commandPopup.isShowing() && text.isEmpty()) {
                commandPopup = null;
            }
            return;
        }
        // Guards charAt: cursor 0 means nothing precedes the caret, and a selection end past the
        // text would index out of range.
        if (cursor <= 0 || cursor > text.length()) {
            return;
        }
        char typed = text.charAt(cursor - 1);
        int mode;
        SlashCommandPopupView.OnCommandClickListener listener;
        // '/' counts only as the first character (cursor 1, text "/"), '@' only in a group chat,
        // '#' anywhere; any other character leaves the popup closed.
        if (typed == '/' && cursor == 1) {
            mode = SlashCommandPopupView.MODE_SLASH;
            listener = new MMChatInputFragmentCommandSelectListener(this);
        } else if (typed == '@' && isGroupChat()) {
            mode = SlashCommandPopupView.MODE_AT;
            listener = new MMChatInputFragmentAddrBookSelectListener(this);
        } else if (typed == '#') {
            mode = SlashCommandPopupView.MODE_GROUP;
            listener = new MMChatInputFragmentGroupSelectListener(this);
        } else {
            return;
        }
        // The new popup is filtered with the same text and cursor at once, then scheduled rather
        // than shown immediately.
        commandPopup = new SlashCommandPopupView(requireContext(), editMessage, mode, sessionId, isGroupChat());
        commandPopup.setOnCommandClickListener(listener);
        commandPopup.setFilter(text, cursor);
        commandPopup.scheduleShow();
    }

    /**
     * Dismisses and forgets the popup, so onInputChanged treats the next trigger as new;
     * onDestroyView calls it too.
     */
    static void dismissCommandPopup(@NonNull ChatInputFragment f) {
        if (f.commandPopup != null) {
            f.commandPopup.dismiss();
            f.commandPopup = null;
        }
    }

    /** A bot command picked: it goes to the chat as "/prefix command"; the text box empties. */
    static void sendSlashCommand(@NonNull ChatInputFragment f, @NonNull String prefix, @Nullable String command,
                                 @Nullable String ownerJid) {
        // Trimming means a null command yields just the prefix: prefix "/help" with command null
        // gives "/help". The box is cleared only if the messenger accepted the text.
        String text = (prefix + " " + (command == null ? "" : command)).trim();
        if (f.sendText(text) && f.editMessage != null) {
            f.editMessage.setText("");
        }
    }

    /** The "+" menu: send a picture or a file. */
    static void onAttachClick(@NonNull ChatInputFragment f) {
        Activity activity = f.getActivity();
        if (activity == null) {
            return;
        }
        // Two rows, picture first; the click listener is built with the same adapter.
        ZMMenuAdapter<ChatMenuItem> adapter = new ZMMenuAdapter<>(activity, false);
        adapter.addAll(Arrays.asList(
                new ChatMenuItem(ChatMenuItem.ACTION_SEND_PICTURE, f.getString(R.string.zm_mm_opt_send_picture_chatconv)),
                new ChatMenuItem(ChatMenuItem.ACTION_SEND_FILE, f.getString(R.string.zm_mm_opt_send_file_chatconv))));
        new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_mm_lbl_attach_chatconv)
                .setAdapter(adapter, new MMChatInputFragmentMenuClickListener(f, adapter))
                .create()
                .show();
    }

    static void onMenuItemSelected(@NonNull ChatInputFragment f, @Nullable ChatMenuItem item) {
        if (item == null) {
            return;
        }
        // GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a stream; only
        // the MIME type differs between the two actions.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (item.getAction() == ChatMenuItem.ACTION_SEND_PICTURE) {
            f.startActivityForResult(intent.setType("image/*"), REQUEST_PICTURE);
        } else if (item.getAction() == ChatMenuItem.ACTION_SEND_FILE) {
            f.startActivityForResult(intent.setType("*/*"), REQUEST_FILE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data Uri, is dropped before the request code is
        // looked at.
        Uri uri = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return;
        }
        if (requestCode == REQUEST_PICTURE) {
            onPicturePicked(uri);
        } else if (requestCode == REQUEST_FILE) {
            copyAndSendFile(uri);
        }
    }

    /** A picture up to 2 MB goes as it is; a larger one is offered compressed or as a file. */
    void onPicturePicked(@NonNull Uri uri) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // If the metadata cannot be read (info null), the picture goes as it is; e.g. a 1.5 MB
        // picture is copied and sent, while a 3 MB one opens the choice dialog.
        FileInfo info = ZmFileUtils.dumpImageMetaData(activity, uri);
        if (info == null || info.getSize() <= MAX_IMAGE_SIZE) {
            // The extension comes from the provider's MIME type, falling back to jpg when it is
            // unknown or empty.
            String ext = ZmMimeTypeUtils.getFileExtendNameFromMimType(activity.getContentResolver().getType(uri));
            String path = AppUtil.createTempFile("pic", getTempDir(), ext == null || ext.isEmpty() ? "jpg" : ext);
            startSendingAnimation();
            // The copy runs on an io thread and its result reaches the image consumer on the main
            // thread; an error goes to onSendError, which hides the animation and shows a toast.
            disposables.add(Observable.create(new MMChatInputFragmentUriCopySubscriber(this, uri, path))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MMChatInputFragmentSendImageUriConsumer(this), onSendError()));
            return;
        }
        // Kept until the dialog answers; onDialogIndexSelected reads and clears it, and
        // cancelPendingSend drops it too.
        pendingImage = uri;
        new ZMAlertDialog.Builder(activity)
                .setMessage(R.string.zm_mm_msg_picture_too_large_chatconv)
                .setPositiveButton(R.string.zm_mm_btn_compress_chatconv, new MMChatInputFragmentDialogIndexClickListener(this, 0))
                .setNegativeButton(R.string.zm_mm_btn_send_as_file_chatconv, new MMChatInputFragmentDialogIndexClickListener(this, 1))
                .create()
                .show();
    }

    /** The choice for a large picture: 0 compress it to 2 MB and send it as a picture, 1 send it as a file. */
    static void onDialogIndexSelected(@NonNull ChatInputFragment f, int index) {
        // Read and cleared first, so a second answer for the same dialog finds null and does
        // nothing.
        Uri uri = f.pendingImage;
        f.pendingImage = null;
        if (uri == null) {
            return;
        }
        if (index == 0) {
            f.startSendingAnimation();
            // The Uri enters as a string and is mapped by the prepare function on the io thread;
            // the resulting path is consumed on the main thread.
            f.disposables.add(Observable.just(uri.toString())
                    .concatMap(new MMChatInputFragmentImagePrepareFunction(f))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MMChatInputFragmentSendImagePathConsumer(f), f.onSendError()));
        } else {
            f.copyAndSendFile(uri);
        }
    }

    /** A picked file: copied out of its provider, then sent. */
    private void copyAndSendFile(@NonNull Uri uri) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only the final name part of the last segment is used, so a segment "a/b.pdf" gives
        // "b.pdf"; with no segment the name is "file".
        String name = uri.getLastPathSegment() == null ? "file" : new File(uri.getLastPathSegment()).getName();
        File target = new File(getTempDir(), name);
        startSendingAnimation();
        disposables.add(Observable.create(new MMChatInputFragmentUriCopySubscriber(this, uri, target.getAbsolutePath()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MMChatInputFragmentPathConsumer(this), onSendError()));
    }

    @NonNull
    private Consumer<Throwable> onSendError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                resetInputState(ChatInputFragment.this);
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.zm_mm_msg_send_failed_chatconv, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /** The "Sending…" line, its dots cycling while a picture or file is being prepared. */
    private void startSendingAnimation() {
        if (animationTextView == null) {
            return;
        }
        // Stopping first keeps a second send from leaving an older animator running alongside the
        // new one.
        stopSendingAnimation();
        animationTextView.setVisibility(View.VISIBLE);
        // With three frames the value runs from 0 to 300 over 1200 ms and repeats until cancelled;
        // the listener turns it into the sending label.
        sendingAnimator = ValueAnimator.ofInt(0, animationFrames.length * 100);
        sendingAnimator.setDuration(animationFrames.length * 400L);
        sendingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sendingAnimator.addUpdateListener(new MMChatInputFragmentTextAnimationListener(this,
                getString(R.string.zm_mm_lbl_sending_chatconv)));
        sendingAnimator.start();
    }

    private void stopSendingAnimation() {
        if (sendingAnimator != null) {
            sendingAnimator.cancel();
            sendingAnimator = null;
        }
    }

    /** The emoji button: shows or hides the emoji and sticker keyboards (and the soft keyboard). */
    static void onEmojiClick(@NonNull ChatInputFragment f) {
        // Nothing happens until the views are bound in onCreateView.
        if (f.emojiPanel == null || f.editMessage == null) {
            return;
        }
        // The panel and the soft keyboard alternate: hiding the panel reopens the keyboard, and
        // showing it closes the keyboard first.
        if (f.emojiPanel.getVisibility() == View.VISIBLE) {
            f.emojiPanel.setVisibility(View.GONE);
            ZmKeyboardUtils.openSoftKeyboard(f.getContext(), f.editMessage);
        } else {
            ZmKeyboardUtils.closeSoftKeyboard(f.getContext(), f.editMessage);
            f.emojiPanel.setVisibility(View.VISIBLE);
            if (f.getActivity() instanceof ZMActivity) {
                // the emoji the device cannot draw need the emoji set: the prompt offers it
                UnsupportEmojiDialog.showIfNeeded((ZMActivity) f.getActivity());
            }
        }
    }

    /** A sticker picked: its picture goes to the chat. */
    void sendSticker(@NonNull StickerItem item) {
        MMFileContentMgr fileMgr = PTApp.getInstance().getZoomFileContentMgr();
        // A sticker the file manager knows by its id is sent from its local copy; otherwise the
        // item's uploading path is used.
        ZoomFile file = fileMgr == null || item.getStickerId() == null ? null : fileMgr.getFileWithWebFileID(item.getStickerId());
        String path = file == null ? item.getUploadingPath() : file.getLocalPath();
        // The file object is released once its local path has been read.
        if (file != null) {
            fileMgr.destroyFileObject(file);
        }
        // With no path from either source, nothing is sent.
        if (path != null) {
            sendImage(path);
        }
    }

    /** "@everyone" confirmed: the text goes, unless it went already after the confirmation was asked. */
    static void onDialogTimedSelected(@NonNull ChatInputFragment f, @NonNull String text, long timeMillis) {
        // Example: the dialog opened at 1000 ms and another send at 1500 ms set lastSendTime to
        // 1500, so the later confirmation is dropped; an equal time still sends.
        if (timeMillis < f.lastSendTime) {
            return;
        }
        if (f.sendText(text) && f.editMessage != null) {
            f.editMessage.setText("");
        }
    }

    /** Several pictures with a caption: the caption first, then each picture. */
    static void sendPbxImages(@NonNull ChatInputFragment f, @Nullable String text, @NonNull List<String> paths) {
        // A blank caption is skipped; the loop walks a copy of the list of paths.
        if (text != null && !text.trim().isEmpty()) {
            f.sendText(text.trim());
        }
        for (String path : new ArrayList<>(paths)) {
            f.sendImage(path);
        }
    }

    /** Send: the text box's content goes to the conversation (or the thread) and the box empties. */
    static void onSendClick(@NonNull ChatInputFragment f) {
        if (f.editMessage == null) {
            return;
        }
        // Trimmed, so a box holding only spaces sends nothing, and leading or trailing spaces
        // never go out.
        String text = f.editMessage.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Activity activity = f.getActivity();
        // In a group chat, text that mentions '@' plus the localized "everyone" label needs
        // confirmation; the dialog carries the text and the time it was opened.
        if (activity != null && f.isGroupChat()
                && MessageHelper.mentions(text, "@" + f.getString(R.string.zm_lbl_select_everyone))) {
            new ZMAlertDialog.Builder(activity)
                    .setMessage(R.string.zm_mm_msg_notify_everyone_chatconv)
                    .setNegativeButton(R.string.zm_btn_cancel, null)
                    .setPositiveButton(R.string.zm_btn_send_chat1,
                            new MMChatInputFragmentDialogTimedClickListener(f, text, System.currentTimeMillis()))
                    .create()
                    .show();
            return;
        }
        // The box is cleared only on success, so a failed send keeps the text for another try.
        if (f.sendText(text)) {
            f.editMessage.setText("");
        }
    }

    private boolean sendText(@NonNull String text) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        // Sending needs the messenger and a session id, and a null result from messenger.sendText
        // counts as failure; a null threadId sends to the conversation itself.
        boolean sent = messenger != null && sessionId != null && messenger.sendText(sessionId, text, threadId) != null;
        if (sent) {
            // Only a successful send moves lastSendTime, which onDialogTimedSelected compares
            // against.
            lastSendTime = System.currentTimeMillis();
        }
        return sent;
    }

    /** A picture ready to go (copied or compressed by the image pipeline). */
    void sendImage(@NonNull String path) {
        // The sending state is reset before the file is handed over, ending the animation started
        // by the copy or compress step.
        resetInputState(this);
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        if (messenger != null && sessionId != null) {
            // The same sendFile call carries pictures and other files; a set thread id makes it a
            // reply in that thread.
            messenger.sendFile(sessionId, path, threadId);
        }
    }

    /** A file picked or shared into the chat. */
    void onPathReceived(@NonNull String path) {
        sendImage(path);
    }

    /** A contact picked in the @ popup: its name goes into the text. */
    void onAddrBookItemSelected(@NonNull IMAddrBookItem item) {
        if (editMessage == null) {
            return;
        }
        // The name replaces what was typed after the "@" (selectedPosition is just after it).
        int end = editMessage.getSelectionEnd();
        // selectedPosition must be a positive offset no later than the cursor; e.g. "hi @jo" with
        // selectedPosition 4 and cursor 6 becomes "hi @Name ". Otherwise the name is appended with
        // its own '@'.
        if (selectedPosition > 0 && selectedPosition <= end) {
            editMessage.getText().replace(selectedPosition, end, item.getScreenName() + " ");
        } else {
            editMessage.append("@" + item.getScreenName() + " ");
        }
    }

    /** A channel picked in the # popup: its name replaces what was typed after the "#". */
    void onGroupSelected(@NonNull String groupId) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomGroup group = messenger == null ? null : messenger.getGroupById(groupId);
        // With no text box, end is -1, which fails the range check below, so nothing is replaced.
        int end = editMessage == null ? -1 : editMessage.getSelectionEnd();
        // Unlike the @ case, an unknown group or an out-of-range position leaves the text
        // unchanged.
        if (group != null && selectedPosition > 0 && selectedPosition <= end) {
            editMessage.getText().replace(selectedPosition, end, group.getGroupName() + " ");
        }
    }

    /** Where pictures are copied before they are sent. */
    @NonNull
    String getTempDir() {
        // The folder is created on first use inside the app's cache directory, giving each temp
        // copy a place to go.
        File dir = new File(requireContext().getCacheDir(), "chat_tmp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    static void resetInputState(@NonNull ChatInputFragment f) {
        // Clears the upload reference and the animation but not the subscriptions;
        // cancelPendingSend also clears those.
        f.uploadTask = null;
        f.stopSendingAnimation();
        if (f.animationTextView != null) {
            f.animationTextView.setVisibility(View.GONE);
        }
    }

    static void cancelPendingSend(@NonNull ChatInputFragment f) {
        // Drops everything pending: the popup position, a picture awaiting the size choice, and
        // running copies, whose consumers then do not fire.
        f.selectedPosition = -1;
        f.pendingImage = null;
        f.disposables.clear();
        resetInputState(f);
    }
}
