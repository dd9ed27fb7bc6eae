package com.belrozo.videobox.util;

import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTUserProfile;

/** The audio option a meeting starts with: 0 computer, 1 telephone, 2 both, 3 third party. */
public final class AudioOptionUtil {
    private AudioOptionUtil() {
    }

    /** The meeting's own audio option, or the account's default when there is no meeting. */
    public static int getLastAudioType(@Nullable PTUserProfile profile, @Nullable MeetingInfoProtos.MeetingInfoProto meeting) {
        if (profile == null) {
            // Without a profile, the value saved with the schedule options is used. It is 2 (both)
            // when nothing was saved.
            return PreferenceUtil.readIntValue("schedule_opt.audio_option", 2);
        }
        // A locked audio type makes the account default win over the meeting's own option.
        if (meeting == null || profile.isLockAudioType()) {
            return PtMeetingUtils.getDefaultAudioType(profile);
        }
        return PtMeetingUtils.getAudioTypeForProto(profile, meeting);
    }
}
