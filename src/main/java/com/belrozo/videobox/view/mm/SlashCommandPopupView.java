/*
 * Shows a suggestion list above a chat input anchor view, filled by chatMode with group members
 * (MODE_AT), room groups (MODE_GROUP) or robot commands (MODE_SLASH). The constructor loads
 * allItems once and copies them into shownItems, the same list the CommandAdapter renders. Each
 * later setFilter call takes the text typed after the trigger character, refills shownItems in
 * place, resizes the list and reshows the popup, or dismisses it when nothing matches or the
 * trigger was deleted. A click passes the chosen item and triggerIndex to the
 * OnCommandClickListener and then dismisses the popup.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.ABContactsHelper;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZMBuddySyncInstance;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomBuddyGroup;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.IMAddrBookItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * show RobotCommand, at name user list or group list based on mode.
 */
public final class SlashCommandPopupView extends PopupWindow {

    private static final String TAG = "MMSlashCommandPopupView";

    /**
     * triggered by '@'
     */
    public static final int MODE_AT = 2;

    /**
     * triggered by '#'
     */
    public static final int MODE_GROUP = 3;

    /**
     * triggered by '/'
     */
    public static final int MODE_SLASH = 1;
    /**
     * Values for CommandItem.type; getItemViewType maps TYPE_COMMAND to TYPE_ITEM_COMMAND and any
     * other value to TYPE_ITEM_LAST_USED.
     */
    public static final int TYPE_COMMAND = 4;
    public static final int TYPE_LAST_USED = 5;

    /**
     * jid of the "select everyone" item
     */
    public static final String EVERYONE_JID = "jid_select_everyone";
    /**
     * Limits the member count asked of getGroupMembersByFilter, and in loadRoomGroups a room count
     * at or above it leaves the group list empty.
     */
    private static final int MAX_MEMBERS = 500;

    /**
     * With more items than this, measureListHeight skips measuring rows and uses maxHeight.
     */
    private static final int MAX_VISIBLE_ITEMS = 5;

    /**
     * position is the triggerIndex captured by extractFilter, not the list row that was clicked.
     */
    public interface OnCommandClickListener {
        void onCommandClick(Object o, int position);
    }

    private OnCommandClickListener listener;

    /**
     * Loaded once in the constructor for chatMode; afterwards only setFilterContact replaces
     * entries and removeGroup removes them.
     */
    @NonNull
    private List<Object> allItems = new ArrayList<>();
    /**
     * The adapter holds this same list object, so the filter methods clear and refill it instead
     * of assigning a new list.
     */
    @NonNull
    private List<Object> shownItems = new ArrayList<>();

    private CommandAdapter adapter;

    private Context context;
    private String sessionId;
    private View contentView;
    private View anchorView;
    private ListView listView;
    /**
     * Starts at 250dp; updateLayout caps the list at it, and updateHeightForKeyboard overwrites it
     * from the anchor position.
     */
    private int maxHeight;
    /**
     * Trimmed, lowercased query from setFilter; null until the first change. The adapter reads it
     * to hide the everyone row while it is non-empty.
     */
    private String filter;
    private int chatMode;
    private boolean isGroupChat;
    /**
     * Index just after the last '@', '#' or '/' seen by extractFilter; starts at 0, which no
     * trigger check accepts.
     */
    private int triggerIndex;
    /**
     * Returned by extractFilter when the trigger character is gone; setFilter dismisses on it.
     */
    private static final String COMMAND_DELETED_MARK = "command_deleted";
    /**
     * Measured or capped list height in pixels, written by measureListHeight and clamped by
     * updateLayout.
     */
    private int listHeight;

    private int minHeight;
    private int anchorTop;
    /**
     * Screen y above which a touch on the content view dismisses the popup; set to anchorTop minus
     * listHeight.
     */
    private int touchThreshold;
    private int extraOffset;

    /**
     * Builds a full-width, non-focusable popup so the input keeps focus, loads items for chatMode,
     * and sizes the list from the anchor. An empty load leaves adapter null and no click listener,
     * so later setFilter calls dismiss instead of showing.
     */
    public SlashCommandPopupView(@NonNull Context context, View anchorView, int chatMode, String sessionId,
                                 boolean isGroupChat) {
        this.context = context;
        this.anchorView = anchorView;
        this.chatMode = chatMode;
        this.sessionId = sessionId;
        this.isGroupChat = isGroupChat;
        contentView = View.inflate(context, R.layout.zm_mm_slash_command_popup, null);
        listView = contentView.findViewById(R.id.slash_command_listView);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(false);
        setAnimationStyle(R.style.zm_popwindow_anim_style);

        // Only MODE_AT and MODE_GROUP are checked; any other mode value loads robot commands.
        if (chatMode == MODE_AT) {
            allItems.addAll(searchContacts(""));
        } else if (chatMode == MODE_GROUP) {
            allItems.addAll(loadRoomGroups());
        } else {
            allItems.addAll(loadRobotCommands());
        }
        // shownItems starts as every loaded item because no filter has been typed yet.
        if (!allItems.isEmpty()) {
            shownItems.addAll(allItems);
            adapter = new CommandAdapter(context, shownItems, chatMode);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        if (chatMode == MODE_AT) {
                            // In MODE_AT with a filter, the adapter hides the everyone item at
                            // index 0 and shifts rows by one. For example, shownItems [everyone,
                            // A, B] shows as rows A and B, so row 0 maps to shownItems.get(1).
                            listener.onCommandClick(TextUtils.isEmpty(filter) ? shownItems.get(position) : shownItems.get(position + 1), triggerIndex);
                        } else {
                            listener.onCommandClick(shownItems.get(position), triggerIndex);
                        }

                        // The dismiss is posted to the anchor's queue, so it runs after the
                        // listener has handled the click.
                        anchorView.post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                    }
                }
            });
        }
        // The 250dp cap must be set before updateLayout, which compares listHeight against it.
        maxHeight = ZmUIUtils.dip2px(this.context, 250);
        updateLayout();
        // dismiss and close the soft keyboard when the touch lands above the list.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The popup is as tall as the space above the anchor, so touches above the list
                // land on contentView. Returning false lets the touch carry on after the dismiss.
                if (event.getRawY() < touchThreshold) {
                    dismiss();
                    if (context != null && anchorView != null) {
                        ZmKeyboardUtils.closeSoftKeyboard(context, anchorView);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Height is anchorTop, the anchor's top edge less the status bar height, and the list is sized
     * inside it. If listHeight is 300px and maxHeight is 250px, the list is fixed at 250px and
     * listHeight becomes 250. Otherwise the list wraps its content. touchThreshold is then
     * anchorTop minus that height. Returns early without a list view, anchor or context.
     */
    public void updateLayout() {
        if (listView == null) {
            return;
        }
        if (anchorView == null || context == null) {
            return;
        }

        Rect mAnchorRect = new Rect();
        anchorView.getGlobalVisibleRect(mAnchorRect);
        // Subtracting the status bar turns the global rect's top into the height available above
        // the anchor, which setHeight uses below.
        anchorTop = mAnchorRect.top - ZmStatusBarUtils.getStatusBarHeight(context);

        measureListHeight();
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // listHeight is clamped here as well, so touchThreshold never places the tappable area
        // lower than the capped list.
        if (this.listHeight >= maxHeight) {
            layoutParams.height = maxHeight;
            this.listHeight = maxHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        listView.setLayoutParams(layoutParams);
        touchThreshold = anchorTop - this.listHeight;
        setHeight(anchorTop);
    }

    /**
     * Leaves listHeight unchanged when there is no adapter. Above MAX_VISIBLE_ITEMS rows it uses
     * maxHeight directly; otherwise it inflates each row and adds up the heights. Three rows of
     * 48px give 144px.
     */
    private void measureListHeight() {
        if (adapter == null || listView == null) {
            return;
        }
        this.listHeight = 0;
        int itemCount = adapter.getCount();

        if (itemCount > MAX_VISIBLE_ITEMS) {
            this.listHeight = maxHeight;
        } else {
            for (int i = 0; i < itemCount; i++) {
                View view = adapter.getView(i, null, null);
                if (view == null) {
                    continue;
                }
                // A spec of 0 is UNSPECIFIED with size 0, so each row reports its natural height
                // with no parent limit.
                view.measure(0, 0);
                listHeight = listHeight + view.getMeasuredHeight();
            }
        }
    }

    /**
     * Picks the filter routine for chatMode, the same choice setFilter makes inline.
     */
    private void applyFilter(@Nullable final String filter) {
        if (chatMode == MODE_AT) {
            filterContacts(filter);
        } else if (chatMode == MODE_GROUP) {
            filterGroups(filter);
        } else {
            filterCommands(filter);
        }
    }

    /**
     * An empty filter restores every loaded contact. Otherwise the group is queried again with the
     * filter, because searchContacts passes it to getGroupMembersByFilter rather than matching in
     * memory.
     */
    private void filterContacts(@Nullable final String filter) {
        if (allItems.isEmpty()) {
            return;
        }

        if (ZmStringUtils.isEmptyOrNull(filter)) {
            shownItems.clear();
            shownItems.addAll(allItems);
        } else {
            shownItems.clear();
            // searchContacts still puts the everyone item first when any member matches, and the
            // adapter hides it while filter is non-empty. When nothing matches the list is empty
            // and setFilter dismisses.
            shownItems.addAll(searchContacts(filter));
        }
    }

    /**
     * Matches room groups whose lowercased name contains the filter anywhere; groups with no name
     * never match.
     */
    private void filterGroups(@Nullable final String filter) {
        if (allItems.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(filter)) {
            shownItems.clear();
            shownItems.addAll(allItems);
        } else {
            shownItems.clear();
            for (Object item : allItems) {
                if (item instanceof MMZoomGroup) {
                    MMZoomGroup mmZoomGroup = (MMZoomGroup) item;
                    if (ZmStringUtils.isEmptyOrNull(mmZoomGroup.getGroupName())) {
                        continue;
                    }
                    // setFilter has already lowercased the filter, so this test ignores case.
                    if (ZmStringUtils.isEmptyOrNull(filter) || mmZoomGroup.getGroupName()
                            .toLowerCase(ZmLocaleUtils.getLocalDefault()).contains(filter)) {
                        shownItems.add(mmZoomGroup);
                    }
                }
            }
        }
    }

    /**
     * Matches the filter against each command's owner prefix with "/" added back in front, and
     * then against the command text after that prefix.
     */
    private void filterCommands(@Nullable final String filter) {
        if (allItems.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(filter)) {
            shownItems.clear();
            shownItems.addAll(allItems);
        } else {
            shownItems.clear();
            // extractFilter returns text after the '/', so the slash is restored to compare with
            // prefixes that start with it.
            String tempFilter = "/" + filter;
            if (!allItems.isEmpty()) {
                for (CommandItem item : (List<CommandItem>) (List) allItems) {
                    String itemStr = item.getPrefix();
                    if (TextUtils.isEmpty(itemStr)) {
                        continue;
                    }
                    // When the typed text runs past the prefix, the rest must begin the command.
                    // With prefix "/bot" and filter "bot he", tempFilter is "/bot he", the rest is
                    // "he", command "/bot help" becomes "help", and it matches. A shorter filter
                    // such as "bo" matches any prefix beginning "/bo".
                    if (tempFilter.length() > itemStr.length()) {
                        if (tempFilter.toLowerCase().startsWith(itemStr.toLowerCase())) {
                            // If only spaces follow the prefix, every command of that owner is
                            // listed.
                            String newFilterStr = tempFilter.substring(itemStr.length()).trim();
                            if (TextUtils.isEmpty(newFilterStr)) {
                                shownItems.add(item);
                            } else {
                                IMProtos.RobotCommand cmd = item.getRobotCommand();
                                if (cmd == null) {
                                    continue;
                                }
                                String cmdCmd = cmd.getCommand();
                                // A command equal to its prefix leaves nothing to match, so it
                                // shows only when nothing follows the prefix.
                                if (TextUtils.equals(itemStr.trim(), cmdCmd.trim())) {
                                    cmdCmd = "";
                                } else if (cmdCmd.startsWith(itemStr)) {
                                    cmdCmd = cmdCmd.replace(itemStr, "").trim();
                                }
                                if (!TextUtils.isEmpty(cmdCmd) && cmdCmd.toLowerCase().startsWith(newFilterStr.toLowerCase())) {
                                    shownItems.add(item);
                                }
                            }
                        }
                    } else {
                        // The typed text is no longer than the prefix, so it must match the start
                        // of the prefix.
                        if (itemStr.toLowerCase().startsWith(tempFilter.toLowerCase())) {
                            shownItems.add(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one CommandItem per command of each robot buddy, sorts them, and then puts the last
     * used command at the top. Returns an empty list when the messenger, session or self buddy is
     * missing.
     */
    @NonNull
    private List<CommandItem> loadRobotCommands() {
        List<CommandItem> list = new ArrayList<>();

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return list;
        }

        ZoomChatSession sessionItem = zoomMessenger.getSessionById(sessionId);
        if (sessionItem == null) {
            return list;
        }

        List<String> robotBuddies = new ArrayList<>();
        // Group sessions list the robots in that session. Other sessions use the members of the
        // buddy group returned for type 61.
        if (sessionItem.isGroup()) {
            robotBuddies = zoomMessenger.getAllRobotBuddies(sessionId);
        } else {
            ZoomBuddyGroup chatrobot = zoomMessenger.getBuddyGroupByType(61);
            if (chatrobot != null) {
                int size = chatrobot.getBuddyCount();
                for (int i = 0; i < size; i++) {
                    ZoomBuddy zoomBuddy = chatrobot.getBuddyAt(i);
                    if (zoomBuddy == null) {
                        continue;
                    }
                    String robotJid = zoomBuddy.getJid();
                    if (robotJid == null) {
                        continue;
                    }
                    robotBuddies.add(robotJid);
                }
            }
        }
        if (robotBuddies != null) {
            ZoomBuddy myself = zoomMessenger.getMyself();
            if (myself == null) {
                return list;
            }
            String meJid = myself.getJid();

            //add all the robots
            int size = robotBuddies.size();
            for (int i = 0; i < size; i++) {
                ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(robotBuddies.get(i));
                if (zoomBuddy == null) {
                    ZMLog.e(TAG, "load robot Buddies, robotBuddies.getBudyAt() returns null. index=%d", i);
                    continue;
                }

                // Skips the user's own jid, room entries and buddies that are not robots. It also
                // skips robots that turn out to have no commands.
                if (ZmStringUtils.isSameString(zoomBuddy.getJid(), meJid)) {
                    continue;
                }

                if (zoomBuddy.isZoomRoom()) {
                    continue;
                }

                if (!zoomBuddy.isRobot()) {
                    continue;
                }

                IMAddrBookItem imAddrBookItem = IMAddrBookItem.fromZoomBuddy(zoomBuddy);
                if (imAddrBookItem == null) {
                    continue;
                }
                List<IMProtos.RobotCommand> commands = imAddrBookItem.getRobotCommands();
                if (ZmCollectionsUtils.isListEmpty(commands)) {
                    continue;
                }
                for (IMProtos.RobotCommand command : commands) {
                    list.add(new CommandItem(imAddrBookItem, command));
                }
            }
        }
        // Sorting happens before the last used item is inserted, so the sort never moves that item
        // from index 0.
        if (list.size() > 1) {
            Collections.sort(list, new CollatorComparator(ZmLocaleUtils.getLocalDefault()));
        }

        IMProtos.RobotCommand lastUsedCommand = zoomMessenger.getLastUsedRobotCommand();
        if (lastUsedCommand != null && !TextUtils.isEmpty(lastUsedCommand.getCommand())) {
            String cmdjId = lastUsedCommand.getJid();
            if (!TextUtils.isEmpty(cmdjId)) {
                ZoomBuddy buddy = zoomMessenger.getBuddyWithJID(cmdjId);
                if (buddy != null) {
                    // Added at index 0 as TYPE_LAST_USED, so the adapter renders it with the
                    // last-used layout. It can also appear again further down as a regular
                    // command.
                    list.add(0, new CommandItem(IMAddrBookItem.fromZoomBuddy(buddy), lastUsedCommand, TYPE_LAST_USED));
                }
            }
        }
        return list;
    }

    /**
     * Same as searchContacts with an empty filter.
     */
    @NonNull
    private List<IMAddrBookItem> loadAllContacts() {
        return searchContacts("");
    }

    /**
     * Returns an empty list unless this is a group chat with a session id, so only group chats get
     * contacts or the everyone item. When at least one member is found, the list is sorted and an
     * everyone item with EVERYONE_JID is put first.
     */
    @NonNull
    private List<IMAddrBookItem> searchContacts(@NonNull final String filter) {
        List<IMAddrBookItem> list = new ArrayList<>();
        final PTApp ptApp = PTApp.getInstance();
        String myPhoneNumber = null;
        // With a registered phone number, the address book cache is filled if needed and the
        // verified number is read, so the user's own phone contact can be left out below.
        if (ptApp.isPhoneNumberRegistered()) {
            ABContactsCache instance = ABContactsCache.getInstance();
            if (!instance.isCached()) {
                instance.reloadAllContacts();
            }
            final ABContactsHelper ABContactsHelper = ptApp.getABContactsHelper();
            if (ABContactsHelper != null) {
                myPhoneNumber = ABContactsHelper.getVerifiedPhoneNumber();
            }

        }
        if (context == null) {
            return list;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return list;
        }

        ZoomBuddy myself = zoomMessenger.getMyself();
        if (myself == null) {
            return list;
        }

        // The group query applies the filter and the MAX_MEMBERS limit; the loop below only drops
        // members.
        if (isGroupChat && !ZmStringUtils.isEmptyOrNull(sessionId)) {
            ZoomGroup group = zoomMessenger.getGroupById(sessionId);
            if (group == null) {
                return list;
            }

            String meJid = myself.getJid();
            List<String> members = group.getGroupMembersByFilter(filter, MAX_MEMBERS);
            if (members == null || members.size() == 0) {
                return list;
            }

            for (int i = 0, count = members.size(); i < count; i++) {
                ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(members.get(i));
                if (zoomBuddy == null || zoomBuddy.getJid() == null) {
                    ZMLog.e(TAG, "load group Buddies, returns null. index=%d", i);
                    continue;
                }

                if (ZmStringUtils.isSameString(zoomBuddy.getJid(), meJid)) {
                    continue;
                }

                if (zoomBuddy.isZoomRoom()) {
                    continue;
                }

                if (zoomBuddy.getIsRoomDevice()) {
                    continue;
                }
                if (zoomBuddy.isRobot()) {
                    continue;
                }
                // Drops the user, room entries, room devices, robots and buddies whose account
                // status is 1. Buddies with no synced address book entry are dropped too.
                if (zoomBuddy.getAccountStatus() == 1) {
                    continue;
                }

                IMAddrBookItem addrBookItem = ZMBuddySyncInstance.getInsatance().getBuddyByJid(zoomBuddy.getJid());
                if (addrBookItem == null || addrBookItem.getJid() == null) {
                    continue;
                }
                // A contact whose phone number equals the user's verified number is left out.
                if (!ZmStringUtils.isEmptyOrNull(myPhoneNumber) && myPhoneNumber.equals(addrBookItem.getBuddyPhoneNumber())) {
                    continue;
                }
                list.add(addrBookItem);
            }

        }
        // Returning here keeps the everyone item off an empty result, which lets setFilter see
        // that nothing matched.
        if (list.size() == 0) {
            return list;
        }

        if (list.size() > 1) {
            Collections.sort(list, new AddrBookItemComparator(ZmLocaleUtils.getLocalDefault()));
        }

        // Add everyone item for at all chat.
        IMAddrBookItem item = new IMAddrBookItem();
        // The click listener receives this item, and its EVERYONE_JID tells it apart from a real
        // contact.
        item.setJid(EVERYONE_JID);
        item.setScreenName(context.getString(R.string.zm_lbl_select_everyone));
        list.add(0, item);

        return list;
    }

    /**
     * Lists room groups other than the current session, keeps only those with more than two
     * members, and sorts them by locale.
     */
    @NonNull
    private List<MMZoomGroup> loadRoomGroups() {
        List<MMZoomGroup> list = new ArrayList<>();

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return list;
        }

        List<MMZoomGroup> unsortGroups = new ArrayList<>();
        for (int i = 0; i < zoomMessenger.getGroupCount(); i++) {
            ZoomGroup group = zoomMessenger.getGroupAt(i);
            if (group == null) {
                continue;
            }
            if (!group.isRoom()) {
                continue;
            }
            // Leaves out the room this chat is already in.
            if (TextUtils.equals(group.getGroupID(), sessionId)) {
                continue;
            }
            unsortGroups.add(MMZoomGroup.initWithZoomGroup(group));
        }

        // When there are MAX_MEMBERS rooms or more, nothing is added and the list comes back
        // empty.
        if (unsortGroups.size() < MAX_MEMBERS) {
            for (MMZoomGroup group : unsortGroups) {
                if (group.getMemberCount() > 2) {
                    // only groups with more than two members are added.
                    list.add(group);
                }
            }
        }

        if (list.size() > 1) {
            Collections.sort(list, new ZoomGroupComparator(ZmLocaleUtils.getLocalDefault()));
        }

        return list;
    }

    /**
     * filter is the full input text and index is the cursor position. Empty text dismisses the
     * popup and a cursor at 0 does nothing. Otherwise the text between the trigger and the cursor
     * is extracted, normalized and applied only when it differs from the last filter. The list is
     * then refreshed, resized and shown again.
     */
    public void setFilter(@NonNull final String filter, int index) {
        ZMLog.d(TAG, "setFilter: " + filter + ";selectionIndex:" + ((index - 1) >= 0), new Object[0]);
        if (filter.length() == 0) {
            dismiss();
            return;
        }

        // Nothing can precede the cursor, so extractFilter could not find a trigger.
        if (index == 0) {
            return;
        }

        String realFilter = extractFilter(filter, index);
        // The trigger character is gone from before the cursor, so the suggestion no longer
        // applies.
        if (TextUtils.equals(realFilter, COMMAND_DELETED_MARK)) {
            dismiss();
            return;
        }

        ZMLog.d(TAG, "getRealFilter: " + realFilter, new Object[0]);
        realFilter = realFilter.trim().toLowerCase(ZmLocaleUtils.getLocalDefault());
        // A null filter counts as "", so a first call with nothing after the trigger causes no
        // refiltering.
        String preFilter = this.filter == null ? "" : this.filter;
        if (TextUtils.equals(preFilter, realFilter)) {
            return;
        }
        this.filter = realFilter;
        if (chatMode == MODE_AT) {
            filterContacts(this.filter);
        } else if (chatMode == MODE_GROUP) {
            filterGroups(this.filter);
        } else {
            filterCommands(this.filter);
        }

        // No match dismisses the popup instead of showing an empty list.
        if (shownItems.isEmpty()) {
            dismiss();
            return;
        }

        if (adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
        updateLayout();
        // Showing is posted so it runs after the layout changes above.
        scheduleShow();
        // Slash lists jump to the last row, the one next to the input.
        if (chatMode == MODE_SLASH) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Returns the text from just after the trigger character to the cursor. For "hi /we", a call
     * with index 4 sees '/' at 3 and sets triggerIndex to 4. A later call with index 6 returns
     * "we". After "/" is deleted, giving "hi we", charAt(3) is 'w' and COMMAND_DELETED_MARK comes
     * back.
     */
    @NonNull
    private String extractFilter(final String filter, int index) {
        int length = filter.length();
        // A cursor or stored trigger past the end of the text gives "", and setFilter treats that
        // as an empty query.
        if (length < index || length < triggerIndex) {
            return "";
        }

        if (chatMode == MODE_AT) {
            // The trigger is recorded only when the cursor sits right after it; typing further
            // leaves triggerIndex where it was.
            if (index - 1 >= 0 && filter.charAt(index - 1) == '@') {
                triggerIndex = index;
            }
            // triggerIndex must come no later than the cursor and still follow the trigger
            // character. Because it starts at 0, the first call must be made right after the
            // trigger is typed.
            if (triggerIndex - 1 >= 0 && triggerIndex <= index && filter.charAt(triggerIndex - 1) == '@') {
                return filter.substring(triggerIndex, index);
            } else {
                return COMMAND_DELETED_MARK;
            }
        } else if (chatMode == MODE_GROUP) {
            if (index - 1 >= 0 && filter.charAt(index - 1) == '#') {
                triggerIndex = index;
            }
            if (triggerIndex - 1 >= 0 && triggerIndex <= index && filter.charAt(triggerIndex - 1) == '#') {
                return filter.substring(triggerIndex, index);
            } else {
                return COMMAND_DELETED_MARK;
            }
        } else {
            if (index - 1 >= 0 && filter.charAt(index - 1) == '/') {
                triggerIndex = index;
            }
            if (triggerIndex - 1 >= 0 && triggerIndex <= index && filter.charAt(triggerIndex - 1) == '/') {
                return filter.substring(triggerIndex, index);
            } else {
                return COMMAND_DELETED_MARK;
            }
        }
    }

    /**
     * Sizes the popup to fit the list within the space above the anchor plus extraOffset. The
     * height is listHeight limited to at most maxHeight and at least minHeight, and this method
     * also replaces maxHeight.
     */
    private void updateHeightForKeyboard() {
        if (anchorView == null || context == null) {
            return;
        }
        Rect mAnchorRect = new Rect();
        anchorView.getGlobalVisibleRect(mAnchorRect);
        int statusBarH = ZmStatusBarUtils.getStatusBarHeight(context);
        // This new maxHeight is also read by later measureListHeight and updateLayout calls.
        maxHeight = mAnchorRect.top - statusBarH + extraOffset;

        measureListHeight();

        if (listHeight >= maxHeight) {
            setHeight(maxHeight);
        } else {
            setHeight(Math.max(listHeight, minHeight));
        }
    }

    /**
     * Reloads one buddy from the messenger and swaps it into allItems by jid. shownItems is
     * updated and the adapter notified only when a filter is set and the jid was in allItems.
     */
    public void setFilterContact(String jid) {
        if (chatMode != MODE_AT) {
            return;
        }
        if (allItems.isEmpty()) {
            return;
        }

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
            return;
        }

        ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(jid);

        if (zoomBuddy == null) {
            return;
        }
        IMAddrBookItem bookItem = IMAddrBookItem.fromZoomBuddy(zoomBuddy);
        if (bookItem == null) {
            return;
        }

        boolean find = false;
        for (int i = 0; i < allItems.size(); i++) {
            Object item = allItems.get(i);
            if (!(item instanceof IMAddrBookItem)) {
                continue;
            }
            if (TextUtils.equals(((IMAddrBookItem) item).getJid(), bookItem.getJid())) {
                // Only the first matching entry is replaced.
                allItems.set(i, bookItem);
                find = true;
                break;
            }
        }

        // With no filter, or no match in allItems, the method returns before shownItems is
        // touched.
        if (TextUtils.isEmpty(filter) || !find) {
            return;
        }
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < shownItems.size(); i++) {
            Object item = shownItems.get(i);
            if (!(item instanceof IMAddrBookItem)) {
                continue;
            }
            if (TextUtils.equals(((IMAddrBookItem) item).getJid(), bookItem.getJid())) {
                shownItems.set(i, bookItem);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Removes the first room group whose id matches from allItems. It is removed from shownItems
     * and the adapter notified only when a filter is set and the id was found.
     */
    public void removeGroup(String groupId) {
        if (chatMode != MODE_GROUP) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        if (allItems.isEmpty()) {
            return;
        }
        boolean find = false;
        for (int i = 0; i < allItems.size(); i++) {
            Object item = allItems.get(i);
            if (!(item instanceof MMZoomGroup)) {
                continue;
            }
            if (ZmStringUtils.isSameString(groupId, ((MMZoomGroup) item).getGroupId())) {
                allItems.remove(i);
                find = true;
                break;
            }
        }

        // Same guard as in setFilterContact: with no filter set, shownItems and the adapter are
        // left unchanged.
        if (TextUtils.isEmpty(filter) || !find) {
            return;
        }
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < shownItems.size(); i++) {
            Object item = shownItems.get(i);
            if (!(item instanceof MMZoomGroup)) {
                continue;
            }
            if (ZmStringUtils.isSameString(groupId, ((MMZoomGroup) item).getGroupId())) {
                shownItems.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts showAtAnchor to the anchor's queue, so it runs after pending layout passes and uses
     * updated positions.
     */
    public void scheduleShow() {
        if (anchorView == null || context == null) {
            return;
        }
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                showAtAnchor();
            }
        });
    }

    /**
     * Does nothing when no item is shown. Otherwise it shows the popup, or moves it if already
     * shown, and with spoken feedback on it moves accessibility focus to the first row.
     */
    public void showAtAnchor() {
        if (shownItems.isEmpty()) {
            return;
        }

        int[] pos = new int[2];
        anchorView.getLocationOnScreen(pos);

        // Moving the popup up by its own height puts its bottom edge at the anchor's top on
        // screen.
        int y = pos[1] - getHeight();
        if (this.isShowing()) {
            update(0, y, getWidth(), getHeight());
        } else {
            showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, y);
        }

        // Focusing is posted so the first row exists before the delayed focus event is sent.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(context) && listView != null) {
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    ZmAccessibilityUtils.sendAccessibilityFocusEventDelayed(listView.getChildAt(0), 1000);
                }
            });
        }
    }

    public void setOnCommandClickListener(OnCommandClickListener listener) {
        this.listener = listener;
    }

    /**
     * One robot command plus owner data taken from the address book item. With a null owner the
     * name and jid stay "" and prefix stays null.
     */
    public final class CommandItem {
        private IMProtos.RobotCommand command;
        private String ownerJid = "";
        @Nullable
        private String ownerName = "";
        private int type = TYPE_COMMAND;
        private String prefix;

        public CommandItem(IMAddrBookItem addrBookItem, IMProtos.RobotCommand cmd) {
            this(addrBookItem, cmd, TYPE_COMMAND);
        }

        /**
         * type decides which layout the adapter uses: TYPE_COMMAND gets the full item,
         * TYPE_LAST_USED the last-used item.
         */
        public CommandItem(@Nullable IMAddrBookItem addrBookItem, IMProtos.RobotCommand cmd, int type) {
            command = cmd;
            this.type = type;
            if (addrBookItem != null) {
                ownerName = addrBookItem.getScreenName();
                ownerJid = addrBookItem.getJid();
                prefix = addrBookItem.getRobotCmdPrefix();
            }

        }

        public String getOwnerJid() {
            return ownerJid;
        }

        private void setOwnerJid(String ownerJid) {
            this.ownerJid = ownerJid;
        }

        @Nullable
        public String getOwnerName() {
            return ownerName;
        }

        private void setOwnerName(@Nullable String ownerName) {
            this.ownerName = ownerName;
        }

        public int getType() {
            return type;
        }

        private void setType(int type) {
            this.type = type;
        }

        public IMProtos.RobotCommand getRobotCommand() {
            return command;
        }

        private void setCommand(IMProtos.RobotCommand command) {
            this.command = command;
        }

        public String getPrefix() {
            return prefix;
        }

        private void setPrefix(String prefix) {
            this.prefix = prefix;
        }
    }

    /**
     * Renders shownItems for the popup's mode. In MODE_AT it hides the everyone item at index 0
     * while a filter is set by reducing the count and moving positions up one.
     */
    private final class CommandAdapter extends BaseAdapter {
        private List<Object> items = new ArrayList<>();
        private Context context;
        /**
         * Set when row 0 shows an owner header, so row 1 does not show the same header again; its
         * value depends on the order rows are bound.
         */
        private boolean ownerShown;
        private int mode;

        public CommandAdapter(Context context, List<Object> items, int mode) {
            // Holds the popup's shownItems list itself, so refilling that list and calling
            // notifyDataSetChanged is enough to refresh.
            this.items = items;
            this.context = context;
            this.mode = mode;
        }

        private void setItems(List<Object> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // For example, with a filter and items [everyone, A, B] the count is 2.
            int count = items.size();
            // filter is not empty, hide everyone item.
            if (!TextUtils.isEmpty(filter) && mode == MODE_AT) {
                count = count - 1;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The same offset as getCount: with a filter, row 0 is items.get(1).
            if (mode == MODE_AT && !TextUtils.isEmpty(filter)) {
                position = position + 1;
            }

            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows the avatar of the buddy with this jid and does nothing without a view, jid,
         * messenger or address book item.
         */
        private static void bindAvatar(@Nullable AvatarView avatar, String jid) {
            if (avatar == null || TextUtils.isEmpty(jid)) {
                return;
            }

            ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
            if (zoomMessenger == null) {
                return;
            }

            ZoomBuddy zoomBuddy = zoomMessenger.getBuddyWithJID(jid);
            IMAddrBookItem addrBookItem = IMAddrBookItem.fromZoomBuddy(zoomBuddy);
            if (addrBookItem == null) {
                return;
            }

            AvatarView.AvatarParams avatarParams = addrBookItem.getAvatarParamsBuilder();
            avatar.show(avatarParams);
        }

        @Override
        @Nullable
        public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
            // Returns null when the position is out of range, which measureListHeight skips.
            // Otherwise it binds by mode.
            if (position < 0 || position > getCount()) {
                return null;
            }

            if (mode == MODE_AT) {
                return getContactOrEveryoneView(position, convertView);
            } else if (mode == MODE_GROUP) {
                return bindGroupView(position,convertView);
            }
            return bindCommandView(position, convertView, parent);
        }
        /**
         * Values returned by getItemViewType; with TYPE_ITEM_COMMAND and TYPE_ITEM_LAST_USED they
         * must stay below TYPE_COUNT.
         */
        private static final int TYPE_CONTACT = 0, TYPE_EVERYONE = 1, TYPE_DEFAULT = 2;
        private static final String EVERYONE_TAG = "everyone_item";
        private static final String GROUP_TAG = "group_item";

        /**
         * Row 0 with no filter is the everyone item; every other MODE_AT row is an IMAddrBookItem
         * that builds its own view.
         */
        private View getContactOrEveryoneView(int position, @Nullable View convertView) {
            if (getItemViewType(position) == TYPE_EVERYONE) {
                return bindEveryoneView(convertView);
            }
            IMAddrBookItem imAddrBookItem = (IMAddrBookItem) getItem(position);
            IMAddrBookItemView userItemView = imAddrBookItem.getView(context, convertView, false, false);
            if (userItemView != null) {
                if (!TextUtils.isEmpty(imAddrBookItem.getSignature())) {
                    userItemView.showCustomMessage(imAddrBookItem.getSignature());
                }
                userItemView.setContentDescription(context.getString(R.string.zm_description_tab_selected, userItemView.getDescription()));
            }
            return userItemView;
        }
        private static final int TYPE_ITEM_COMMAND = 3;
        private static final int TYPE_ITEM_LAST_USED = 4;
        private static final int TYPE_COUNT = 5;

        @NonNull
        private View bindEveryoneView(@Nullable View convertView) {
            // The everyone and group rows share one layout, so the tag keeps a recycled view from
            // one kind of row being rebound as the other.
            if (convertView == null || !EVERYONE_TAG.equals(convertView.getTag())) {
                convertView = View.inflate(context, R.layout.zm_contacts_group_item, null);
                convertView.setTag(EVERYONE_TAG);
            }
            AvatarView avatar = convertView.findViewById(R.id.avatarView);
            TextView tvName = convertView.findViewById(R.id.txtGroupName);
            TextView desc = convertView.findViewById(R.id.txtGroupdes);
            convertView.findViewById(R.id.txtMemberNo).setVisibility(View.GONE);
            convertView.findViewById(R.id.check).setVisibility(View.GONE);

            avatar.show(new AvatarView.AvatarParams().setResource(R.drawable.zm_ic_avatar_at_all, null));
            tvName.setText(context.getString(R.string.zm_lbl_select_everyone_127953));
            desc.setText(context.getString(R.string.zm_mm_msg_at_all_desc_127952));
            desc.setVisibility(View.VISIBLE);
            convertView.setContentDescription(context.getString(R.string.zm_description_tab_selected, tvName.getText().toString() + desc.getText().toString()));
            return convertView;
        }

        /**
         * Reuses a view only if it carries GROUP_TAG, and shows the group icon and name with the
         * member count left as it is and the check and description hidden.
         */
        private View bindGroupView(int position, @Nullable View convertView) {
            MMZoomGroup group = (MMZoomGroup) getItem(position);
            if (convertView == null || !GROUP_TAG.equals(convertView.getTag())) {
                convertView = View.inflate(context, R.layout.zm_contacts_group_item, null);
                convertView.setTag(GROUP_TAG);
            }
            AvatarView avatar = convertView.findViewById(R.id.avatarView);
            TextView name = convertView.findViewById(R.id.txtGroupName);
            convertView.findViewById(R.id.txtMemberNo);
            TextView grDes = convertView.findViewById(R.id.txtGroupdes);
            CheckedTextView check = convertView.findViewById(R.id.check);

            check.setVisibility(View.GONE);

            avatar.show(new AvatarView.AvatarParams().setResource(R.drawable.zm_ic_avatar_group, null));

            name.setText(group.getGroupName());
            grDes.setVisibility(View.GONE);

            String description = context.getResources().getString(R.string.zm_accessibility_group_pre_77383, name.getText().toString());
            convertView.setContentDescription(context.getString(R.string.zm_description_tab_selected, description));

            return convertView;
        }

        /**
         * Inflates the full command layout or the last-used layout by view type, since the
         * ListView recycles views per type. It then builds one content description from the texts
         * it displays.
         */
        private View bindCommandView(int position, @Nullable View convertView, ViewGroup parent) {
            int itemType = getItemViewType(position);
            if (convertView == null) {
                if (itemType == TYPE_ITEM_COMMAND) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.zm_mm_slash_command_item, parent, false);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.zm_mm_slash_command_last_item, parent, false);
                }
            }
            CommandItem item = (CommandItem) getItem(position);
            StringBuilder stringBuilder = new StringBuilder();
            if (itemType == TYPE_ITEM_COMMAND) {
                View top_margin_view = convertView.findViewById(R.id.slash_command_item_top_blank);
                AvatarView account_pic = convertView.findViewById(R.id.slash_command_item_owner_avatar);
                LinearLayout account_profix = convertView.findViewById(R.id.slash_command_item_owner_linear);
                TextView tv_account = convertView.findViewById(R.id.slash_command_item_owner);
                TextView tv_profix = convertView.findViewById(R.id.slash_command_item_command_profix);
                TextView comd_name = convertView.findViewById(R.id.slash_command_item_command);
                TextView desc = convertView.findViewById(R.id.slash_command_item_dec);

                account_pic.setBorderColor(ContextCompat.getColor(getPopup().context, R.color.zm_mm_slash_popup_avatar_border_color));
                account_pic.setBorderSize(ZmUIUtils.dip2px(getPopup().context, 0.5f));
                // Row 0 always shows the owner header and sets ownerShown.
                if (position == 0) {
                    top_margin_view.setVisibility(View.GONE);
                    account_profix.setVisibility(View.VISIBLE);
                    tv_account.setText(item.getOwnerName());
                    bindAvatar(account_pic, item.getOwnerJid());
                    stringBuilder.append(account_pic.getContentDescription()).append(tv_account.getText().toString());
                    ownerShown = true;
                } else if (position > 0) {
                    // Row 1 shows the header if row 0 did not, for example when row 0 is the
                    // last-used item, which never sets ownerShown.
                    if (position == 1 && !ownerShown) {
                        top_margin_view.setVisibility(View.GONE);
                        account_profix.setVisibility(View.VISIBLE);
                        tv_account.setText(item.getOwnerName());
                        bindAvatar(account_pic, item.getOwnerJid());
                        stringBuilder.append(account_pic.getContentDescription()).append(tv_account.getText().toString());
                    } else {
                        if (ownerShown) {
                            ownerShown = false;
                        }
                        // Later rows show the header, with a blank above, only when the owner name
                        // differs from the previous row's; rows from the same owner stay grouped
                        // under one header.
                        CommandItem ci = (CommandItem) getItem(position - 1);
                        if (item.getOwnerName().equals(ci.getOwnerName())) {
                            account_profix.setVisibility(View.GONE);
                            top_margin_view.setVisibility(View.GONE);
                        } else {
                            account_profix.setVisibility(View.VISIBLE);
                            tv_account.setText(item.getOwnerName());
                            top_margin_view.setVisibility(View.VISIBLE);
                            bindAvatar(account_pic, item.getOwnerJid());
                            stringBuilder.append(account_pic.getContentDescription()).append(tv_account.getText().toString());
                        }
                    }
                } else {
                    top_margin_view.setVisibility(View.GONE);
                    account_profix.setVisibility(View.GONE);
                }
                tv_profix.setText(item.getPrefix());
                stringBuilder.append(tv_profix.getText().toString());
                if (item.getRobotCommand() != null) {
                    comd_name.setText(item.getRobotCommand().getCommand());
                    stringBuilder.append(comd_name.getText().toString());
                    if (TextUtils.isEmpty(item.getRobotCommand().getShortDescription())) {
                        desc.setVisibility(View.GONE);
                    } else {
                        desc.setVisibility(View.VISIBLE);
                        desc.setText(item.getRobotCommand().getShortDescription());
                        stringBuilder.append(desc.getText().toString());
                    }
                }
            } else {
                TextView tv_profix = convertView.findViewById(R.id.slash_command_item_last_used_profix);
                TextView comd_name = convertView.findViewById(R.id.slash_command_item_last_used);
                String item_prefix = item.getPrefix();
                tv_profix.setText(item_prefix);
                stringBuilder.append(item_prefix);
                String cmd2 = item.getRobotCommand().getCommand();
                // Removes the prefix from the shown command text. With prefix "/bot" and command
                // "/bot help", it shows " help" with the space kept; a command equal to the prefix
                // shows as empty.
                if (TextUtils.equals(item_prefix.trim(), cmd2.trim())) {
                    cmd2 = "";
                } else if (cmd2.startsWith(item_prefix)) {
                    cmd2 = cmd2.replace(item_prefix, "");
                }
                comd_name.setText(cmd2);
                stringBuilder.append(cmd2);
            }

            convertView.setContentDescription(context.getString(R.string.zm_description_tab_selected, stringBuilder.toString()));
            return convertView;
        }

        /**
         * Must exceed every value getItemViewType returns, the largest being TYPE_ITEM_LAST_USED
         * (4).
         */
        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            if (mode == MODE_SLASH) {
                CommandItem command = (CommandItem) getItem(position);
                // Maps the item's type to a view type so recycled views match the layout
                // bindCommandView expects.
                return command.type == TYPE_COMMAND ? TYPE_ITEM_COMMAND : TYPE_ITEM_LAST_USED;
            }
            if (mode == MODE_AT) {
                // the everyone item is only at the top while no filter is set
                if (position == 0 && TextUtils.isEmpty(filter)) {
                    return TYPE_EVERYONE;
                }
                return TYPE_CONTACT;
            }
            // MODE_GROUP rows all use this one type.
            return TYPE_DEFAULT;
        }

        /**
         * Gives access to the popup's context for the avatar border color and size.
         */
        private SlashCommandPopupView getPopup() {
            return SlashCommandPopupView.this;
        }

    }
}
