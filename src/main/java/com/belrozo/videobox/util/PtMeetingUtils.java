/*
 * Static helpers for the meeting app that work out default and per-meeting audio types and build
 * today's list of meetings starting within ten minutes of now. Other helpers find the next
 * occurrence of a repeating meeting, turn join error codes into messages, and handle joining,
 * error reporting, notifications, vendor switching and the privacy and terms link text. Many
 * helpers read state through the PTApp singleton and its current user profile, and return null,
 * false or an empty value when that state is absent. getTodayUpcomingMeetings drives the calendar
 * path: it fills a map of listed meetings keyed by meeting number. getGoogCalendarMeetings and
 * toMeetingItemFromGoogEvent then use that map to drop calendar events the list already covers,
 * while getNextRepeatTime moves repeating meetings onto their next occurrence.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.ConfActivity;
import com.belrozo.videobox.FingerprintSettings;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.IConfService;
import com.belrozo.videobox.fragment.SelectCountryCodeFragment;
import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.ptapp.ABContactsCache;
import com.belrozo.videobox.ptapp.MeetingHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.UrlActionInfo;
import com.belrozo.videobox.ptapp.ZoomProductHelper;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.FingerprintUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.utils.ZmCountryRegionUtils;
import us.zoom.androidlib.utils.ZmLanguageUtils;
import us.zoom.androidlib.utils.ZmNetworkUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmTimeUtils;
import us.zoom.androidlib.widget.ZMSpanny;
import us.zoom.videomeetings.R;

/**
 * Holds only static methods and one log tag, so no instance state is shared between calls.
 */
public final class PtMeetingUtils {
    private static final String LOG_TAG = "ZmPtUtils";

    /**
     * return vendor code (0 global, 1 china, 100 noop)
     */
    /**
     * Whether a file of this type is a picture: 1 image, 4 PNG, 5 GIF.
     */
    public static boolean isImageFile(int fileType) {
        // Returns true for exactly three type codes; every other int, including negatives and 0,
        // gives false.
        return fileType == 1 || fileType == 4 || fileType == 5;
    }

    /**
     * Whether a file of this type is shown as a picture; the same rule as isImageFile.
     */
    public static boolean resolveVendorFromUrl(int fileType) {
        // Delegates to isImageFile, so the two methods always agree for every fileType.
        return isImageFile(fileType);
    }

    /**
     * Parses the URL through PTApp.parseAppProtocol and compares whether the URL's meeting is a CN
     * meeting with whether the current host is. It returns 1 when only the URL side is CN and 0
     * when only the host side is. It returns 100 when parsing fails or when both sides agree, so a
     * null or unparsable string gives 100.
     */
    private static int resolveVendorFromUrl(@Nullable String str) {
        UrlActionInfo urlActionInfo = new UrlActionInfo();
        if (PTApp.getInstance().parseAppProtocol(urlActionInfo, str, false)) {
            if (urlActionInfo.isCnMeeting() && !urlActionInfo.isCurrHostCnMeeting()) {
                return 1;
            }
            if (!urlActionInfo.isCnMeeting() && urlActionInfo.isCurrHostCnMeeting()) {
                return 0;
            }
        }
        return 100;
    }

    /**
     * Switches the product vendor when no call is active.
     */
    private static void switchVendor(int vendorCode) {
        // Only codes 0 and 1 do anything; any other code, such as the 100 from
        // resolveVendorFromUrl, leaves the vendor untouched. An active call also aborts the switch
        // before any logout, so a call is never interrupted. A web sign-on is logged out before
        // vendorSwitchTo so the session does not outlive the vendor it belongs to. When no
        // ZoomProductHelper exists, the logout may already have happened, but no switch occurs and
        // the need-switch flag is not set.
        if (vendorCode == 1 || vendorCode == 0) {
            PTApp ptApp = PTApp.getInstance();
            boolean isCnMeeting = vendorCode == 1;
            if (ptApp.hasActiveCall()) {
                return;
            }
            if (ptApp.isWebSignedOn()) {
                ptApp.logout(0, !isCnMeeting);
            }
            ZoomProductHelper zoomProductHelper = ptApp.getZoomProductHelper();
            if (zoomProductHelper != null) {
                ZMLog.i(LOG_TAG, "vendor=" + vendorCode, new Object[0]);
                zoomProductHelper.vendorSwitchTo(vendorCode);
                ptApp.setmNeedSwitchVendor(!isCnMeeting);
            }
        }
    }

    /**
     * Chooses the first profile flag that applies, in this order: PSTN disabled or VoIP-only gives
     * 0, telephony gives 1, both gives 2, third party gives 3. With no flag set, it uses the saved
     * "schedule_opt.audio_option" preference, which defaults to 2.
     */
    public static int getDefaultAudioType(@NonNull PTUserProfile profile) {
        int dftAudioType = 2;

        if (profile.isDisablePSTN() || profile.alwaysUseVoipOnlyAsDefaultAudio()) {
            dftAudioType = 0;
        } else if (profile.alwaysUseTelephonyAsDefaultAudio()) {
            dftAudioType = 1;
        } else if (profile.alwaysUseBothAsDefaultAudio()) {
            dftAudioType = 2;
        } else if (profile.alwaysUse3rdPartyAsDefaultAudio()) {
            dftAudioType = 3;
        } else {
            dftAudioType = PreferenceUtil.readIntValue("schedule_opt.audio_option", 2);
        }

        // Repairs choices the profile cannot support. A 3 without self telephony becomes 0 when
        // PSTN is disabled and 2 otherwise; for example, a saved preference of 3 with PSTN allowed
        // returns 2. A 1, which can only come from the preference here, becomes 0 when PSTN is
        // disabled.
        if (dftAudioType == 3 && !profile.hasSelfTelephony()) {
            if (profile.isDisablePSTN()) {
                dftAudioType = 0;
            } else {
                dftAudioType = 2;
            }
        } else if (dftAudioType == 1 && profile.isDisablePSTN()) {
            dftAudioType = 0;
        }

        return dftAudioType;
    }

    /**
     * Get Audio type for a single Meeting.
     */
    public static int getAudioTypeForMeeting(@NonNull PTUserProfile profile,
                                             @NonNull ScheduledMeetingItem meetingItem) {
        // A locked audio type ignores the meeting's own flags entirely and returns the profile
        // default.
        if (profile.isLockAudioType()) {
            return getDefaultAudioType(profile);
        }

        int audioType = 2;

        // A meeting with self telephony on gets 3 only if the profile has self telephony, else 0
        // with PSTN disabled, else 2. Without it, telephony off or PSTN disabled gives 0, VoIP off
        // gives 1, and anything else gives 2.
        if (meetingItem.isSelfTelephoneOn()) {
            if (profile.hasSelfTelephony()) {
                audioType = 3;
            } else if (profile.isDisablePSTN()) {
                audioType = 0;
            } else {
                audioType = 2;
            }
        } else if (meetingItem.isTelephonyOff() || profile.isDisablePSTN()) {
            audioType = 0;
        } else if (meetingItem.isVoipOff()) {
            audioType = 1;
        } else {
            audioType = 2;
        }
        return audioType;
    }

    /**
     * Get Audio type for a single Meeting.
     */
    public static int getAudioTypeForProto(@NonNull PTUserProfile profile,
                                           MeetingInfoProtos.MeetingInfoProto meetingProto) {
        // Uses the same decision chain as getAudioTypeForMeeting but reads the flags from the
        // proto, and it does not check isLockAudioType, so a locked profile can still get a
        // meeting-specific value here.
        int audioType = 2;

        if (meetingProto.getIsSelfTelephonyOn()) {
            if (profile.hasSelfTelephony()) {
                audioType = 3;
            } else if (profile.isDisablePSTN()) {
                audioType = 0;
            } else {
                audioType = 2;
            }
        } else if (meetingProto.getTelephonyOff() || profile.isDisablePSTN()) {
            audioType = 0;
        } else if (meetingProto.getVoipOff()) {
            audioType = 1;
        } else {
            audioType = 2;
        }
        return audioType;
    }

    /**
     * True only for 1, 4 and 5. Values 0, 2 and 3, which the audio type methods above return, all
     * give false.
     */
    public static boolean isSupportedAudioType(final int audioType) {
        return audioType == 1
                || audioType == 5
                || audioType == 1
                || audioType == 4;
    }

    /**
     * All three checks must pass: Android N or newer, fingerprint support on the device, and the
     * login option enabled in FingerprintSettings. A missing FingerprintSettings instance counts
     * as disabled.
     */
    private static boolean canUseFingerprintLogin(@NonNull ZMActivity zmActivity) {
        if (!ZmOsUtils.isAtLeastN()) {
            return false;
        }

        FingerprintUtil fingerprintUtil = new FingerprintUtil(zmActivity);
        if (!fingerprintUtil.isSupportFingerprint()) {
            return false;
        }

        FingerprintSettings fingerprintSettings = FingerprintSettings.getInstance();
        if (fingerprintSettings == null || !fingerprintSettings.isFingerprintLoginEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Applies the same three checks as canUseFingerprintLogin, except the final test reads the
     * verify option instead of the login option.
     */
    private static boolean canUseFingerprintVerify(@NonNull ZMActivity zmActivity) {
        if (!ZmOsUtils.isAtLeastN()) {
            return false;
        }
        FingerprintUtil fingerprintUtil = new FingerprintUtil(zmActivity);
        if (!fingerprintUtil.isSupportFingerprint()) {
            return false;
        }

        FingerprintSettings fingerprintSettings = FingerprintSettings.getInstance();
        if (fingerprintSettings == null || !fingerprintSettings.isFingerprintVerifyEnabled()) {
            return false;
        }
        return true;
    }
    /**
     * True only when a user profile exists, the calendar feature is enabled, and a calendar
     * account is configured; getTodayUpcomingMeetings uses this to decide whether to merge
     * calendar events.
     */
    public static boolean isCalendarAccountReady() {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();

        if (userProfile == null) {
            return false;
        }

        if (!userProfile.isEnableZoomCalendar() || !userProfile.hasCalendarAccountConfigured()) {
            return false;
        }
        return true;
    }

    /**
     * this method just check the calendar account has been configured or not.
     */
    public static boolean isCalendarAccountUsable() {
        // Unlike isCalendarAccountReady, this returns true when the calendar feature is disabled.
        // It returns false only for a missing profile, or for an enabled feature that has no
        // configured account.
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();

        if (userProfile == null) {
            return false;
        }
        return (!userProfile.isEnableZoomCalendar() || userProfile.hasCalendarAccountConfigured());
    }

    /**
     * Returns null for a null event, for a meeting event that lacks a start or end time, or for
     * one the user's own meeting list already shows. Events with a meeting number or a personal
     * link become meeting items, and all other events take the not-a-meeting path.
     */
    @Nullable
    private static ScheduledMeetingItem toMeetingItemFromGoogEvent(@Nullable PTAppProtos.GoogCalendarEvent googEvent, String myEmail) {
        if (googEvent == null) {
            return null;
        }

        if (googEvent.getMeetNo() != 0 || !ZmStringUtils.isEmptyOrNull(googEvent.getPersonalLink())) {
            if (ZmStringUtils.isEmptyOrNull(googEvent.getStartTime())
                    || ZmStringUtils.isEmptyOrNull(googEvent.getEndTime())) {
                return null;
            }

            MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
            MeetingInfoProtos.MeetingInfoProto meetingItemFromZoom = null;
            if (meetingHelper != null) {
                // The lookup needs a nonzero meeting number to match anything; a personal-link
                // event with meeting number 0 matches only if the helper has an item under 0.
                meetingItemFromZoom = meetingHelper.getMeetingItemByNumber(googEvent.getMeetNo());
            }
            boolean isAlterHost=false;
            if (meetingItemFromZoom != null) {
                List<MeetingInfoProtos.AlterHost> alterHostListList=meetingItemFromZoom.getAlterHostList();
                if (!ZmCollectionsUtils.isListEmpty(alterHostListList)) {
                    for(MeetingInfoProtos.AlterHost host:alterHostListList) {
                        // Compares the event's creator email, not myEmail, with each alternative
                        // host, and stops at the first match so isAlterHost stays true.
                        isAlterHost=ZmStringUtils.isSameStringForNotAllowNull(googEvent.getCreatorEmail(),host.getEmail());
                        if(isAlterHost) {
                            break;
                        }
                    }
                }
            }
            boolean isCreator = ZmStringUtils.isSameStringForNotAllowNull(myEmail, googEvent.getCreatorEmail());
            // an own non-recurring Zoom meeting is already listed, so its calendar event is skipped
            if (meetingItemFromZoom != null && (isCreator || isAlterHost)
                    && meetingItemFromZoom.getType() != MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT) {
                return null;
            }
            return ScheduledMeetingItem.fromGoogCalendarEvent(googEvent, isAlterHost);
        } else {
            return ScheduledMeetingItem.fromGoogCalendarEventForNotZoomMeeting(googEvent);
        }
    }

    /**
     * Returns null for no events, no profile or an empty profile email. Otherwise it returns a
     * possibly empty list. An event whose meeting number is already in zoomMeetingsMap is dropped,
     * unless that meeting is recurring with extend type 2. In that case a copy of the listed
     * meeting is returned instead, carrying the calendar event's start time.
     */
    @Nullable
    public static List<ScheduledMeetingItem> getGoogCalendarMeetings(@Nullable PTAppProtos.GoogCalendarEventList googEvents,
                                                                     @NonNull LongSparseArray<ScheduledMeetingItem> zoomMeetingsMap) {
        if (googEvents == null || googEvents.getGoogCalendarEventCount() == 0) {
            return null;
        }

        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();
        if (userProfile == null) {
            return null;
        }

        String myEmail = userProfile.getEmail();
        if (ZmStringUtils.isEmptyOrNull(myEmail)) {
            return null;
        }

        List<ScheduledMeetingItem> googMeetings = new ArrayList<>();
        int eventCount = googEvents.getGoogCalendarEventCount();
        boolean noZoomMeetings = zoomMeetingsMap.size() == 0;
        for (int i = 0; i < eventCount; i++) {
            ScheduledMeetingItem googMeeting = toMeetingItemFromGoogEvent(googEvents.getGoogCalendarEvent(i), myEmail);
            if (googMeeting == null) {
                continue;
            }

            ScheduledMeetingItem zoomMeeting = zoomMeetingsMap.get(googMeeting.getMeetingNo());
            boolean isRecurringCopy = zoomMeeting != null && zoomMeeting.isRecurring()
                    && zoomMeeting.getExtendMeetingType() == 2;
            // noZoomMeetings is checked first to skip the map lookup when the map is empty;
            // indexOfKey below 0 means the number is not in the map.
            if (noZoomMeetings || zoomMeetingsMap.indexOfKey(googMeeting.getMeetingNo()) < 0 || isRecurringCopy) {
                if (isRecurringCopy) {
                    // The listed meeting is copied rather than flagged in place, so the item
                    // stored in zoomMeetingsMap keeps its original state.
                    ScheduledMeetingItem copyItem = ScheduledMeetingItem.fromMeetingItem(zoomMeeting);
                    copyItem.setmIsRecCopy(true);
                    copyItem.setmRecCopyStartTime(googMeeting.getStartTime());
                    googMeetings.add(copyItem);
                } else {
                    googMeetings.add(googMeeting);
                }
            }
        }
        return googMeetings;
    }

    /**
     * Returns null only when MeetingHelper is missing; otherwise it returns a list, empty if
     * nothing starts today within ten minutes of now. Items are ordered by how far their start
     * lies from now, from earliest to latest.
     */
    @Nullable
    public static List<ScheduledMeetingItem> getTodayUpcomingMeetings() {
        MeetingHelper meetingHelper = PTApp.getInstance().getMeetingHelper();
        if (meetingHelper == null) {
            return null;
        }

        int meetingCount = meetingHelper.getFilteredMeetingCount();
        long currentTime = System.currentTimeMillis();
        LongSparseArray<ScheduledMeetingItem> zoomMeetingsMap = new LongSparseArray<>();

        // keyMax is 00:10:00.000 ,unit is ms ,value is 10min.
        final long keyMax = 600000L;
        // The key is the start time minus now. TreeMap iterates keys in ascending order, so a
        // meeting that started five minutes ago comes before one starting in five minutes.
        SortedMap<Long, List<ScheduledMeetingItem>> startTimeUpcomingMeetingsMap = new TreeMap<>();

        if (meetingCount > 0) {
            for (int i = 0; i < meetingCount; i++) {
                MeetingInfoProtos.MeetingInfoProto mi = meetingHelper.getFilteredMeetingItemByIndex(i);
                if (mi == null) {
                    continue;
                }

                ScheduledMeetingItem item = ScheduledMeetingItem.fromMeetingInfo(mi);

                // Disabled PMI meetings and extend type 1 are dropped before being recorded in
                // zoomMeetingsMap, so calendar events for them are not suppressed as duplicates.
                if (item.isDisablePMIMeeting()) {
                    continue;
                }

                if (item.getExtendMeetingType() == 1) {
                    continue;
                }

                // Recorded before the date and time filters below, so getGoogCalendarMeetings
                // checks calendar events against every remaining listed meeting, not only today's.
                zoomMeetingsMap.put(item.getMeetingNo(), item);

                ZMLog.i(LOG_TAG, "topic=%s starttime=%s meetingId=%s",
                        item.getTopic(), ZmTimeUtils.formatFullDate(VideoBoxApplication.getInstance(),item.getStartTime()),String.valueOf(item.getMeetingNo()));

                // With a repeat end time set, the meeting is dropped once that end lies more than
                // ten minutes in the past. For example, an end 15 minutes ago gives -900000, which
                // is below -600000.
                if (item.isRecurring() && (item.getRepeatType() == 0 ||
                        (item.getRepeatEndTime() > 0 && item.getRepeatEndTime() - currentTime < -1 * keyMax))) {
                    //over repeat
                    continue;
                }
                long startTime = item.getStartTime();

                // to get next repeat meeting time
                if (item.isRecurring()) {
                    // The next occurrence replaces the stored start. Only an occurrence on today's
                    // date marks the item as a recurring copy with that start, and that same item
                    // is what zoomMeetingsMap holds.
                    startTime = getNextRepeatTime(currentTime, item);
                    if (ZmTimeUtils.isSameDate(startTime, currentTime)) {
                        item.setmIsRecCopy(true);
                        item.setmRecCopyStartTime(startTime);
                    }
                }

                if (!ZmTimeUtils.isSameDate(startTime, currentTime)) {
                    continue;
                }

                // Keeps starts up to ten minutes either side of now. With now at 12:00, 11:55
                // gives -300000 and is kept, 12:05 gives 300000 and is kept, and 12:15 gives
                // 900000 and is dropped. Items with an identical offset share one list in arrival
                // order.
                long key = startTime - currentTime;
                if (Math.abs(key) > keyMax) {
                    continue;
                }
                List<ScheduledMeetingItem> itemList = startTimeUpcomingMeetingsMap.get(key);
                if (itemList == null) {
                    itemList = new ArrayList<>();
                    startTimeUpcomingMeetingsMap.put(key, itemList);
                }
                itemList.add(item);
            }
        }
        // Calendar events are merged only when a calendar account is ready, and they use
        // getRealStartTime, so recurring copies are placed at the calendar occurrence rather than
        // the series start.
        if (isCalendarAccountReady()) {
            PTAppProtos.GoogCalendarEventList googEvents = meetingHelper.getCalendarEvents();
            List<ScheduledMeetingItem> goggleMeetings = getGoogCalendarMeetings(googEvents, zoomMeetingsMap);
            if (!ZmCollectionsUtils.isListEmpty(goggleMeetings)) {
                for (ScheduledMeetingItem googMeeting : goggleMeetings) {
                    if (googMeeting == null) {
                        continue;
                    }
                    long startTime = googMeeting.getRealStartTime();
                    if (!ZmTimeUtils.isSameDate(startTime, currentTime)) {
                        continue;
                    }

                    long key = startTime - currentTime;

                    if (Math.abs(key) > keyMax) {
                        continue;
                    }

                    List<ScheduledMeetingItem> itemList = startTimeUpcomingMeetingsMap.get(key);

                    if (itemList == null) {
                        itemList = new ArrayList<>();
                        startTimeUpcomingMeetingsMap.put(key, itemList);
                    }
                    itemList.add(googMeeting);
                }
            }
        }
        List<ScheduledMeetingItem> resultList = new ArrayList<>();

        // Flattens the sorted buckets; listed meetings precede calendar items that share the same
        // key because they were added first.
        for (Map.Entry<Long, List<ScheduledMeetingItem>> entry : startTimeUpcomingMeetingsMap.entrySet()) {
            resultList.addAll(entry.getValue());
        }
        return resultList;
    }

    /**
     * Requires the messenger to exist, both by hasZoomMessenger and by a non-null instance, and
     * its IM chat option to be anything other than 2.
     */
    public static boolean isIMChatEnabled() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        boolean isIMOn = PTApp.getInstance().hasZoomMessenger() && zoomMessenger != null
                && zoomMessenger.imChatGetOption() != 2;
        return isIMOn;
    }

    /**
     * Gives false when there is no messenger, so callers cannot tell a missing messenger from an
     * unchanged option.
     */
    private static boolean isIMChatOptionChanged() {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        boolean isIMChatOptionChanged = PTApp.getInstance().hasZoomMessenger() && zoomMessenger != null
                && zoomMessenger.isIMChatOptionChanged();
        return isIMChatOptionChanged;
    }

    /**
     * get repeat meeting's next time and date
     */
    public static long getNextRepeatTime(long curTime, @NonNull ScheduledMeetingItem meetingItem) {
        // A start at or after curTime is returned unchanged. Otherwise the start is advanced by
        // repeat type: 1 by whole days, 2 to the next 7-day step, 3 to the next 14-day step, 4 by
        // months. Any other type is advanced by years. The int day counts are widened to long by
        // the multiplication with DAY_IN_MILLIS.
        ZMLog.i(LOG_TAG, "getRepeatEndTime=" + meetingItem.getRepeatEndTime(), new Object[0]);
        long startTime = meetingItem.getStartTime();
        if (startTime >= curTime) {
            return startTime;
        }
        int repeatType = meetingItem.getRepeatType();
        if (repeatType == 1) {
            int diff = ZmTimeUtils.dateDiff(curTime, startTime);
            startTime += diff * DateUtils.DAY_IN_MILLIS;
        } else if (repeatType == 2) {
            int diff = ZmTimeUtils.dateDiff(curTime, startTime);
            // A gap that is an exact multiple of 7 lands on today. Otherwise the start moves
            // forward by the next whole week; for example, if dateDiff gives 10, week is 10 / 7 +
            // 1 = 2, so the start moves 14 days ahead.
            if (diff % 7 == 0) {
                startTime += diff * DateUtils.DAY_IN_MILLIS;
            } else {
                int week = diff / 7 + 1;
                startTime += 7 * week * DateUtils.DAY_IN_MILLIS;
            }
        } else if (repeatType == 3) {
            int diff = ZmTimeUtils.dateDiff(curTime, startTime);
            // Applies the same rounding as the weekly case on a 14-day cycle; if dateDiff gives
            // 20, week is 20 / 14 + 1 = 2, which adds 28 days.
            if (diff % 14 == 0) {
                startTime += diff * DateUtils.DAY_IN_MILLIS;
            } else {
                int week = diff / 14 + 1;
                startTime += 14 * week * DateUtils.DAY_IN_MILLIS;
            }
        } else if (repeatType == 4) {
            // Calendar.add keeps the time of day and adds the month count from
            // ZmTimeUtils.monthsDiff; the yearly branch below does the same with years.
            int monthsDiff = ZmTimeUtils.monthsDiff(startTime, curTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.MONTH, monthsDiff);
            startTime = calendar.getTimeInMillis();
        } else {
            int yearsDiff = ZmTimeUtils.yearsDiff(startTime, curTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);
            calendar.add(Calendar.YEAR, yearsDiff);
            startTime = calendar.getTimeInMillis();
        }
        return startTime;
    }

    /**
     * Prefers the country saved under "callme.select_country" and falls back to the device ISO
     * country, with the display name from a Locale built on that code. The result must appear in
     * the profile's call-in country list; otherwise the first entry of that list is used. Returns
     * null with no profile, no ISO code, or no call-in list.
     */
    @Nullable
    private static SelectCountryCodeFragment.CountryCodeItem getDefaultCountryCodeItem(@Nullable Context context) {
        PTUserProfile userProfile = PTApp.getInstance().getCurrentUserProfile();

        if (userProfile == null) {
            return null;
        }

        SelectCountryCodeFragment.CountryCodeItem localCodeItem = SelectCountryCodeFragment.CountryCodeItem.readFromPreference("callme.select_country");

        if (localCodeItem == null || ZmStringUtils.isEmptyOrNull(localCodeItem.isoCountryCode)) {
            String isoCountryCode = ZmCountryRegionUtils.getIsoCountryCode(context);
            if (isoCountryCode == null) {
                return null;
            }

            String phoneCountryCode = ZmCountryRegionUtils.isoCountryCode2PhoneCountryCode(isoCountryCode);
            String displayName = new Locale("", isoCountryCode.toLowerCase(Locale.US)).getDisplayCountry();

            localCodeItem = new SelectCountryCodeFragment.CountryCodeItem(phoneCountryCode, isoCountryCode,
                    displayName);
        }

        PTAppProtos.CountryCodelistProto countryCodes = userProfile.getCallinCountryCodes();
        if (countryCodes == null) {
            return null;
        }

        List<PTAppProtos.CountryCodePT> dcs = countryCodes.getCallinCountryCodesList();
        if (ZmCollectionsUtils.isListEmpty(dcs)) {
            return null;
        }
        boolean found = false;
        for (PTAppProtos.CountryCodePT dc : dcs) {
            // The match ignores case, so a stored "gb" matches a list id "GB".
            if (localCodeItem.isoCountryCode.equalsIgnoreCase(dc.getId())) {
                found = true;
                break;
            }
        }

        if (!found) {
            PTAppProtos.CountryCodePT defaultCountry = dcs.get(0);
            String defaultCode = defaultCountry.getCode();
            // A list code of "+44" is stored as "44", matching the phone country code form used by
            // the device fallback.
            if (defaultCode.startsWith("+")) {
                defaultCode = defaultCode.substring(1);
            }
            localCodeItem = new SelectCountryCodeFragment.CountryCodeItem(
                    defaultCode, defaultCountry.getId(), defaultCountry.getName(),
                    defaultCountry.getNumber(), defaultCountry.getDisplaynumber(),
                    defaultCountry.getCalltype());
        }

        return localCodeItem;
    }

    /**
     * Uses the profile user name as the display name, or an empty string without a profile. The
     * join never starts the call with video or audio flags set, since both trailing booleans are
     * false.
     */
    public static void joinMeetingById(@NonNull Context context, long meetingNo,
                                       @Nullable String meetingPassword, @Nullable String uname) {
        String displayName = "";
        PTUserProfile mUserProfile = PTApp.getInstance().getCurrentUserProfile();
        if (mUserProfile != null) {
            displayName = mUserProfile.getUserName();
        }

        // The caller's password is passed whether or not a real meeting number is given.
        if (meetingNo != 0) {
            ConfActivity.joinById(context, meetingNo, displayName, meetingPassword, uname, false, false);
        } else {
            ConfActivity.joinById(context, 0, displayName, meetingPassword, uname, false, false);
        }
    }

    /**
     * Sends error kind 1 with the meeting number to the conference service over its remote
     * interface. It does nothing when the service is null, and a RemoteException is only logged,
     * so callers get no failure signal.
     */
    public static void reportCallError(long meetNumber) {

        ZMLog.d(LOG_TAG, "onCallError meetingNo=" + meetNumber, new Object[0]);

        IConfService confService = VideoBoxApplication.getInstance().getConfService();
        if (confService != null) {
            try {
                confService.onCallError(1, meetNumber);
            } catch (RemoteException ex) {
                ZMLog.e(LOG_TAG, ex, "onCallError failure.", new Object[0]);
            }
        }
    }

    /**
     * Unlisted codes return an empty string, so callers must check for empty before showing a
     * dialog. Cases 1 and 9 insert extensionErrCode, while the shared connection cases insert
     * joinErrorCode itself.
     */
    @NonNull
    public static String getJoinErrorMessage(@NonNull Resources res, int joinErrorCode,
                                             int extensionErrCode) {
        String message = "";

        switch (joinErrorCode) {
            case 3:
                message = res.getString(R.string.zm_msg_conffail_retry_confirm);
                break;

            case 6:
                message = res.getString(R.string.zm_msg_conffail_callover_confirm);
                break;

            case 10:
                message = res.getString(R.string.zm_msg_conffail_needupdate_confirm);
                break;

            case 11:
                message = res.getString(R.string.zm_msg_conffail_no_mmr_confirm);
                break;

            case 12:
                message = res.getString(R.string.zm_msg_conffail_locked_confirm);
                break;

            case 1:
                message = res.getString(R.string.zm_msg_conffail_neterror_confirm, extensionErrCode);
                break;

            case 9:
                // A positive extension code is shown as part of the full-meeting message; 0 or
                // less falls back to the generic unknown-error text with code 9.
                if (extensionErrCode > 0) {
                    message = res.getString(R.string.zm_msg_conffail_userfull_confirm, extensionErrCode);
                } else {
                    message = res.getString(R.string.zm_msg_conffail_unknownerror_confirm, joinErrorCode);
                }
                break;

            case 8:
                message = res.getString(R.string.zm_msg_conffail_callnotthere_confirm_167974);
                break;
            case 13:
                message = res.getString(R.string.zm_msg_conffail_single_meeting_restricted_confirm);
                break;
            case 14:
                message = res.getString(R.string.zm_msg_conffail_single_meeting_restricted_jbh_confirm);
                break;

            case 1006007000:
            case 100006000:
            case 10107000:
            case 5004:
            case 5003:
                message = res.getString(R.string.zm_msg_unable_to_connect_50129, joinErrorCode);
                break;
            case 24:
                message = res.getString(R.string.zm_msg_conffail_certificate_changed,SsoUrlUtil.getWebDomain(), res.getString(R.string.zm_firewall_support_url));
                break;
            case 19:
                message = res.getString(R.string.zm_msg_conffail_webinar_register_full);
                break;
            case 20:
                message = res.getString(R.string.zm_msg_conffail_webinar_register_with_host_email);
                break;
            case 21:
                message = res.getString(R.string.zm_msg_conffail_webinar_register_with_panelist_email);
                break;
            case 22:
                message = res.getString(R.string.zm_msg_conffail_webinar_register_denied);
                break;
            case 23:
                message = res.getString(R.string.zm_msg_conffail_webinar_register_enforce_login);
                break;
            case 61:
                message = res.getString(R.string.zm_msg_conffail_cannot_rejoin_by_removed_44379);
                break;
            case 27:
                message = res.getString(R.string.zm_msg_conffail_meeting_name_unvalid);
                break;
            case 28:
                message = res.getString(R.string.zm_msg_conffail_join_webinar_withsameemail);
                break;
            case 3105:
                message = res.getString(R.string.zm_alert_pmi_disabled_153610);
                break;
            case 67:
                message = res.getString(R.string.zm_unable_to_join_meeting_msg_multiple_devices_155685);
                break;
        }

        return message;
    }

    /**
     * An existing screen name is returned as is. Otherwise the sender is looked up by JID when the
     * JID holds '@' past its first character, and by phone number otherwise. The buddy's display
     * name is used, falling back to the address book contact for the caller number, and then to
     * the raw number. Because the item is a proto, any name produces a new built item, and the
     * input is returned unchanged when no name is found.
     */
    private static PTAppProtos.InvitationItem fillInvitationSenderName(PTAppProtos.InvitationItem invitationItem) {
        if (!ZmStringUtils.isEmptyOrNull(invitationItem.getFromUserScreenName())) {
            return invitationItem;
        }

        String jid = invitationItem.getSenderJID();
        String telPhoneNumber = invitationItem.getCallerPhoneNumber();

        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();

        ZoomBuddy buddy = null;
        if (zoomMessenger != null) {
            if ((jid.indexOf('@') > 0)) {
                buddy = zoomMessenger.getBuddyWithJID(jid);
            } else {
                buddy = zoomMessenger.getBuddyWithPhoneNumber(jid);
            }

            if (buddy != null) {
                String personName = BuddyNameUtil.getBuddyDisplayName(buddy, null);
                if (ZmStringUtils.isEmptyOrNull(personName) && !ZmStringUtils.isEmptyOrNull(telPhoneNumber)) {
                    ABContactsCache.Contact contact = ABContactsCache.getInstance()
                            .getFirstContactByPhoneNumber(telPhoneNumber);
                    personName = contact == null ? telPhoneNumber : contact.displayName;
                }
                if (!ZmStringUtils.isEmptyOrNull(personName)) {
                    return PTAppProtos.InvitationItem.newBuilder(invitationItem).setFromUserScreenName(personName).build();
                }
            }
        }

        return invitationItem;
    }

    /**
     * When the mainboard is missing or uninitialized, the app is initialized if needed, then the
     * mainboard is set up and auto sign-in requested. This all happens before the notification is
     * handed to PTApp, so the notification is processed against a started app.
     */
    public static void handleNotificationAndSignIn(String notifyType, String notifyJson) {
        Mainboard mainboard = Mainboard.getMainboard();
        // init zoom and sign in first if the mainboard is not ready.
        if (null == mainboard || !mainboard.isInitialized()) {
            if(VideoBoxApplication.getInstance() == null) {
                VideoBoxApplication.initialize(VideoBoxApplication.getGlobalContext(),false,0);
            }
            VideoBoxApplication.getInstance().initPTMainboard();
            PTApp.getInstance().autoSignin();
        }
        PTApp.getInstance().nos_NotificationReceived(notifyJson, notifyType);

    }

    /**
     * Make sure a data network is available.
     */
    public static boolean ensureNetworkAvailable(@NonNull Fragment fragment) {
        // On no data network, shows an alert through the fragment's FragmentManager and returns
        // false; the caller should stop its network action.
        if (!ZmNetworkUtils.hasDataNetwork(VideoBoxApplication.getInstance())) {
            MessageDialogFragment.newInstance(R.string.zm_alert_network_disconnected)
                    .show(fragment.getFragmentManager(), MessageDialogFragment.class.getName());
            return false;
        }
        return true;
    }


    /**
     * Formats one sentence from two labels and gives each label bold, blue and clickable spans.
     * The privacy label opens the SSO privacy URL, and the terms label opens the URL for type 22
     * when the language is Chinese and type 23 otherwise. A click on an empty URL does nothing.
     */
    public static void setPrivacyAndTermsText(
            @NonNull ZMActivity activity,
            @NonNull TextView privacyAndTermsTextView) {
        final String privacyPolicy = activity.getString(R.string.zm_title_privacy_policy);
        final String termsOfService = activity.getString(R.string.zm_msg_terms_service_137212);
        final String privacyAndTermsText = activity.getString(R.string.zm_lbl_cn_login_privacy_137212, privacyPolicy, termsOfService);
        final ZMSpanny spannableStringBuilder = new ZMSpanny(privacyAndTermsText);
        spannableStringBuilder.setSpans(privacyPolicy, new CharacterStyle[]{new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(activity.getResources().getColor(R.color.zm_ui_kit_color_blue_0E71EB)), new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                final String privacyPolicyUrl = SsoUrlUtil.getPrivacyPolicyUrl();
                if (!ZmStringUtils.isEmptyOrNull(privacyPolicyUrl)) {
                    UrlActionHelper.openUrl(activity, privacyPolicyUrl, privacyPolicy);
                }
            }
        }});

        spannableStringBuilder.setSpans(termsOfService, new CharacterStyle[]{new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(activity.getResources().getColor(R.color.zm_ui_kit_color_blue_0E71EB)), new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                final int termsOfServiceType = ZmLanguageUtils.isChineseLanguage() ? 22 : 23;
                String termsUrl = PTApp.getInstance().getURLByType(termsOfServiceType);
                if (!ZmStringUtils.isEmptyOrNull(termsUrl)) {
                    UrlActionHelper.openUrl(activity, termsUrl, termsOfService);
                }
            }
        }});
        privacyAndTermsTextView.setText(spannableStringBuilder);
        // LinkMovementMethod is what routes touches to the ClickableSpan handlers; without it the
        // labels are styled but not clickable.
        privacyAndTermsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
