/*
 * Wraps a native BO engine behind one lazily created singleton. Public methods reject empty
 * strings and zero handles before forwarding to native methods, returning null, false, 0 or an
 * empty string instead. Protected notification methods fan events out to every registered
 * listener. initialize() must run before handle-based work to store the value from nativeInit(),
 * and unInit() passes that value back and clears the flag so initialize() can run again. Listeners
 * share one ListenerList, and SimpleBOUIListener supplies empty bodies for every callback.
 */
package com.belrozo.videobox.confapp.bo;

import android.text.TextUtils;

import java.util.List;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;
import us.zoom.sdk.IBOAttendeeEvent;

/**
 * Facade of bo
 */
public class BOController {
	/**
	 * Single shared instance, assigned only inside getInstance() when still null and never
	 * replaced afterwards.
	 */
	private static BOController instance;

	private static final String TAG = "BOController";
	/**
	 * Holds every registered listener. The list is private and filled only through
	 * addListener(IBOUIListener), so the casts to IBOUIListener in the notification methods hold
	 * for every entry.
	 */
	private ListenerList mListenerList = new ListenerList();

	/**
	 * Makes initialize() idempotent; unInit() resets it so a later initialize() calls nativeInit()
	 * again.
	 */
	private boolean isInit = false;

	/**
	 * Starts at -1 and receives the result of nativeInit(); unInit() hands this same value to
	 * nativeUnInit().
	 */
	private long nativeHander = -1;

	/**
	 * Private so getInstance() is the only way to obtain the controller.
	 */
	private BOController() {};

	/**
	 * Synchronized so two threads arriving together cannot both see null and build separate
	 * instances.
	 */
	public static synchronized BOController getInstance() {
		if (instance == null) {
			instance = new BOController();
		}

		return instance;
	}

	/**
	 * A listener receives notifications only while it is in the shared list.
	 */
	public void addListener(IBOUIListener listener) {
		mListenerList.add(listener);
	}

	public void removeListener(IBOUIListener listener) {
		mListenerList.remove(listener);
	}

	/**
	 * Only the first call after construction or after unInit() reaches nativeInit(); later calls
	 * return at once and keep the stored handle.
	 */
	public void initialize() {
		if (isInit) {
			return;
		}

		nativeHander = nativeInit();

		isInit = true;
	}

	/**
	 * Clearing isInit after the native release lets the next initialize() obtain a fresh handle
	 * instead of returning early.
	 */
	public void unInit() {
		nativeUnInit(nativeHander);

		isInit = false;
	}

	/**
	 * These three state queries take no handle and run no guard; they return the native answer
	 * directly.
	 */
	public boolean isInBOMeeting() {
		return isInBOMeetingImpl();
	}

	public boolean isBOEnabled() {
		return isBOEnabledImpl();
	}

    public boolean isBOStarted() {
        return isBOStartedImpl();
    }

	/**
	 * Unlike most handle-taking methods here, getBOMeetingId and getBOMeetingName pass the handle
	 * through without a zero check.
	 */
	public String getBOMeetingId(long handle) {
		return getBOMeetingIdImpl(handle);
	}

	public String getBOMeetingName(long handle) {
		return getBOMeetingNameImpl(handle);
	}

	/**
	 * Void setters give no result, so an empty or null name (TextUtils.isEmpty treats both alike)
	 * or a zero handle makes the call a silent no-op.
	 */
	public void setBOMeetingName(String meetingName, long handle) {
		if (TextUtils.isEmpty(meetingName) || handle == 0) {
			return;
		}

		setBOMeetingNameImpl(meetingName, handle);
	}

	/**
	 * Same silent no-op rule as setBOMeetingName, applied to the user id and handle.
	 */
	public void addBOMeetingUser(String userId, long handle) {
		if (TextUtils.isEmpty(userId) || handle == 0) {
			return;
		}

		addBOMeetingUserImpl(userId, handle);
	}

	public void deleteBOMeetingUser(String userId, long handle) {
		if (TextUtils.isEmpty(userId) || handle == 0) {
			return;
		}

		deleteBOMeetingUserImpl(userId, handle);
	}

	/**
	 * Returns null rather than an empty list on a zero handle, so callers must null-check before
	 * iterating.
	 */
	public List<String> getBOMeetingUserList(long handle) {
		if (handle == 0) {
			return null;
		}

		return getBOMeetingUserListImpl(handle);
	}

	/**
	 * Yields null for an empty name or zero handle; otherwise returns whatever string createBOImpl
	 * produces.
	 */
	public String createBO(String boName, long handle) {
		if (TextUtils.isEmpty(boName) || handle == 0) {
			return null;
		}

		return createBOImpl(boName, handle);
	}

	/**
	 * The boolean operations from here on share one rule: any empty id or name, or a zero handle,
	 * returns false without reaching native code. A false result therefore covers both rejected
	 * input and a native refusal.
	 */
	public boolean updateBOName(String boId, String boName, long handle) {
		if (TextUtils.isEmpty(boId) || TextUtils.isEmpty(boName) || handle == 0) {
			return false;
		}

		return updateBONameImpl(boId, boName, handle);
	}

	/**
	 * Both ids are checked before the handle, so assignUserToBO("", "b1", 5) and
	 * assignUserToBO("u1", "b1", 0) both return false.
	 */
	public boolean assignUserToBO(String userId, String boId, long handle) {
		if (TextUtils.isEmpty(boId) || TextUtils.isEmpty(userId) || handle == 0) {
			return false;
		}

		return assignUserToBOImpl(userId, boId, handle);
	}

	public boolean removeUserFromBO(String userId, String boId, long handle) {
		if (TextUtils.isEmpty(boId) || TextUtils.isEmpty(userId) || handle == 0) {
			return false;
		}

		return removeUserFromBOImpl(userId, boId, handle);
	}

	public boolean removeBO(String boId, long handle) {
		if (TextUtils.isEmpty(boId) || handle == 0) {
			return false;
		}

		return removeBOImpl(boId, handle);
	}

	/**
	 * startBO, canStartBO and stopBO take no ids, so only the zero-handle check applies.
	 */
	public boolean startBO(long handle) {
		if (handle == 0) {
			return false;
		}

		return startBOImpl(handle);
	}

	public boolean canStartBO(long handle) {
		if (handle == 0) {
			return false;
		}

		return canStartBOImpl(handle);
	}

	public boolean stopBO(long handle) {
		if (handle == 0) {
			return false;
		}

		return stopBOImpl(handle);
	}

	/**
	 * Same guard as assignUserToBO, applied before the native call for a BO that is already
	 * running.
	 */
	public boolean assignNewUserToRunningBO(String userId, String boId, long handle) {
		if (TextUtils.isEmpty(boId) || TextUtils.isEmpty(userId) || handle == 0) {
			return false;
		}

		return assignNewUserToRunningBOImpl(userId, boId, handle);
	}

	public boolean switchAssignedUserToRunningBO(String userId, String boId, long handle) {
		if (TextUtils.isEmpty(boId) || TextUtils.isEmpty(userId) || handle == 0) {
			return false;
		}

		return switchAssignedUserToRunningBOImpl(userId, boId, handle);
	}

	public boolean joinBOById(String boId, long handle) {
		if (TextUtils.isEmpty(boId) || handle == 0) {
			return false;
		}

		return joinBOByIdImpl(boId, handle);
	}

	/**
	 * Only the handle is checked here, as this method takes no id.
	 */
	public boolean leaveBOByID(long handle) {
		if (handle == 0) {
			return false;
		}

		return leaveBOByIDImpl(handle);
	}

	public boolean joinBO(long handle) {
		if (handle == 0) {
			return false;
		}

		return joinBOImpl(handle);
	}

	public boolean leaveBO(long handle) {
		if (handle == 0) {
			return false;
		}

		return leaveBOImpl(handle);
	}

	/**
	 * Null on a zero handle, unlike getCurrentBoName, which returns an empty string for the same
	 * input.
	 */
	public String getBOName(long handle) {
		if (handle == 0) {
			return null;
		}

		return getBONameImpl(handle);
	}

	/**
	 * Null on a zero handle; callers should expect either null or the native list.
	 */
	public List<String> getUnassginedUserList(long handle) {
		if (handle == 0) {
			return null;
		}

		return getUnassginedUserListImpl(handle);
	}

	public List<String> getBOMeetingIDList(long handle) {
		if (handle == 0) {
			return null;
		}

		return getBOMeetingIDListImpl(handle);
	}

	public String getBOUserName(String userId, long handle) {
		if (TextUtils.isEmpty(userId) || handle == 0) {
			return null;
		}

		return getBOUserNameImpl(userId, handle);
	}

	/**
	 * Returns 0 for an empty userId or a zero handle, so a 0 result does not by itself show that
	 * the native query ran.
	 */
	public int getBOUserStatus(String userId, long handle) {
		if (TextUtils.isEmpty(userId) || handle == 0) {
			return 0;
		}

		return getBOUserStatusImpl(userId, handle);
	}

	/**
	 * Returns a long handle for the meeting id, or 0 on bad input. Because every handle-taking
	 * method here rejects 0, passing an unchecked result on produces their null, false or 0
	 * results instead of a native call.
	 */
	public long getBOMeetingByID(String meetingId, long handle) {
		if (TextUtils.isEmpty(meetingId) || handle == 0) {
			return 0;
		}

		return getBOMeetingByIDImpl(meetingId, handle);
	}

	/**
	 * This method and isBOUserMyself take the meeting handle first and the string second, the
	 * reverse of the methods above. The guard still rejects an empty string or a zero value.
	 */
	public boolean ignoreUserHelpRequest(long boMeetingID, String requestUserGUID) {
		if (TextUtils.isEmpty(requestUserGUID) || boMeetingID == 0) {
			return false;
		}

		return ignoreUserHelpRequestImpl(boMeetingID, requestUserGUID);
	}

	public boolean isBOUserMyself(long boMeetingID, String attendeeName) {
		if (TextUtils.isEmpty(attendeeName) || boMeetingID == 0) {
			return false;
		}

		return isBOUserMyselfImpl(boMeetingID, attendeeName);
	}

	/**
	 * Returns an empty string rather than null on a zero handle, so the result can be used as text
	 * without a null check.
	 */
	public String getCurrentBoName(long handle) {
		if (handle == 0) {
			return "";
		}
		return getCurrentBoNameImpl(handle);
	}

	// notification

	protected void onHasCreatorRightsNotification(long handle) {
		// Every notification follows this pattern: call each listener from getAll(). If one
		// throws, the loop stops and the Throwable goes to the default uncaught exception handler
		// instead of reaching the caller, so listeners after it miss that event.
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onHasCreatorRightsNotification(handle);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * The has-rights notifications pass the received handle to listeners unchanged and do not
	 * check it for zero.
	 */
	protected void onHasAdminRightsNotification(long handle) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onHasAdminRightsNotification(handle);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	protected void onHasAssistantRightsNotification(long handle) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onHasAssistantRightsNotification(handle);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	protected void onHasAttendeeRightsNotification(long handle) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onHasAttendeeRightsNotification(handle);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

    protected void onHasDataHelperRightsNotification(long handle) {
        try {
            for (IListener listener : mListenerList.getAll()) {
                ((IBOUIListener)listener).onHasDataHelperRightsNotification(handle);
            }
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

	/**
	 * Lost creator, admin and data-helper rights carry no argument; the assistant and attendee
	 * variants forward isLastRoom as received.
	 */
	protected void onLostCreatorRightsNotification() {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onLostCreatorRightsNotification();
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	protected void onLostAdminRightsNotification() {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onLostAdminRightsNotification();
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * isLastRoom is passed through unchanged, so listeners see the same flag for every registered
	 * entry.
	 */
	protected void onLostAssistantRightsNotification(boolean isLastRoom) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onLostAssistantRightsNotification(isLastRoom);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	protected void onLostAttendeeRightsNotification(boolean isLastRoom) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onLostAttendeeRightsNotification(isLastRoom);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

    protected void onLostDataHelperRightsNotification() {
        try {
            for (IListener listener : mListenerList.getAll()) {
                ((IBOUIListener)listener).onLostDataHelperRightsNotification();
            }
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

	/**
	 * Meeting added, removed and updated events forward the id string as received, with none of
	 * the empty checks the request methods apply.
	 */
	protected void onBOMeetingAdded(String boMeetingId) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onBOMeetingAdded(boMeetingId);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	protected void onBOMeetingRemoved(String boMeetingId) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onBOMeetingRemoved(boMeetingId);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	protected void onBOInfoUpdated(String boMeetingId) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onBOInfoUpdated(boMeetingId);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * Carries no data; listeners must query getUnassginedUserList themselves to see the new state.
	 */
	protected void onUnAssignedUserUpdated() {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onUnAssignedUserUpdated();
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * The message text and, below, the requesting user id reach listeners without any empty check.
	 */
	protected void onNewBroadcastMessageReceived(String broadcastMessage) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onNewBroadcastMessageReceived(broadcastMessage);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	protected void onHelpRequestReceived(String helpRequestUserId) {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onHelpRequestReceived(helpRequestUserId);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * Translates the raw code into the enum before notifying: 0 is RESULT_IDLE, 1 RESULT_BUSY, 2
	 * RESULT_IGNORE and 3 RESULT_HOST_ALREADY_IN_BO. Any other code, for example 4 or -1, returns
	 * at the default branch and no listener hears about it.
	 */
	protected void onHelpRequestHandleResultReceived(int resultCode) {
		IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT ressult;
		switch (resultCode) {
			case 0:
				ressult = IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT.RESULT_IDLE;
				break;
			case 1:
				ressult = IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT.RESULT_BUSY;
				break;
			case 2:
				ressult = IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT.RESULT_IGNORE;
				break;
			case 3:
				ressult = IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT.RESULT_HOST_ALREADY_IN_BO;
				break;
			default:
				return;
		}
		// Reached only after one of the four cases assigned ressult, so listeners never receive a
		// null result from this path.
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onHelpRequestHandleResultReceived(ressult);
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * Host joined and left events carry no data and use the same listener loop and error routing
	 * as the others.
	 */
	protected void onHostJoinedThisBOMeeting() {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onHostJoinedThisBOMeeting();
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	protected void onHostLeaveThisBOMeeting() {
		try {
			for (IListener listener : mListenerList.getAll()) {
				((IBOUIListener)listener).onHostLeaveThisBOMeeting();
			}
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	/**
	 * joinBOByUserRequest, broadcastMessage, requestForHelp and isHostInThisBO apply the usual
	 * guard, returning false for an empty string or a zero meeting handle.
	 */
	public boolean joinBOByUserRequest(long boMeetingID, String attendeeName) {
		if (TextUtils.isEmpty(attendeeName) || boMeetingID == 0) {
			return false;
		}

		return joinBOByUserRequestImpl(boMeetingID, attendeeName);
	}

	public boolean broadcastMessage(long boMeetingID, String message) {
		if (TextUtils.isEmpty(message) || boMeetingID == 0) {
			return false;
		}

		return broadcastMessageImpl(boMeetingID, message);
	}

	public boolean requestForHelp(long boMeetingID) {
		if (boMeetingID == 0) {
			return false;
		}

		return requestForHelpImpl(boMeetingID);
	}

	public boolean isHostInThisBO(long boMeetingID) {
		if (boMeetingID == 0) {
			return false;
		}

		return isHostInThisBOImpl(boMeetingID);
	}

	/**
	 * Native bindings. No code in this class loads a library, so one must be loaded before
	 * initialize() reaches nativeInit(), or the JVM raises UnsatisfiedLinkError.
	 */
	private native long nativeInit();

	private native void nativeUnInit(long nativeHandle);

	private native String getBOMeetingIdImpl(long handle);

	private native String getBOMeetingNameImpl(long handle);

	private native void setBOMeetingNameImpl(String meetingName, long handle);

	private native void addBOMeetingUserImpl(String userId, long handle);

	private native void deleteBOMeetingUserImpl(String userId, long handle);

	private native List<String> getBOMeetingUserListImpl(long handle);

	private native String createBOImpl(String boName, long handle);

	private native boolean updateBONameImpl(String boId, String boName, long handle);

	private native boolean assignUserToBOImpl(String userId, String boId, long handle);

	private native boolean removeUserFromBOImpl(String userId, String boId, long handle);

	private native boolean removeBOImpl(String boId, long handle);

	private native boolean startBOImpl(long handle);

	private native boolean stopBOImpl(long handle);

	private native boolean canStartBOImpl(long handle);

	private native boolean assignNewUserToRunningBOImpl(String userId, String boId, long handle);

	private native boolean switchAssignedUserToRunningBOImpl(String userId, String boId, long handle);

	private native boolean joinBOByIdImpl(String boId, long handle);

	private native boolean leaveBOByIDImpl(long handle);

	private native boolean joinBOImpl(long handle);

	private native boolean leaveBOImpl(long handle);

	private native String getBONameImpl(long handle);

	private native List<String> getUnassginedUserListImpl(long handle);

	private native List<String> getBOMeetingIDListImpl(long handle);

	private native String getBOUserNameImpl(String userId, long handle);

	private native int getBOUserStatusImpl(String userId, long handle);

	private native long getBOMeetingByIDImpl(String boMeetingID, long handle);

    /**
     * These three queries take no handle, matching their public wrappers above.
     */
    private native boolean isBOStartedImpl();

	private native boolean isBOEnabledImpl();

	private native boolean isInBOMeetingImpl();

	/**
	 * These four natives are public, so calling them directly skips the guards in
	 * joinBOByUserRequest, broadcastMessage, requestForHelp and isHostInThisBO.
	 */
	public native boolean joinBOByUserRequestImpl(long boMeetingID, String attendeeName);

	public native boolean broadcastMessageImpl(long boMeetingID, String message);

	public native boolean requestForHelpImpl(long boMeetingID);

	public native boolean isHostInThisBOImpl(long boMeetingID);

	private native boolean ignoreUserHelpRequestImpl(long boMeetingID, String attendeeName);

	private native boolean isBOUserMyselfImpl(long boMeetingID, String attendeeName);

	private native String getCurrentBoNameImpl(long handle);

	/**
	 * Callback contract for events; extending IListener lets instances be stored in ListenerList.
	 * The controller calls each method from its matching protected notification method.
	 */
	public interface IBOUIListener extends IListener {
		void onHasCreatorRightsNotification(long handle);

		void onHasAdminRightsNotification(long handle);

		void onHasAssistantRightsNotification(long handle);

		void onHasAttendeeRightsNotification(long handle);

        void onHasDataHelperRightsNotification(long handle);

		void onLostCreatorRightsNotification();

        void onLostAdminRightsNotification();

        void onLostAssistantRightsNotification(boolean isLastRoom);

        void onLostAttendeeRightsNotification(boolean isLastRoom);

        void onLostDataHelperRightsNotification();

		void onBOMeetingAdded(String boMeetingId);

		void onBOMeetingRemoved(String boMeetingId);

		void onBOInfoUpdated(String boId);

		void onUnAssignedUserUpdated();

		void onNewBroadcastMessageReceived(String broadcastMessage);

		void onHelpRequestReceived(String helpRequestUserId);

		/**
		 * Receives only the four values the dispatcher maps; unknown result codes never reach it.
		 */
		void onHelpRequestHandleResultReceived(IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT result);

		void onHostJoinedThisBOMeeting();

		void onHostLeaveThisBOMeeting();
	}

	/**
	 * Gives an empty body for every callback, so a listener can extend it and override only the
	 * events it needs.
	 */
	public static class SimpleBOUIListener implements IBOUIListener {

		@Override
		public void onHasCreatorRightsNotification(long handle) {

		}

		@Override
		public void onHasAdminRightsNotification(long handle) {

		}

		@Override
		public void onHasAssistantRightsNotification(long handle) {

		}

		@Override
		public void onHasAttendeeRightsNotification(long handle) {

		}

        @Override
        public void onHasDataHelperRightsNotification(long handle) {

        }

		@Override
		public void onLostCreatorRightsNotification() {

		}

		@Override
		public void onLostAdminRightsNotification() {

		}

		@Override
		public void onLostAssistantRightsNotification(boolean isLastRoom) {

		}

		@Override
		public void onLostAttendeeRightsNotification(boolean isLastRoom) {

		}

        @Override
        public void onLostDataHelperRightsNotification() {

        }

		@Override
		public void onBOMeetingAdded(String boMeetingId) {

		}

		@Override
		public void onBOMeetingRemoved(String boMeetingId) {

		}

		@Override
		public void onBOInfoUpdated(String boId) {

		}

		@Override
		public void onUnAssignedUserUpdated() {

		}

		@Override
		public void onNewBroadcastMessageReceived(String broadcastMessage) {

		}

		@Override
		public void onHelpRequestReceived(String helpRequestUserId) {

		}

		/**
		 * An override receives only one of the four mapped constants when called through the
		 * controller, never null.
		 */
		@Override
		public void onHelpRequestHandleResultReceived(IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT result) {

		}

		@Override
		public void onHostJoinedThisBOMeeting() {

		}

		@Override
		public void onHostLeaveThisBOMeeting() {

		}
	}
}
