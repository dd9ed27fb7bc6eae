package com.belrozo.videobox.dataregion;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.CustomDCInfo;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The account's meeting-security rules for the schedule screen (passcode rules, what is on by
 * default) and the data centres a meeting's data may pass through. The account stand-in carries
 * no administrator locks, so nothing is forced or locked; a meeting needs a passcode or a waiting
 * room (the service's rule).
 */
public final class DataRegionManager {
    /** Passcode rule bits, as PRules lists them. */
    private static final long RULE_ONLY_DIGITS = 1L;
    /**
     * Each rule has its own bit, so several broken rules fit in one result. For example, 2 | 8 =
     * 10 means too short and no digit.
     */
    private static final long RULE_MIN_LENGTH = 2L;
    private static final long RULE_HAS_LETTER = 4L;
    private static final long RULE_HAS_DIGIT = 8L;
    private static final long RULE_HAS_SPECIAL = 16L;
    private static final long RULE_UPPER_AND_LOWER = 32L;
    private static final long RULE_NO_CONSECUTIVE = 64L;
    /**
     * The schedule screen stores its choice under this key, so renaming it loses stored choices.
     */
    private static final String PREF_WAITING_ROOM = "schedule_opt.enable_waiting_room";

    private DataRegionManager() {
    }

    /** The rule bits of the account's passcode rules that the passcode breaks; 0 when it meets all. */
    public static long getRuleBits(@Nullable String passcode) {
        PTUserProfile profile = PTApp.getInstance().getCurrentUserProfile();
        // With no profile no rules apply, and every passcode passes, the empty one included.
        if (profile == null) {
            return 0;
        }
        // Null is treated as empty. Empty breaks ONLY_DIGITS, since [0-9]+ needs one digit, and
        // breaks MIN_LENGTH whenever the minimum is above 0.
        String pw = passcode == null ? "" : passcode;
        long rules = profile.getMeetingPasswordRulesOption();
        long broken = 0;
        // matches tests the whole string, so "12a4" breaks this rule.
        if ((rules & RULE_ONLY_DIGITS) != 0 && !pw.matches("[0-9]+")) {
            broken |= RULE_ONLY_DIGITS;
        }
        if ((rules & RULE_MIN_LENGTH) != 0 && pw.length() < profile.getMeetingPasswordMinLength()) {
            broken |= RULE_MIN_LENGTH;
        }
        if ((rules & RULE_HAS_LETTER) != 0 && !pw.matches(".*[A-Za-z].*")) {
            broken |= RULE_HAS_LETTER;
        }
        if ((rules & RULE_HAS_DIGIT) != 0 && !pw.matches(".*[0-9].*")) {
            broken |= RULE_HAS_DIGIT;
        }
        // Any character outside ASCII letters and digits counts, spaces and accented letters such
        // as é included.
        if ((rules & RULE_HAS_SPECIAL) != 0 && !pw.matches(".*[^A-Za-z0-9].*")) {
            broken |= RULE_HAS_SPECIAL;
        }
        // Both cases are needed, so "abc" and "ABC" each break this rule.
        if ((rules & RULE_UPPER_AND_LOWER) != 0 && !(pw.matches(".*[A-Z].*") && pw.matches(".*[a-z].*"))) {
            broken |= RULE_UPPER_AND_LOWER;
        }
        // The run length comes from the profile; a value below 2 turns this rule off in
        // hasConsecutive.
        if ((rules & RULE_NO_CONSECUTIVE) != 0 && hasConsecutive(pw, profile.getMeetingPasswordConsecutiveLength())) {
            broken |= RULE_NO_CONSECUTIVE;
        }
        return broken;
    }

    /** A run of n or more equal characters, or of n or more in ascending or descending order. */
    private static boolean hasConsecutive(@NonNull String pw, int n) {
        // A run of 1 would match every non-empty passcode, so n below 2 means no rule.
        if (n < 2) {
            return false;
        }
        int same = 1;
        int up = 1;
        int down = 1;
        for (int i = 1; i < pw.length(); i++) {
            // This is the difference of UTF-16 code units, so it also crosses character kinds. For
            // example, "9:" is ascending because ':' follows '9'.
            int d = pw.charAt(i) - pw.charAt(i - 1);
            // Each counter restarts at 1 when the run breaks. With n = 3, "1234" hits up = 3 at
            // '3', while "1212" never passes 2.
            same = d == 0 ? same + 1 : 1;
            up = d == 1 ? up + 1 : 1;
            down = d == -1 ? down + 1 : 1;
            // The loop returns at the first run long enough; one run breaks the rule.
            if (same >= n || up >= n || down >= n) {
                return true;
            }
        }
        return false;
    }

    /** 0 when the passcode meets the account's rules, else the bits of the rules it breaks. */
    public static long checkPasscode(@Nullable String passcode) {
        return getRuleBits(passcode);
    }

    /** A meeting must have a passcode or a waiting room. */
    public static boolean isNewSecurityLogicEnabled() {
        // This is true whenever a user profile is loaded, and false otherwise.
        return PTApp.getInstance().getCurrentUserProfile() != null;
    }

    public static boolean isWaitingRoomForced() {
        return false;
    }

    public static boolean isPasscodeForced() {
        return false;
    }

    public static boolean isInstantPasscodeForced(boolean usePmi) {
        return false;
    }

    public static boolean isPmiWithPasscode(boolean usePmi) {
        return false;
    }

    public static boolean isPasscodeOptionHidden(boolean usePmi) {
        return false;
    }

    public static boolean isPasscodeLocked(boolean usePmi, boolean reuse) {
        return false;
    }

    public static boolean isPasscodeLockedForNewMeeting(boolean reuse, boolean usePmi) {
        return false;
    }

    /** A new meeting has a passcode unless it is the personal meeting. */
    public static boolean isPasscodeOnByDefault(boolean reuse, boolean usePmi) {
        // reuse has no effect here.
        return !usePmi;
    }

    /** The passcode of the last meeting may be used again only for the personal meeting. */
    public static boolean isSavedPasscodeReusable(boolean reuse) {
        // The answer is the caller's own flag; no account setting is consulted.
        return reuse;
    }

    /** Meetings are scheduled for the user unless an alternative host is picked. */
    public static boolean isScheduleForMe(@Nullable PTUserProfile profile) {
        // Any loaded profile gives true; null gives false.
        return profile != null;
    }

    /** The meeting whose settings a new one starts from: the account's personal meeting, if listed. */
    @Nullable
    public static ScheduledMeetingItem getDefaultMeetingItem() {
        MeetingHelper helper = PTApp.getInstance().getMeetingHelper();
        // A null helper ends the loop at once, giving null. The first personal-meeting item in
        // filtered order wins.
        for (int i = 0; helper != null && i < helper.getFilteredMeetingCount(); i++) {
            MeetingInfoProtos.MeetingInfoProto info = helper.getFilteredMeetingItemByIndex(i);
            if (info != null && info.getUsePmiAsMeetingID()) {
                return ScheduledMeetingItem.fromMeetingInfo(info);
            }
        }
        return null;
    }

    public static boolean isWaitingRoomOn(@Nullable PTUserProfile profile, @Nullable ScheduledMeetingItem item) {
        // A meeting being edited keeps its own setting; only a new one falls back to the stored
        // default.
        return item != null ? item.isEnableWaitingRoom() : isWaitingRoomOnByDefault(profile);
    }

    /** As the user left it on the last schedule screen. */
    public static boolean isWaitingRoomOnByDefault(@Nullable PTUserProfile profile) {
        // This is false until a value has been stored under PREF_WAITING_ROOM.
        return PreferenceUtil.readBooleanValue(PREF_WAITING_ROOM, false);
    }

    /** The join option for the usage record: 1 join before host, 2 personal meeting ID. */
    public static int getJoinOptionType(boolean joinBeforeHost, boolean usePmi) {
        // The bits combine: both options give 3, join-before-host alone 1, and neither 0.
        return (joinBeforeHost ? 1 : 0) | (usePmi ? 2 : 0);
    }

    /** The service's data centres (codes from the app's configuration), none picked. */
    @NonNull
    public static List<CustomDCInfo> getCustomDCInfoList() {
        List<CustomDCInfo> list = new ArrayList<>();
        // The configuration array's order is kept, and every region starts unselected.
        for (String dc : VideoBoxApplication.getNonNullInstance().getResources().getStringArray(R.array.zm_config_data_regions)) {
            list.add(new CustomDCInfo(dc, null, false));
        }
        return list;
    }
}
