/*
 * Shows a swipeable pager of the message attachments from one chat session, opened at a chosen
 * message. launchFromItems reduces the message items to their XMPP guids and puts them, with the
 * session id and the starting message id, into the intent. onCreate reads those extras and looks
 * up each id in the session through the messenger. It keeps the non-deleted messages of the listed
 * types, builds one MMFileOpener fragment per kept message into mFragments, which the adapter
 * reads, and moves the pager to the message whose guid matches the starting id.
 */
package com.belrozo.videobox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomMessage;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.util.ActivityLauncher;
import com.belrozo.videobox.view.mm.MMFileOpener;
import com.belrozo.videobox.view.mm.MMMessageItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

public class MMImageListActivity extends ZMActivity {

    /**
     * These extra keys are written by launchWithIds and read back in onCreate, so both sides must
     * use the same constants.
     */
    public static final String MESSAGE_IDS_EXTRA = "message_ids";
    public static final String SESSION_ID_EXTRA = "session_id";
    public static final String MESSAGE_ID_EXTRA = "message_id";
    private ViewPager mViewPager;
    private MessagePagerAdapter mAdapter;
    @NonNull
    private List<Fragment> mFragments = new ArrayList<>();
    private String sessionId;
    private String messageId;
    private List<String> imageItems = new ArrayList<>();

    /**
     * The count and the order of the pages come straight from mFragments.
     */
    final class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public final int getCount() {
            return mFragments.size();
        }
    }

    public static void launchFromItems(@Nullable Context context, @Nullable String sessionId,
                              @Nullable String messageId, @Nullable List<MMMessageItem> items) {
        // If any of the four inputs is null, nothing is launched. An empty items list still
        // launches, with an empty id list.
        if (context == null || sessionId == null || items == null || messageId == null) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        for(MMMessageItem item : items) {
            // Only the guid goes through the intent; onCreate fetches each message from the
            // session again by that guid.
            ids.add(item.messageXMPPGuid);
        }
        launchWithIds(context, sessionId, messageId, ids);
    }

    private static void launchWithIds(@Nullable Context context, @Nullable String sessionId,
                                      @Nullable String messageId, @Nullable ArrayList<String> ids) {
        // ids is not checked here; if it is null, onCreate gets null and the pager stays empty.
        if (context == null || sessionId == null || messageId == null) {
            return;
        }
        Intent intent = new Intent(context, MMImageListActivity.class);
        intent.putStringArrayListExtra(MESSAGE_IDS_EXTRA, ids);
        intent.putExtra(SESSION_ID_EXTRA, sessionId);
        intent.putExtra(MESSAGE_ID_EXTRA, messageId);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 画面表示
        setContentView(R.layout.activity_mmimage_list);
        mViewPager = (ViewPager) findViewById(R.id.mm_image_list_viewPager);
        mAdapter = new MessagePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        Intent extras = null;
        if((extras = getIntent()) != null) {
            imageItems = extras.getStringArrayListExtra(MESSAGE_IDS_EXTRA);
            sessionId = extras.getStringExtra(SESSION_ID_EXTRA);
            messageId = extras.getStringExtra(MESSAGE_ID_EXTRA);
        }
        List<ZoomMessage> messages = null;
        // This is null when the session id or the id list is missing, and empty when the messenger
        // or the session cannot be found.
        messages = getImageMessages(sessionId, imageItems);
        List<Fragment> fs = createFragments(messages);
        // createFragments returns null for a null or empty list, so this check also protects the
        // messages.size() call below.
        if(fs != null && !fs.isEmpty()) {
            int defaultPosition = 0;
            // The loop does not break, so the last case-insensitive match wins, and with no match
            // the first page is shown. For kept guids [a, B, c] and a messageId of "b", the
            // position is 1.
            for(int i = 0; i < messages.size(); i++) {
                ZoomMessage item = messages.get(i);
                String messageXMPPGuid = item.getMessageXMPPGuid();
                if(messageXMPPGuid != null && messageXMPPGuid.equalsIgnoreCase(messageId)) {
                    defaultPosition = i;
                }
            }
            mFragments.addAll(fs);
            // The adapter was attached while the list was still empty, so it has to be told that
            // pages were added.
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(defaultPosition);
        }
    }

    @Nullable
    private static List<ZoomMessage> getImageMessages(@Nullable String sessionId,
                                                      @Nullable List<String> imageItems) {
        if (sessionId == null || imageItems == null) {
            return null;
        }
        List<ZoomMessage> ret = new ArrayList<>();
        ZoomMessenger zm = PTApp.getInstance().getZoomMessenger();
        ZoomChatSession sessionById = null;
        // The messenger comes from the PTApp singleton and the session from the messenger; if
        // either is missing, an empty list is returned.
        if(zm != null && (sessionById = zm.getSessionById(sessionId)) != null){
            for(String messageId: imageItems) {
                ZoomMessage zoomMessage = sessionById.getMessageByXMPPGuid(messageId);
                // Ids that are not found, or that belong to deleted threads, are dropped, so there
                // can be fewer pages than ids passed in.
                if(zoomMessage != null && !zoomMessage.IsDeletedThread()) {
                    int messageType = zoomMessage.getMessageType();
                    // only these message types are shown in the pager
                    if(messageType == 1
                        || messageType == 5
                        || messageType == 12
                        || messageType == 6){
                        // Kept messages stay in the order of the incoming ids, and that order
                        // becomes the page order.
                        ret.add(zoomMessage);
                    }
                }
            }
        }
        return ret;
    }

    @Nullable
    private List<Fragment> createFragments(@Nullable List<ZoomMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        List<Fragment> ret = new ArrayList<>();
        for(ZoomMessage message : messages) {
            Bundle args = new Bundle();
            // Each fragment gets its identifiers only through these argument keys, which are used
            // as written.
            args.putString("messageId", message.getMessageID());
            // This reads the activity's sessionId field, so it depends on onCreate having read the
            // extras first.
            args.putString("sessionId", sessionId);
            args.putString("messageXPPId", message.getMessageXMPPGuid());
            MMFileOpener fileOpener = new MMFileOpener();
            fileOpener.setArguments(args);
            ret.add(fileOpener);
        }
        return ret;
    }

    /**
     * It always reports the fling as unhandled.
     */
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }
}
