/*
 * Relays conference and Q&A callbacks from ConfUI and ZoomQAUI to every registered
 * ISDKConfUIListener through one lazily created shared instance. Alongside the relay it keeps
 * three node-id lists: users shown as in the meeting, users in the waiting room, and Q&A buddies
 * with role 0. Most callbacks are forwarded unchanged. User join, leave and waiting-room events
 * first pass through insertUser2Join, insertUser2Left and handleWatingRoomUser, which update those
 * lists, drop ids already known, and turn waiting-room moves into matching meeting leave or join
 * events. While the conference is in silent mode or view-only, membership is still tracked but
 * joins are announced only for the local user and leaves not at all. A separate static counter
 * tracks pending GL run tasks.
 */
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.confapp.qa.ZoomQAUI;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ListenerList;

/**
 * Implements both callback interfaces so a single object can be registered for conference and Q&A
 * events and fan them out to its own listeners. The constructor is private, and getInstance hands
 * out the one instance.
 */
public class SdkConfUIBridge implements ConfUI.IConfUIListener, ZoomQAUI.IZoomQAUIListener {
	private static final String TAG = SdkConfUIBridge.class.getSimpleName();
	private static SdkConfUIBridge instance = null;

	/**
	 * Shared count of pending GL run tasks, independent of any conference state. Each accessor
	 * locks on the class. Decrement has no floor, so unmatched decrements drive the count below
	 * zero until resetWaitGLRunTaskCount sets it back to 0.
	 */
	private static int needWaitGLRunTaskCount = 0;
	public static synchronized void incrementGLRunTaskCount()
	{
		needWaitGLRunTaskCount ++;
	}
	public static synchronized int getWaitGLRunTaskCount()
	{
		return needWaitGLRunTaskCount ;
	}
	public static synchronized void decrementGLRunTaskCount()
	{
		needWaitGLRunTaskCount--;
	}
	public static synchronized void resetWaitGLRunTaskCount()
	{
		needWaitGLRunTaskCount = 0;
	}

	/**
	 * Every dispatch reads getAll() once and casts each entry to ISDKConfUIListener, so only that
	 * type may be stored here; addListener's parameter type enforces this.
	 */
	private ListenerList mListenerList = new ListenerList();
	
	/**
	 * Lazily creates the bridge on the first call; being synchronized, concurrent first calls
	 * still end up sharing one instance.
	 */
	public static synchronized SdkConfUIBridge getInstance(){
		if(instance == null){
			instance = new SdkConfUIBridge();
		}
		return instance;
	}
	
	/**
	 * Node ids announced as in the meeting; used to drop repeat joins and to decide whether a
	 * simulated leave has anything to report.
	 */
	private ArrayList<Long> mUserList = new ArrayList<Long>();
	/**
	 * Node ids of Q&A buddies with role 0, so that onUserRemoved reports only buddies that were
	 * added and onXMPPConnectResult can report them all as left.
	 */
	private ArrayList<Long> mQABuddyList = new ArrayList<Long>();
	/**
	 * Node ids known to be in the waiting room; filled by insertUser2Join, handleWatingRoomUser
	 * and the silent-mode rebuild, and its size is compared with the SDK's silent-mode count in
	 * onUserEvent.
	 */
	private ArrayList<Long> mWaitingRoomList = new ArrayList<Long>();
	
	/**
	 * Returns a new ArrayList filled from the tracked ids, so callers can change the result
	 * without touching the bridge's state.
	 */
	public List<Long> getUserList() {
		ArrayList<Long> userList = new ArrayList<Long>();
		userList.addAll(mUserList);
		return userList;
	}
	
	/**
	 * Same snapshot behaviour as getUserList, for the waiting-room ids.
	 */
	public List<Long> geWatingRoomList(){
		ArrayList<Long> watingRoomList = new ArrayList<Long>();
		watingRoomList.addAll(mWaitingRoomList);
		return watingRoomList;
	}
	
	/**
	 * Empties all three id lists; registered listeners and the GL task counter are left as they
	 * are.
	 */
	public void resetMeetignData(){
		mUserList.clear();
		mQABuddyList.clear();
		mWaitingRoomList.clear();
	}

	private SdkConfUIBridge(){
	}
	
	/**
	 * Listener contract for SDK clients: both source interfaces, plus batch join and leave, batch
	 * status and waiting-room events that this bridge raises itself. The values listeners return
	 * are ignored by every dispatch loop here.
	 */
	public interface ISDKConfUIListener extends ConfUI.IConfUIListener, ZoomQAUI.IZoomQAUIListener{
		public boolean onUserJoinEvent(List<Long> listUsers);

		public boolean onUserLeftEvent(List<Long> listUsers);

		public void OnBatchUserStatusChangedNotification(final int event, final long userId, final int spotlighted);

		public boolean onWaitingRoomUserJoinEvent(final long userId);

		public boolean onWaitingRoomUserLeftEvent(final long userId);
	}

	/**
	 * Adapter that gives every callback an empty body or a false return, so a client can subclass
	 * it and override only the events it handles.
	 */
	public abstract static class SimpleSDKConfUIListener implements ISDKConfUIListener {
		@Override
		public boolean onConfStatusChanged(int status) {
			return false;
		}

		@Override
		public boolean onPTInvitationSent(String e164Number) {
			return false;
		}

		@Override
		public void onPTInviteRoomSystemResult(boolean success, String roomId, String errorMessage,
											   String sessionId, int event, int result) {
		}

		@Override
		public boolean onConfStatusChanged2(int status, long result) {
			return false;
		}

		@Override
		public boolean onUserStatusChanged(int event, long userId, int spotlighted) {
			return false;
		}

		@Override
		public boolean onUserEvent(int event, long userId, int spotlighted) {
			return false;
		}

		@Override
		public boolean onUserJoinEvent(List<Long> listUsers) {
			return false;
		}

		@Override
		public boolean onWaitingRoomUserJoinEvent(long userId) {
			return false;
		}

		@Override
		public boolean onWaitingRoomUserLeftEvent(long userId) {
			return false;
		}

		@Override
		public boolean onUserLeftEvent(List<Long> listUsers) {
			return false;
		}

		@Override
		public boolean onChatMessageReceived(String strContent, long from, String senderID, long msgStamp, String fromScreenName, String strTo, long reserved) {
			return false;
		}

		@Override
		public void onClosedCaptionMessageReceived(String messageid, String strContent, long timeStamp) {
		}

		@Override
		public void onRealtimeClosedCaptionMessageReceived(String strContent) {
		}

		@Override
		public void onLiveTranscriptionClosedCaptionMessageReceived(ConfAppProtos.CCMessage ccMessage, int ccIdx) {
		}

		@Override
		public void onPTAskToLeave(int reason) {
		}

		@Override
		public void onJoinConfVerifyMeetingInfo(int result) {
		}

		@Override
		public void onJoinConfConfirmMeetingInfo(boolean isWebinar, boolean isAuthUser, boolean isRegister) {
		}

		@Override
		public void onJoinConfConfirmPasswordValidateResult(boolean hasResult, boolean isPasswordCorrect) {
		}

		@Override
		public void onJoinConfConfirmMeetingStatus(boolean isMeetingLocked, boolean isMeetingStarted) {
		}

		@Override
		public boolean onJoinConf_ConfirmMultiVanityURLs() {
			return false;
		}

		@Override
		public void onCallTimeOut() {
		}

		@Override
		public void onLaunchConfParamReady() {
		}

		@Override
		public void onDeviceStatusChanged(int audioDeviceType, int event) {
		}

		@Override
		public void onAudioSourceTypeChanged(int audiosource) {
		}

		@Override
		public void onWebinarNeedRegister(boolean vanityvalid) {
		}

		@Override
		public void onUpgradeThisFreeMeeting(int result) {
		}

		@Override
		public void onCheckCMRPrivilege(int result, boolean retry) {
		}

		@Override
		public void notifyConnectStart() {
		}

		@Override
		public void notifyConnectResult(boolean imConnected) {
		}

		@Override
		public void onRefreshQAUI() {
		}

		@Override
		public void onAddQuestion(String questionId, boolean isMyDraft) {
		}

		@Override
		public void onAddAnswer(String answerId, boolean isMyDraft) {
		}

		@Override
		public void onReceiveQuestion(String questionId) {
		}

		@Override
		public void onReceiveAnswer(String answerId) {
		}

		@Override
		public void onQuestionMarkedAsAnswered(String questionId) {
		}

		@Override
		public void onUserComposing(String jid) {
		}

		@Override
		public void onUserEndComposing(String jid) {
		}

		@Override
		public void onUserLivingReply(String jid) {
		}

		@Override
		public void onUserEndLiving(String jid) {
		}

		@Override
		public void onUserListUpdated() {
		}

		@Override
		public void onUserListInitialized() {
		}

		@Override
		public void onUserAdded(String jid) {
		}

		@Override
		public void onUserRemoved(String jid) {
		}

		@Override
		public void onWebinarAttendeeRaisedHand(long userId) {
		}

		@Override
		public void onWebinarAttendeeLowerHand(long userId) {
		}

		@Override
		public void onChattedAttendeeUpdated(long userId) {
		}

		@Override
		public void onWebinarAttendeeGuestStatusChanged(long userId, boolean isGuest) {
		}

		@Override
		public void onAnswerSenderNameChanged(String answerId, String name) {
		}

		@Override
		public void onQuestionMarkedAsDismissed(String questionId) {
		}

		@Override
		public void onReopenQuestion(String questionId) {
		}

		@Override
		public void onUpvoteQuestion(String questionId, boolean bIsUpvote) {
		}

		@Override
		public void onRevokeUpvoteQuestion(String questionId, boolean bIsRevoke) {
		}

		@Override
		public void onVerifyMyGuestRoleResult(boolean success, boolean canExit) {
		}

		@Override
		public void onHostBindTelNotification(long time, long result, boolean success) {
		}

		@Override
		public void onAnnotateStartedUp(boolean isMine, long sharingUserId) {
		}

		@Override
		public void onAnnotateShutDown() {
		}

		@Override
		public void onWBPageChanged(int totalpage, int currentpage, int sharingid, int resourceid) {
		}

		@Override
		public void onConfSilentModeChangedNotification(boolean inSilentMode, List<Long> listUserId, boolean hasUserComeBack) {
		}

		@Override
		public void onLeavingSilentModeStatusChanged(long ts, boolean fSameWaitingUsers) {
		}

		@Override
		public void OnBatchUserStatusChangedNotification(int event, long userId, int spotlighted) {
		}

		@Override
		public boolean onJoinConf_ConfirmUnreliableVanityURL() {
			return false;
		}

		@Override
		public void onUserDeleteQuestions(List<String> questionIds) {
		}

		@Override
		public void onUserDeleteAnswers(List<String> answerIds) {
		}
	}
	
	/**
	 * Null is ignored. Any stored entry that is the same object as l is removed before l is added,
	 * so calling this twice does not make l receive each event twice.
	 */
	public void addListener(ISDKConfUIListener l) { 
		if (l == null) {
			return;
		}
		// The check compares references, not equals().
		Object[] listener = mListenerList.getAll();
		
		for(int i=0; i < listener.length; i++){
			if(listener[i] == l){
				removeListener((ISDKConfUIListener) listener[i]);
			}
		}
		
		mListenerList.add(l); 
	}
	
	public void removeListener(ISDKConfUIListener l) { 
		mListenerList.remove( l); 
	}
	
	/**
	 * Rebuilds membership when silent mode switches. On leaving (inSilentMode false), mUserList
	 * and the waiting list are rebuilt from listUserId, and listeners receive only ids not in
	 * silent mode; e.g. ids [1,2,3] where 2 is waiting and 3 is unknown give mUserList [1],
	 * waiting [2], listeners [1]. On entering, tracked users are merged into the list passed in,
	 * e.g. [5] with mUserList [5,7] sends [5,7], and both lists are emptied.
	 */
	@Override
	public void onConfSilentModeChangedNotification(boolean inSilentMode,List<Long> listUserId,boolean hasUserComeBack) {
		Object[] listeners = mListenerList.getAll();
		
		// Cleared before either branch runs, so waiting-room ids from before the switch never
		// carry over.
		mWaitingRoomList.clear();
		ConfMgr confMrg = ConfMgr.getInstance();
		if (!inSilentMode) {
			mUserList.clear();
			List<Long> listUsers = new ArrayList<>();
			// A null input is treated as empty, so listeners still receive a non-null list in both
			// branches.
			if (listUserId == null) {
				listUserId = new ArrayList<>();
			}
			for (Long userId : listUserId) {
				// Unknown ids and MMR users are left out of both lists and out of the
				// notification.
				CmmUser user = confMrg.getUserById(userId);
				if (user == null || user.isMMRUser()) {
					continue;
				}
				if (user.inSilentMode()) {
					mWaitingRoomList.add(userId);
				} else {
					mUserList.add(userId);
					listUsers.add(userId);
				}
			}
			// Listeners get the filtered list of meeting users, not the raw input.
			listUserId = listUsers;
		} else {
			// When a list is given, the merge appends to the caller's own list object, so the
			// caller sees the added ids as well.
			if (listUserId == null) {
				listUserId = new ArrayList<>();
			}
			// Skipping ids already present keeps each id once in the list sent to listeners.
			for (Long userId : mUserList) {
				if (!listUserId.contains(userId))
					listUserId.add(userId);
			}
			mUserList.clear();
			mWaitingRoomList.clear();
		}
		
		if(listeners != null){
			for (Object listener : listeners) {
				((ISDKConfUIListener)listener).onConfSilentModeChangedNotification(inSilentMode,listUserId,hasUserComeBack);
			}
		}
	}
	
	/**
	 * Forwards to each listener and returns true whatever they return; most of the plain
	 * forwarders below follow this same pattern.
	 */
	@Override
	public boolean onConfStatusChanged(int status) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onConfStatusChanged(status);
			}
		}
		return true;
	}

	@Override
	public boolean onConfStatusChanged2(int status, long result) {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onConfStatusChanged2(status, result);
			}
		}
		return true;
	}

	@Override
	public void onPTInviteRoomSystemResult(boolean success, String roomId, String errorMessage,
										   String sessionId, int event, int result) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onPTInviteRoomSystemResult(success, roomId, errorMessage,sessionId, event, result);
			}
		}
	}

	@Override
	public boolean onPTInvitationSent(String e164Number) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onPTInvitationSent(e164Number);
			}
		}
		return true;
	}

	/**
	 * Forwards and returns true; unlike onUserEvent it leaves the id lists untouched.
	 */
	@Override
	public boolean onUserStatusChanged(int event, long userId, int spotlighted) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserStatusChanged(event, userId, spotlighted);
			}
		}
		return true;
	}
	

	/**
	 * Not part of the source interfaces; forwards to the listeners' capitalised
	 * OnBatchUserStatusChangedNotification method.
	 */
	public void onBatchUserStatusChangedNotification(int event, long userId, int spotlighted) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).OnBatchUserStatusChangedNotification(event, userId, spotlighted);
			}
		}
	}

	/**
	 * For event 2 only, the waiting list is first repaired when the subject is the local user
	 * acting as host or co-host and the SDK's silent-mode count differs from the tracked size.
	 * After that, handleWatingRoomUser classifies userId. Any event is then forwarded only outside
	 * silent mode; in silent mode the method returns false without notifying.
	 */
	@Override
	public boolean onUserEvent(int event, long userId, int spotlighted) {
		if (event == 2) {
			CmmUser user = ConfMgr.getInstance().getMyself();
			if (user != null && user.getNodeId() == userId && (user.isHost() || user.isCoHost())) {
				CmmUserList userList = ConfMgr.getInstance().getUserList();
				// Only a difference in size triggers the rescan of every SDK user; the rescan
				// replaces the list with all users currently in silent mode.
				if (userList.getSilentModeUserCount() != mWaitingRoomList.size()) {
					//data mess,update again;
					mWaitingRoomList.clear();
					int userCount = userList.getUserCount();
					for (int i = 0; i < userCount; i++) {
						// This reuses the variable user, so after the loop it no longer refers to
						// the local user; the variable isn't read again afterwards.
						user = userList.getUserAt(i);
						if (user.inSilentMode()) {
							mWaitingRoomList.add(user.getNodeId());
						}
					}
				}
			}

			// Runs for every event 2, whether or not the repair above happened.
			handleWatingRoomUser(userId);
		}
		CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
		if (confContext != null && confContext.inSilentMode()) {
			return false;
		}
		Object[] listener = mListenerList.getAll();
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserEvent(event, userId, spotlighted);
			}
		}
		return true;
	}

	/**
	 * Event 0 sends the list to join handling, and event 1 sends it to leave handling with role-0
	 * Q&A buddies excluded; any other code returns false. The handlers prune the caller's list in
	 * place.
	 */
	public boolean onBatchUserEvent(int event, List<Long> listUsers) {
		switch (event) {
		case 0:
			return handleUserJoinEvent(listUsers);
		case 1:
			return handleUserLeftEvent(listUsers, true);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onChatMessageReceived(String strContent, long from, String senderID, long msgStamp, String fromScreenName, String strTo, long reserved) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onChatMessageReceived(strContent, from, senderID, msgStamp, fromScreenName, strTo, reserved);
			}
		}
		
		return true;
	}

	@Override
	public void onClosedCaptionMessageReceived(String messageid, String strContent,
			long timeStamp) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onClosedCaptionMessageReceived(messageid, strContent, timeStamp);
			}
		}
	}

	@Override
	public void onRealtimeClosedCaptionMessageReceived(String strContent) {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onRealtimeClosedCaptionMessageReceived(strContent);
			}
		}
	}

	/**
	 * Consumed here; listeners do not receive this callback through the bridge.
	 */
	@Override
	public void onLiveTranscriptionClosedCaptionMessageReceived(ConfAppProtos.CCMessage ccMessage, int ccIdx) {

	}


	@Override
	public void onPTAskToLeave(int reason) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onPTAskToLeave(reason);
			}
		}
	}

	/**
	 * Consumed here without forwarding to listeners.
	 */
	@Override
	public void onJoinConfVerifyMeetingInfo(final int result) {
		
	}

	@Override
	public void onJoinConfConfirmMeetingInfo(final boolean isWebinar, final boolean isAuthUser, final boolean isRegister) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onJoinConfConfirmMeetingInfo(isWebinar, isAuthUser, isRegister);
			}
		}
	}

	@Override
	public void onJoinConfConfirmPasswordValidateResult(final boolean hasResult, final boolean isPasswordCorrect) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onJoinConfConfirmPasswordValidateResult(hasResult, isPasswordCorrect);
			}
		}
	}

	@Override
	public void onJoinConfConfirmMeetingStatus(final boolean isMeetingLocked, final boolean isMeetingStarted) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onJoinConfConfirmMeetingStatus(isMeetingLocked, isMeetingStarted);
			}
		}
	}
	
	/**
	 * Answers false itself without consulting listeners.
	 */
	@Override
	public boolean onJoinConf_ConfirmMultiVanityURLs() {
		return false;
	}

	@Override
	public void onCallTimeOut() {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onCallTimeOut();
			}
		}
	}

	@Override
	public void onLaunchConfParamReady() {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onLaunchConfParamReady();
			}
		}
	}

	@Override
	public void onDeviceStatusChanged(int audioDeviceType, int event) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onDeviceStatusChanged(audioDeviceType, event);
			}
		}
	}

	@Override
	public void onAudioSourceTypeChanged(int audiosource) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onAudioSourceTypeChanged(audiosource);
			}
		}
	} 
	
	@Override
	public void onWebinarNeedRegister(boolean vanityvalid) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onWebinarNeedRegister(vanityvalid);
			}
		}
	}
	
	
	@Override
	public void onUpgradeThisFreeMeeting(int result) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUpgradeThisFreeMeeting(result);
			}
		}
	}
	
	@Override
	public void onCheckCMRPrivilege(int result, boolean retry) {
		Object[] listener = mListenerList.getAll();

		if (listener != null) {
			for (Object l : listener) {
				((ISDKConfUIListener) l).onCheckCMRPrivilege(result,retry);
			}
		}
	}
	
	@Override
	public void notifyConnectStart() {
		Object[] listener = mListenerList.getAll();

		if (listener != null) {
			for (Object l : listener) {
				((ISDKConfUIListener) l).notifyConnectStart();
			}
		}
	}

	@Override
	public void notifyConnectResult(boolean imConnected) {
		Object[] listeners = mListenerList.getAll();

		if (listeners != null) {
			for (Object l : listeners) {
				((ISDKConfUIListener)l).notifyConnectResult(imConnected);
			}
		}
	}
	
	@Override
	public void onRefreshQAUI() {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onRefreshQAUI();
			}
		}
	}
	
	@Override
	public void onAddQuestion(String questionId, boolean isMyDraft) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onAddQuestion(questionId, isMyDraft);
			}
		}
	}
	
	@Override
	public void onAddAnswer(String answerId, boolean isMyDraft) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onAddAnswer(answerId, isMyDraft);
			}
		}
	}
	
	@Override
	public void onReceiveQuestion(String questionId) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onReceiveQuestion(questionId);
			}
		}
	}

	@Override
	public void onReceiveAnswer(String answerId) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onReceiveAnswer(answerId);
			}
		}
	}
	
	@Override
	public void onQuestionMarkedAsAnswered(String questionId) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onQuestionMarkedAsAnswered(questionId);
			}
		}
	}
	
	@Override
	public void onUserComposing(String jid) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserComposing(jid);
			}
		}
	}
	
	@Override
	public void onUserEndComposing(String jid) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserEndComposing(jid);
			}
		}
	}
	
	@Override
	public void onUserLivingReply(String jid) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserLivingReply(jid);
			}
		}
	}
	
	@Override
	public void onUserEndLiving(String jid) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserEndLiving(jid);
			}
		}
	}

	@Override
	public void onUserDeleteQuestions(List<String> questionIds) {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserDeleteQuestions(questionIds);
			}
		}
	}

	@Override
	public void onUserDeleteAnswers(List<String> answerIds) {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserDeleteAnswers(answerIds);
			}
		}
	}
	
	@Override
	public void onUserListUpdated() {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUserListUpdated();
			}
		}
	}
	
	/**
	 * Treats every role-0 Q&A buddy as a joining user. It collects their node ids, announces the
	 * new ones through handleUserJoinEvent, then replaces mQABuddyList with the full collected
	 * set. With no Q&A component it returns at once and changes nothing.
	 */
	@Override
	public void onUserListInitialized() {
		ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
		if (qaComponent == null)
			return;

		int count = qaComponent.getBuddyCount();
		List<Long> userNodeIDList = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ZoomQABuddy buddy = qaComponent.getBuddyAt(i);
			if (buddy != null && buddy.getRole() == 0) {
				userNodeIDList.add(buddy.getNodeID());
			}
		}

		// handleUserJoinEvent may prune its list in place, dropping waiting-room users and
		// duplicates, so it gets a copy and mQABuddyList keeps every collected buddy.
		handleUserJoinEvent(new ArrayList<>(userNodeIDList));
		// Replacing rather than appending drops buddies from an earlier initialisation that the
		// component no longer lists.
		mQABuddyList.clear();
		mQABuddyList.addAll(userNodeIDList);
	}
	
	/**
	 * Announces a single role-0 buddy through join handling and records its node id once in
	 * mQABuddyList. The id is recorded even when join handling drops it as already known or as
	 * waiting.
	 */
	@Override
	public void onUserAdded(String jid) {
		ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
		if (qaComponent == null)
			return;
		
		ZoomQABuddy buddy = qaComponent.getBuddyByID(jid);
		if (buddy != null && buddy.getRole() == 0) {
			List<Long> userNodeIDList = new ArrayList<>(1);
			// The node id comes from the component's jid lookup, not from the buddy object.
			long nodeId = qaComponent.getUserNodeIDByJID(jid);
			userNodeIDList.add(nodeId);
			handleUserJoinEvent(userNodeIDList);
			if (!mQABuddyList.contains(nodeId)) {
				mQABuddyList.add(nodeId);
			}
		}
	}
	
	/**
	 * Reports a leave only for node ids recorded in mQABuddyList, then forgets the id. It passes
	 * bRemoveQA false so the role-0 check in insertUser2Left does not filter the buddy out.
	 */
	@Override
	public void onUserRemoved(String jid) {
		ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
		if (qaComponent == null)
			return;
		
		long nodeId = qaComponent.getUserNodeIDByJID(jid);
		if (!mQABuddyList.contains(nodeId))
			return;

		List<Long> userNodeIDList = new ArrayList<>(1);
		userNodeIDList.add(nodeId);
		handleUserLeftEvent(userNodeIDList, false);
		// nodeId is a long, so this resolves to remove(Object) with a boxed Long and removes by
		// value, not by index.
		mQABuddyList.remove(nodeId);
		return ;
	}

	@Override
	public void onWebinarAttendeeRaisedHand(final long userId) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onWebinarAttendeeRaisedHand(userId);
			}
		}
	}
	
	@Override
	public void onWebinarAttendeeLowerHand(final long userId) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onWebinarAttendeeLowerHand(userId);
			}
		}
	}

	@Override
	public void onChattedAttendeeUpdated(long userId) {
		Object[] listener = mListenerList.getAll();

		if (listener != null) {
			for (Object l : listener) {
				((ISDKConfUIListener) l).onChattedAttendeeUpdated(userId);
			}
		}
	}

	@Override
	public void onWebinarAttendeeGuestStatusChanged(long userId, boolean isGuest) {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onWebinarAttendeeGuestStatusChanged(userId, isGuest);
			}
		}
	}

	@Override
	public void onAnswerSenderNameChanged(String answerId, String name) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onAnswerSenderNameChanged(answerId, name);
			}
		}
	}
	
	@Override
	public void onQuestionMarkedAsDismissed(String questionId) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onQuestionMarkedAsDismissed(questionId);
			}
		}
	}
	
	@Override
	public void onReopenQuestion(String questionId) {
		Object[] listener = mListenerList.getAll();
		
		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onReopenQuestion(questionId);
			}
		}
	}

	@Override
	public void onUpvoteQuestion(String questionId, boolean bIsUpvote) {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onUpvoteQuestion(questionId, bIsUpvote);
			}
		}
	}

	@Override
	public void onRevokeUpvoteQuestion(String questionId, boolean bIsRevoke) {
		Object[] listener = mListenerList.getAll();

		if(listener != null){
			for (Object l : listener) {
				((ISDKConfUIListener) l).onRevokeUpvoteQuestion(questionId, bIsRevoke);
			}
		}
	}
	
	/**
	 * Prunes listUsers in place through insertUser2Join and, if any ids remain, sends that same
	 * list object to each listener. Returns true only when something was announced.
	 */
	private boolean handleUserJoinEvent(List<Long> listUsers){
		Object[] listeners = null;
		List<Long> listNewJoins = insertUser2Join(listUsers);
		
		// A null from insertUser2Join (empty input or missing status or context) and a list
		// emptied by filtering both return false without notifying anyone.
		if(listNewJoins != null && listNewJoins.size() > 0){
			listeners = mListenerList.getAll();
			if(listeners != null){
				for(Object l : listeners){
					((ISDKConfUIListener) l).onUserJoinEvent(listNewJoins);
				}
			}
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * Same shape as handleUserJoinEvent, for leaves; bRemoveQA is passed straight to
	 * insertUser2Left.
	 */
	private boolean handleUserLeftEvent(List<Long> listUsers, boolean bRemoveQA){
		Object[] listeners = null;
		
		List<Long> listNewLefts = insertUser2Left(listUsers, bRemoveQA);
		
		if(listNewLefts != null && listNewLefts.size() > 0){
			listeners = mListenerList.getAll();
			if(listeners != null){
				for(Object l : listeners){
					((ISDKConfUIListener) l).onUserLeftEvent(listNewLefts);
				}
			}
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * Decides whether userId is a waiting-room or a meeting user and moves it between the lists.
	 * An id the SDK knows uses its own silent-mode flag; an unknown id counts as waiting only when
	 * the local user exists and is neither host nor co-host. Entering the waiting room sends a
	 * meeting leave, then a waiting-room join. Leaving it sends a waiting-room leave, then a
	 * meeting join. An id in neither list that isn't waiting is simply joined.
	 */
	private void handleWatingRoomUser(long userId){
		Object[] listeners;
		boolean isWatingroomUser = false;
		boolean isExistUserList = false;
		CmmUser user = ConfMgr.getInstance().getUserById(userId);
		if (user == null) {
			//may be data mess,check again;
			CmmUser myUser = ConfMgr.getInstance().getMyself();
			if (myUser == null || myUser.isCoHost() || myUser.isHost()) {
				isWatingroomUser = false;
			} else {
				isWatingroomUser = true;
			}
		} else {
			isWatingroomUser = user.inSilentMode();
		}
		if(isWatingroomUser){
			// Already waiting: nothing changes and no event is sent.
			if(mWaitingRoomList.contains(userId)) return;
			mWaitingRoomList.add(userId);
			isExistUserList = true;
			
		}else{
			if(mWaitingRoomList.contains(userId)){
				mWaitingRoomList.remove(userId);
				isExistUserList = false;
				
			}else{
				// Already in the meeting and not waiting: no event.
				if(mUserList.contains(userId)) return;
				simulateMeetingUserJoinOrLeft(userId, true);
				return;
			}
		}
		
		listeners = mListenerList.getAll();

		if(isExistUserList){
			// The meeting leave goes out before the waiting-room join, and
			// simulateMeetingUserJoinOrLeft sends nothing if the id was not in mUserList.
			simulateMeetingUserJoinOrLeft(userId, false);
			if(listeners != null){
				for(Object l : listeners){
					((ISDKConfUIListener) l).onWaitingRoomUserJoinEvent(userId);
				}
			}
		}else {
			if(listeners != null){
				for(Object l : listeners){
					((ISDKConfUIListener) l).onWaitingRoomUserLeftEvent(userId);
				}
			}
			// The join follows the waiting-room leave, so listeners see the user leave the waiting
			// room first.
			simulateMeetingUserJoinOrLeft(userId, true);
		}
		return ;
	}
	
	/**
	 * Adds or removes one id in mUserList and reports a join or leave only when the list actually
	 * changed. Listeners are told when the conference is neither in silent mode nor view-only, or
	 * when the id is the local user; otherwise the list changes without an event. Missing status
	 * or context objects make it return before mUserList is touched.
	 */
	private void simulateMeetingUserJoinOrLeft(long userId, boolean bJoin) {
		Object[] listeners;
		List<Long> listNewJoins = new ArrayList<Long>(1);
		listNewJoins.add(userId);

		CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
		CmmConfContext contextObj = ConfMgr.getInstance().getConfContext();
		if (confStatus == null || contextObj == null) {
			return;
		}

		boolean isMyself = confStatus.isMyself(userId);

		if (bJoin) {
			if(mUserList.contains(userId)) return;
			mUserList.add(userId);
		}else{
			if(!mUserList.contains(userId)) return;
			mUserList.remove(userId);
		}

		if (listNewJoins.size() > 0) {
			if ((!contextObj.inSilentMode()
					&& !ConfMgr.getInstance().isViewOnlyMeeting())
					|| isMyself) {

				listeners = mListenerList.getAll();
				if (listeners != null) {
					for (Object l : listeners) {
						if (bJoin) {
							((ISDKConfUIListener) l).onUserJoinEvent(listNewJoins);
						} else {
							((ISDKConfUIListener) l).onUserLeftEvent(listNewJoins);
						}
					}
				}
			}
		}

		return;
	}
	
	/**
	 * Adds userId to the waiting list and notifies listeners once; an id already there returns
	 * false and sends no event.
	 */
	private boolean handleWatingRoomUserJoin(long userId){
		Object[] listeners;
		
		if(!mWaitingRoomList.contains(userId)){
			mWaitingRoomList.add(userId);
			listeners = mListenerList.getAll();
			if(listeners != null){
				for(Object l : listeners){
					((ISDKConfUIListener) l).onWaitingRoomUserJoinEvent(userId);
				}
			}
			return true;
			
		}else{
			return false;
		}
	}
	
	/**
	 * Removes userId from the waiting list and notifies listeners; returns false, with no event,
	 * when the id was not there. insertUser2Left relies on a true result to drop the id from its
	 * leave list.
	 */
	private boolean handleWatingRoomUserLeft(long userId){
		Object[] listeners;
		
		if(mWaitingRoomList.contains(userId)){
			mWaitingRoomList.remove(userId);
			listeners = mListenerList.getAll();
			if(listeners != null){
				for(Object l : listeners){
					((ISDKConfUIListener) l).onWaitingRoomUserLeftEvent(userId);
				}
			}
		}else{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Filters listUsers in place down to the ids listeners should hear about as joins and returns
	 * that same list. It returns null for null or empty input or missing status or context.
	 * Walking from the last index keeps remove(i) from shifting entries not yet visited. Example
	 * outside silent and view-only mode: [A, B, C] with B already tracked returns [A, C], and
	 * mUserList gains A and C.
	 */
	private List<Long> insertUser2Join(List<Long> listUsers){
		if(listUsers == null || listUsers.size() <= 0) return null;
		
		CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
		CmmConfContext contextObj = ConfMgr.getInstance().getConfContext();
		if(confStatus == null || contextObj == null){
			return null;
		}
		
		long userId;
		boolean isMyself;
		
		for(int i = listUsers.size() - 1; i >= 0; i--){
			userId = listUsers.get(i);
			CmmUser user = ConfMgr.getInstance().getUserById(userId);

			// Waiting-room users are sent to the waiting list instead, except in a view-only
			// meeting, where silent-mode users are handled like ordinary joins.
			if (!ConfMgr.getInstance().isViewOnlyMeeting() && user != null && user.inSilentMode()) {
				listUsers.remove(i);
				handleWatingRoomUserJoin(userId);
				continue;
			}
			
			// Drops repeats, including a second copy within the same input: the later copy is
			// processed first, so the earlier one is the one removed.
			if(mUserList.contains(userId)){
				listUsers.remove(i);
				continue;
			}
			// Recorded before the silent or view-only check, so hidden users are still tracked and
			// their later repeats are dropped.
			mUserList.add(userId);
			
			isMyself = confStatus.isMyself(userId);
			
			// In silent or view-only mode only the local user is announced; the others stay
			// tracked but are removed from the returned list.
			if ((contextObj.inSilentMode()
					|| ConfMgr.getInstance().isViewOnlyMeeting()) && !isMyself) {
				listUsers.remove(i);
			}
		}	
		return listUsers;
	}
	
	/**
	 * Counterpart of insertUser2Join for leaves: it also walks backwards and returns the pruned
	 * input list, or null for null or empty input or missing status or context. A waiting-room id
	 * gets a waiting-room leave instead of a meeting leave. With bRemoveQA set, a role-0 Q&A buddy
	 * is dropped from the list and stays in mUserList.
	 */
	private List<Long> insertUser2Left(List<Long> listUsers, boolean bRemoveQA){
		if(listUsers == null || listUsers.size() <= 0) return null;
		
		CmmConfStatus confStatus = ConfMgr.getInstance().getConfStatusObj();
		CmmConfContext contextObj = ConfMgr.getInstance().getConfContext();
		if(confStatus == null || contextObj == null) return null;
		
		long userId;
		
		for(int i = listUsers.size() - 1; i >= 0; i--){
			userId = listUsers.get(i);

			// handleWatingRoomUserLeft has already removed the id and sent the waiting-room leave,
			// so the id is not also reported as a meeting leave.
			if(handleWatingRoomUserLeft(userId)){
				listUsers.remove(i);
				continue;
			}

			ZoomQAComponent qaComponent = ConfMgr.getInstance().getQAComponent();
			if (bRemoveQA && qaComponent != null) {
				ZoomQABuddy buddy = qaComponent.getBuddyByNodeID(userId);
				if (buddy != null && buddy.getRole() == 0) {
					listUsers.remove(i);
					continue;
				}
			}
			
			// userId is a long, so the Long overload removes by value. An id that was not tracked
			// is not filtered out and still appears in the returned list.
			mUserList.remove(userId);
			
			// In silent or view-only mode no leaves are announced at all, not even the local
			// user's, unlike the join path.
			if (contextObj.inSilentMode()
					|| ConfMgr.getInstance().isViewOnlyMeeting()) {
				listUsers.remove(i);
			}
		}	
		return listUsers;
	}

	/**
	 * Consumed here without forwarding to listeners.
	 */
	@Override
	public void onVerifyMyGuestRoleResult(boolean success, final boolean canExit) {

	}

	/**
	 * Consumed here without forwarding to listeners.
	 */
	@Override
	public void onHostBindTelNotification(long time, long result, boolean success) {

	}

	/**
	 * Plain forwarder; the annotation shutdown and whiteboard page callbacks below follow the same
	 * pattern.
	 */
	@Override
	public void onAnnotateStartedUp(boolean isMine, long sharingUserId) {
		Object[] listeners;
		listeners = mListenerList.getAll();
		if (listeners != null) {
			for (Object l : listeners) {
				((ISDKConfUIListener)l).onAnnotateStartedUp(isMine, sharingUserId);
			}
		}
	}

	@Override
	public void onAnnotateShutDown() {
		Object[] listeners;
		listeners = mListenerList.getAll();
		if (listeners != null) {
			for (Object l : listeners) {
				((ISDKConfUIListener)l).onAnnotateShutDown();
			}
		}
	}

	@Override
	public void onWBPageChanged(int totalpage, int currentpage, int sharingid, int resourceid) {
		Object[] listeners;
		listeners = mListenerList.getAll();
		if (listeners != null) {
			for (Object l : listeners) {
				((ISDKConfUIListener)l).onWBPageChanged(totalpage, currentpage, sharingid, resourceid);
			}
		}
	}

	/**
	 * Consumed here without forwarding to listeners.
	 */
	@Override
	public void onLeavingSilentModeStatusChanged(long ts, boolean fSameWaitingUsers) {
		
	}

	/**
	 * Answers false itself without consulting listeners.
	 */
	@Override
	public boolean onJoinConf_ConfirmUnreliableVanityURL() {
		return false;
	}

	/**
	 * Not part of the source interfaces. On a failed connection every recorded Q&A buddy is
	 * reported as left, with bRemoveQA false so role-0 buddies are not filtered out, and the
	 * record is then emptied; a successful result changes nothing. The list object itself is
	 * handed on, so insertUser2Left prunes it in place, and listeners receive that same object,
	 * which the clear empties after they return.
	 */
	public void onXMPPConnectResult(boolean b) {
		if (!b) {
			handleUserLeftEvent(mQABuddyList, false);
			mQABuddyList.clear();
		}
	}

}
