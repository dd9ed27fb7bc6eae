/*
 * Implements the in-meeting audio operations by reading and driving the shared ConfMgr singleton:
 * its audio session object, the local user's audio status, and the conference context and status
 * objects. Each method first calls MeetingUtil.isConfAvailable. It then null-checks every object
 * it fetches, so a missing piece becomes false, SDKERR_WRONG_USEAGE or SDKERR_OTHER_ERROR rather
 * than an exception. The audio type in the local user's status chooses between the VoIP and phone
 * paths. Host-side methods also check the caller's host, co-host or breakout-moderator role before
 * sending numbered user or conference commands to ConfMgr.
 */
package us.zoom.sdk;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;

/**
 * Has no fields, so every call reads fresh state from ConfMgr and calls may come in any order.
 */
final class InMeetingAudioControllerImpl implements InMeetingAudioController {
	@Override
	public boolean isMyAudioMuted() {
		// With no available conference this reports muted (true). A missing audio object, local
		// user or audio status reports false instead, so false alone does not prove the microphone
		// is open.
		if (!MeetingUtil.isConfAvailable(false)) {
			return true;
		}
		if (ConfMgr.getInstance().getAudioObj() == null)
			return false;
		CmmUser myself = ConfMgr.getInstance().getMyself();
		if (myself == null) {
			return false;
		}
		ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
		if (audioStatus == null)
			return false;
		return audioStatus.getIsMuted();
	}

	@Override
	public boolean canUnmuteMyAudio() {
		if (!MeetingUtil.isConfAvailable(false)) {
			return false;
		}
		// In a view-only webinar the local user must exist and be allowed to talk; outside that
		// case the answer is ConfMgr.canUnmuteMyself alone.
		if (MeetingUtil.isWebinarViewOnly()) {
			CmmUser myself = ConfMgr.getInstance().getMyself();
			if (myself == null || !myself.isViewOnlyUserCanTalk()){
				return false;
			}
		}
		return ConfMgr.getInstance().canUnmuteMyself();
	}

	@Override
	public MobileRTCSDKError muteMyAudio(boolean mute) {
		if (!MeetingUtil.isConfAvailable(false)) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
		if (audioObj == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
		if (confContext == null) {
			return MobileRTCSDKError.SDKERR_OTHER_ERROR;
		}
		// The option value is read once, so both failure paths below restore the mute-by-self flag
		// from the same snapshot.
		final long confOption = confContext.getConfOption();
		if (mute) {
			// The flag is written before stopAudio is tried. If stopAudio returns false, the flag
			// is put back to the value getOldMuteMyselfFlag gives for confOption, so a failed mute
			// leaves the flag as it was.
			audioObj.setMutebySelfFlag(mute);
			if (!audioObj.stopAudio()) {
				audioObj.setMutebySelfFlag(
						confContext.getOldMuteMyselfFlag(confOption));
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
			} else
				return MobileRTCSDKError.SDKERR_SUCCESS;
		} else {
			// Unmuting first needs ConfMgr permission. A view-only webinar user also needs talk
			// rights, and a missing local user in that case counts as wrong usage, not missing
			// permission.
			if (ConfMgr.getInstance().canUnmuteMyself()) {
				if (MeetingUtil.isWebinarViewOnly()) {
					CmmUser myself = ConfMgr.getInstance().getMyself();
					if (myself == null) {
						return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
					}
					if (!myself.isViewOnlyUserCanTalk()) {
						return MobileRTCSDKError.SDKERR_NO_PERMISSION;
					}
				}
				audioObj.setMutebySelfFlag(mute);
				// Same rollback as the mute path: if startAudio fails, the flag returns to its old
				// value and SDKERR_OTHER_ERROR is reported.
				if (!audioObj.startAudio()) {
					audioObj.setMutebySelfFlag(
							confContext.getOldMuteMyselfFlag(confOption));
					return MobileRTCSDKError.SDKERR_OTHER_ERROR;
				} else
					return MobileRTCSDKError.SDKERR_SUCCESS;
			} else
				return MobileRTCSDKError.SDKERR_NO_PERMISSION;
		}
	}

	@Override
	public boolean isAudioConnected() {
		if (!MeetingUtil.isConfAvailable(false)) {
			return false;
		}
		if (ConfMgr.getInstance().getAudioObj() == null)
			return false;
		CmmUser myself = ConfMgr.getInstance().getMyself();
		if (myself == null) {
			return false;
		}
		ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
		if (audioStatus == null)
			return false;
		// audio type 2: no audio connected
		if (2L != audioStatus.getAudiotype()) {
			return true;
		} else
			return false;
	}

	@Override
	public MobileRTCSDKError disconnectAudio() {
		if (!MeetingUtil.isConfAvailable(false)) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		// Unlike canUnmuteMyAudio, a null local user passes this check; the later null check then
		// returns SDKERR_WRONG_USEAGE.
		if (MeetingUtil.isWebinarViewOnly()) {
			CmmUser myself = ConfMgr.getInstance().getMyself();
			if (myself != null && !myself.isViewOnlyUserCanTalk()) {
				return MobileRTCSDKError.SDKERR_NO_PERMISSION;
			}
		}
		AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
		if (audioObj == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		CmmUser myself = ConfMgr.getInstance().getMyself();
		if (myself == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
		if (audioStatus == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		long audiotype = audioStatus.getAudiotype();
		// audio type 0: VoIP, 1: phone
		if (0L == audiotype) {
			// VoIP is ended by switching the audio session off, and phone audio by hanging up
			// through the conference status object. Any other type, such as 2, falls through to
			// SDKERR_OTHER_ERROR.
			if (audioObj.turnOnOffAudioSession(false))
				return MobileRTCSDKError.SDKERR_SUCCESS;
			else
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
		} else if (1L == audiotype) {
			CmmConfStatus confStatus = ConfMgr.getInstance()
					.getConfStatusObj();
			if (confStatus == null)
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
			if (!confStatus.hangUp())
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
			else
				return MobileRTCSDKError.SDKERR_SUCCESS;
		}
		return MobileRTCSDKError.SDKERR_OTHER_ERROR;
	}

	@Override
	public MobileRTCSDKError connectAudioWithVoIP() {
		if (!MeetingUtil.isConfAvailable(false)) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		if (MeetingUtil.isWebinarViewOnly()) {
			CmmUser myself = ConfMgr.getInstance().getMyself();
			if (myself != null && !myself.isViewOnlyUserCanTalk()) {
				return MobileRTCSDKError.SDKERR_NO_PERMISSION;
			}
		}
		AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
		if (audioObj == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		CmmUser myself = ConfMgr.getInstance().getMyself();
		if (myself == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
		if (audioStatus == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		long audiotype = audioStatus.getAudiotype();
		// not yet on VoIP: hang up a phone connection, then start the VoIP session
		if (0L != audiotype) {
			// The phone hang-up is best effort: a missing status object or a false hangUp result
			// does not stop the VoIP start below.
			if (1L == audiotype) {
				CmmConfStatus confStatus = ConfMgr.getInstance()
						.getConfStatusObj();
				if (confStatus != null) {
					confStatus.hangUp();
				}
			}
			if (audioObj.turnOnOffAudioSession(true))
				return MobileRTCSDKError.SDKERR_SUCCESS;
			else
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
		}
		// Reached only when the user is already on VoIP (type 0), and reported as
		// SDKERR_OTHER_ERROR rather than success.
		return MobileRTCSDKError.SDKERR_OTHER_ERROR;
	}

	@Override
	public boolean canSwitchAudioOutput() {
		if (!MeetingUtil.isConfAvailable(false)) {
			return false;
		}
		// Output switching is only considered while connected and not while a call-out is in
		// progress.
		if (ConfMgr.getInstance().isConfConnected()
				&& !ConfMgr.getInstance().isCallingOut()) {
			CmmUser myself = ConfMgr.getInstance().getMyself();
			if (myself == null)
				return false;
			ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
			if (audioStatus == null)
				return false;
			long audiotype = audioStatus.getAudiotype();
			int telephonyState = org.webrtc.voiceengine.a.a();
			// Telephony counts as available when the state is 0, or when it is negative while
			// ConfUI reports the call off hook. A positive state always blocks switching.
			boolean bTelPhonyService = (telephonyState == 0
					|| (telephonyState < 0 && ConfUI
							.getInstance().isCallOffHook()));
			boolean bFeatureTelphony = VoiceEngineCompat.isFeatureTelephonySupported(
					VideoBoxApplication.getInstance());
			boolean bBluetoothOn = HeadsetUtil.getInstance()
					.isBluetoothHeadsetOn();
			boolean bWiredOn = HeadsetUtil.getInstance().isWiredHeadsetOn();
			// Example: state 0, no telephony feature, wired headset on and audio type 0 gives
			// true. The same inputs with audio type 1 give true only if the call is off hook.
			boolean support = (bTelPhonyService
					&& ((bFeatureTelphony || bBluetoothOn || bWiredOn))
					&& (audiotype == 0L || ConfUI.getInstance()
							.isCallOffHook()));
			return support ? true : false;
		} else {
			return false;
		}
	}

	@Override
	public MobileRTCSDKError setLoudSpeakerStatus(boolean loudSpeaker) {
		if (!MeetingUtil.isConfAvailable(false)) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
		if (audioObj == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		// This repeats the availability check and adds the connection, headset and telephony
		// rules.
		if (!canSwitchAudioOutput())
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		// Turning the speaker off is refused while Bluetooth SCO audio is on and supported, so in
		// that state only a request to turn it on succeeds.
		if (!loudSpeaker) {
			if (HeadsetUtil.getInstance().isBluetoothScoAudioOn()
					&& VoiceEngineCompat
							.isBluetoothScoSupported()) {
				return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
			}
		}
		// The preference is stored as 1 for speaker on and 0 otherwise, before ConfUI's
		// checkOpenLoudSpeaker runs.
		audioObj.setPreferedLoudSpeakerStatus(loudSpeaker ? 1 : 0);
		ConfUI.getInstance().checkOpenLoudSpeaker();
		return MobileRTCSDKError.SDKERR_SUCCESS;
	}

	@Override
	public boolean getLoudSpeakerStatus() {
		// Skips the conference-availability check; a missing audio object reads as speaker off.
		AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
		if (audioObj == null)
			return false;
		return audioObj.getLoudSpeakerStatus();
	}

	@Override
	public MobileRTCSDKError muteAttendeeAudio(boolean mute, long userId) {
		if (!MeetingUtil.isConfAvailable(true)) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		// The target is looked up before the role check, so an unknown user id gives
		// SDKERR_WRONG_USEAGE even when the caller has no rights.
		CmmUser user = ConfMgr.getInstance().getUserById(userId);
		if (user == null) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		CmmUser myself = ConfMgr.getInstance().getMyself();
		// Only a host or co-host passes; a breakout moderator alone is refused here, unlike in the
		// mute-all methods.
		if (myself == null || (!myself.isHost() && !myself.isCoHost())) {
			return MobileRTCSDKError.SDKERR_NO_PERMISSION;
		}
		if (mute) {
			if (!ConfMgr.getInstance().handleUserCmd(47, userId))
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
			else
				return MobileRTCSDKError.SDKERR_SUCCESS;
		} else {
			if (!ConfMgr.getInstance().handleUserCmd(48, userId))
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
			else
				return MobileRTCSDKError.SDKERR_SUCCESS;
		}
	}

	@Override
	public MobileRTCSDKError muteAllAttendeeAudio(boolean mute) {
		if (!MeetingUtil.isConfAvailable(true)) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		CmmUser myself = ConfMgr.getInstance().getMyself();
		CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
		if (confContext == null)
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		if (myself == null || (!myself.isHost() && !myself.isCoHost() 
				&& !myself.isBOModerator())) {
			return MobileRTCSDKError.SDKERR_NO_PERMISSION;
		}
		
		// This user command with id 0 is always sent first and its result is ignored. Only the
		// conference command chosen by mute decides the returned error.
		ConfMgr.getInstance().handleUserCmd(49, 0L);

		if (mute) {
			if (!ConfMgr.getInstance().handleConfCmd(88))
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
			else
				return MobileRTCSDKError.SDKERR_SUCCESS;
		} else {
			if (!ConfMgr.getInstance().handleConfCmd(89))
				return MobileRTCSDKError.SDKERR_OTHER_ERROR;
			else
				return MobileRTCSDKError.SDKERR_SUCCESS;
		}
	}

	@Override
	public MobileRTCSDKError unmuteAllAttendeeAudio() {
		if (!MeetingUtil.isConfAvailable(true)) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		CmmUser myself = ConfMgr.getInstance().getMyself();
		CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
		if (confContext == null)
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		if (myself == null || (!myself.isHost() && !myself.isCoHost() 
				&& !myself.isBOModerator())) {
			return MobileRTCSDKError.SDKERR_NO_PERMISSION;
		}
		
		// Unmute-all is a single user command with id -1, and it needs the same roles as mute-all.
		boolean isSuccess = ConfMgr.getInstance()
				.handleUserCmd(50, -1L);
		if (!isSuccess)
			return MobileRTCSDKError.SDKERR_OTHER_ERROR;
		else
			return MobileRTCSDKError.SDKERR_SUCCESS;
	}

	@Override
	public MobileRTCSDKError setMuteOnEntry(boolean muteOnEntry) {
		if (!MeetingUtil.isConfAvailable(true)) {
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		}
		CmmUser myself = ConfMgr.getInstance().getMyself();
		// A breakout moderator is refused even when they are also host or co-host.
		if (myself == null || (!myself.isHost() && !myself.isCoHost())
				|| myself.isBOModerator()) {
			return MobileRTCSDKError.SDKERR_NO_PERMISSION;
		}
		AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
		if (audioObj == null)
			return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
		audioObj.setMuteOnEntry(muteOnEntry);
		return MobileRTCSDKError.SDKERR_SUCCESS;
	}

	@Override
	public boolean isMuteOnEntryOn() {
		// Like getLoudSpeakerStatus, this skips the conference check and returns false when there
		// is no audio object.
		AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
		if (audioObj == null)
			return false;
		return audioObj.isMuteOnEntryOn();
	}
}
