/*
 * Translates BOController breakout-room callbacks into per-role helper objects and SDK listener
 * events. The constructor registers boUIListener with the BOController singleton. Each
 * rights-gained callback builds a helper for the given id, stores it and passes it to every
 * registered InMeetingBOControllerListener. Each rights-lost callback releases that helper, clears
 * the field and notifies listeners. The getters return the current field, so they yield null until
 * the matching rights arrive and again after they are lost or release() runs. Other callbacks
 * forward meeting, help-request and host events to the data, admin or attendee helper when it
 * exists.
 */
package us.zoom.sdk;

import com.belrozo.videobox.confapp.bo.BOController;

import us.zoom.androidlib.util.IListener;
import us.zoom.androidlib.util.ListenerList;

final class InMeetingBOControllerImpl implements
		InMeetingBOController {
	
	/**
	 * When notified, entries are cast to InMeetingBOControllerListener, so any other type added
	 * here would fail at notification time.
	 */
	private ListenerList listenerList = new ListenerList();
	/**
	 * Role helpers, each null until its rights notification arrives and reset to null when those
	 * rights are lost or release() runs.
	 */
	private IBOCreator boCreatorHelper;
	private IBOAdmin boAdminHelper;
	private IBOAssistant boAssistantHelper;
	private IBOAttendee boAttendeeHelper;
	private IBOData boDataHelper;
	

	protected InMeetingBOControllerImpl() {
		// boUIListener is a field initializer, which Java runs before this constructor body, so it
		// is already built when registered.
		BOController.getInstance().addListener(boUIListener);
	}
	
	
	@Override
	public void addListener(InMeetingBOControllerListener listener) {
		listenerList.add(listener);
	}

	@Override
	public void removeListener(InMeetingBOControllerListener listener) {
		listenerList.remove(listener);
	}

	@Override
	public IBOCreator getBOCreatorHelper() {
		return boCreatorHelper;
	}

	@Override
	public IBOAdmin getBOAdminHelper() {
		return boAdminHelper;
	}

	@Override
	public IBOAssistant getBOAssistantHelper() {
		return boAssistantHelper;
	}

	@Override
	public IBOAttendee getBOAttendeeHelper() {
		return boAttendeeHelper;
	}

	@Override
	public IBOData getBODataHelper() {
		return boDataHelper;
	}

	@Override
	public boolean isBOEnabled() {
		// These three queries return false whenever isConfAvailable(true) fails, without asking
		// BOController.
		if (!MeetingUtil.isConfAvailable(true)) {
			return false;
		}
		return BOController.getInstance().isBOEnabled();
	}

	@Override
	public boolean isBOStarted() {
		if (!MeetingUtil.isConfAvailable(true)) {
			return false;
		}
		return BOController.getInstance().isBOStarted();
	}

	@Override
	public boolean isInBOMeeting() {
		if (!MeetingUtil.isConfAvailable(true)) {
			return false;
		}
		return BOController.getInstance().isInBOMeeting();
	}
	
	
	/**
	 * Each callback that does anything first returns early when isConfAvailable(true) fails, so
	 * such events change no helper and notify no one.
	 */
	BOController.IBOUIListener boUIListener = new BOController.SimpleBOUIListener() {
		@Override
		public void onHasCreatorRightsNotification(long bid) {
			if (!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			// A repeat notification replaces the stored helper with a new one for the new id, and
			// listeners receive that new instance.
			boCreatorHelper = new BOCreatorHelperImpl(bid);
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onHasCreatorRightsNotification(boCreatorHelper);
			}
		}
		
		@Override
		public void onHasAdminRightsNotification(long bid) {
			if(!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			boAdminHelper = new BOAdminHelperImpl(bid);
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onHasAdminRightsNotification(boAdminHelper);
			}
		}
		
		
		@Override
		public void onHasAssistantRightsNotification(long bid) {
			if(!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			boAssistantHelper = new BOAssistantHelperImpl(bid);
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onHasAssistantRightsNotification(boAssistantHelper);
			}
		}
		
		
		@Override
		public void onHasAttendeeRightsNotification(long bid) {
			if(!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			boAttendeeHelper = new BOAttendeeHelperImpl(bid);
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onHasAttendeeRightsNotification(boAttendeeHelper);
			}
		}


		@Override
		public void onHasDataHelperRightsNotification(long dataid) {
			if(!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			boDataHelper = new BODataHelperImpl(dataid);
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onHasDataHelperRightsNotification(boDataHelper);
			}
			
		}


		@Override
		public void onLostCreatorRightsNotification() {
			if(!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			// The helper is released before the field is cleared, and listeners are told
			// afterwards, so a getter called from a listener already returns null.
			if (null != boCreatorHelper) {
				((BOCreatorHelperImpl)boCreatorHelper).release();
			}
			boCreatorHelper = null;
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onLostCreatorRightsNotification();
			}
		}
		
		
		@Override
		public void onLostAdminRightsNotification() {
			if(!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			if (null != boAdminHelper) {
				((BOAdminHelperImpl)boAdminHelper).release();
			}
			boAdminHelper = null;
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onLostAdminRightsNotification();
			}
		}
		
		
		@Override
		public void onLostAssistantRightsNotification(boolean exit) {
			if(!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			// When exit is true, the helper leaves the breakout meeting while it is still
			// unreleased; release follows, then the field is cleared.
			if (null != boAssistantHelper) {
				if (exit) {
					boAssistantHelper.leaveBO();
				}
				((BOAssistantHelperImpl)boAssistantHelper).release();
			}
			boAssistantHelper = null;
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onLostAssistantRightsNotification();
			}
		}
		
		
		@Override
		public void onLostAttendeeRightsNotification(boolean exit) {
			if(!MeetingUtil.isConfAvailable(true)) {
				return;
			}
			// Same order as for the assistant: leaveBo when exit is true, then release, then clear
			// the field and notify listeners.
			if (null != boAttendeeHelper ) {
				if (exit) {
					boAttendeeHelper.leaveBo();
				}
				((BOAttendeeHelperImpl)boAttendeeHelper).release();
			}
			boAttendeeHelper = null;
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onLostAttendeeRightsNotification();
			}
		}


		@Override
		public void onLostDataHelperRightsNotification() {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			if (null != boDataHelper) {
				((BODataHelperImpl)boDataHelper).release();
			}
			boDataHelper = null;
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onLostDataHelperRightsNotification();
			}
		}


		@Override
		public void onNewBroadcastMessageReceived(String msg) {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			// Broadcast messages go straight to all listeners; no helper is involved.
			IListener[] listeners = listenerList.getAll();
			for (IListener l : listeners) {
				((InMeetingBOControllerListener) l)
						.onNewBroadcastMessageReceived(msg);
			}
			
		}

		@Override
		public void onBOMeetingAdded(String bid) {
		}
		
		@Override
		public void onBOMeetingRemoved(String bid) {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			// Meeting removal goes only to the data helper; with no data helper the event is
			// dropped.
			if (null != boDataHelper) {
				((BODataHelperImpl)boDataHelper).onBOMeetingRemoved(bid);
			}
		}
		
		@Override
		public void onBOInfoUpdated(String bid) {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			// Info and unassigned-user updates go to the data helper's own listener field when it
			// is set, bypassing the controller listeners.
			if (null != boDataHelper) {
				BODataHelperImpl dataHelper = (BODataHelperImpl)boDataHelper;
				if (null != dataHelper.listener) {
					dataHelper.listener.onBOInfoUpdated(bid);
				}
			}
		}
		
		@Override
		public void onUnAssignedUserUpdated() {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			if (null != boDataHelper) {
				BODataHelperImpl dataHelper = (BODataHelperImpl)boDataHelper;
				if (null != dataHelper.listener) {
					dataHelper.listener.onUnAssignedUserUpdated();
				}
			}
		}
		
		
		@Override
		public void onHelpRequestReceived(String userID) {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			// Help requests reach the admin helper, and their results reach the attendee helper;
			// each is dropped when that helper is null.
			if (null != boAdminHelper) {
				((BOAdminHelperImpl)boAdminHelper).onHelpRequestReceived(userID);
			}
		}
		
		@Override
		public void onHelpRequestHandleResultReceived(IBOAttendeeEvent.ATTENDEE_REQUEST_FOR_HELP_RESULT result) {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			if (null != boAttendeeHelper) {
				((BOAttendeeHelperImpl)boAttendeeHelper).onHelpRequestHandleResultReceived(result);
			}
		}

		
		@Override
		public void onHostJoinedThisBOMeeting() {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			// Host join and leave events reach only the attendee helper and are dropped without
			// one.
			if (null != boAttendeeHelper) {
				((BOAttendeeHelperImpl)boAttendeeHelper).onHostJoinedThisBOMeeting();
			}
		}
		
		@Override
		public void onHostLeaveThisBOMeeting() {
			if(!MeetingUtil.isConfAvailable(true)){
				return;
			}
			if (null != boAttendeeHelper) {
				((BOAttendeeHelperImpl)boAttendeeHelper).onHostLeaveThisBOMeeting();
			}
		}
		
		
	}; // IBOUIListener

	
	protected final void release() {
		// Only the data helper gets a release() call here; the other helpers are just dropped.
		// Clearing listenerList stops further fan-out, while the BOController registration made in
		// the constructor is left in place.
		if (boDataHelper != null) {
			((BODataHelperImpl) boDataHelper).release();
		}
		boDataHelper = null;
		boAttendeeHelper = null;
		boAssistantHelper = null;
		boAdminHelper = null;
		boCreatorHelper = null;
		listenerList.clear();
	}
}
