// Stand-in for the native engine's profile of the signed-in account: reads what
// standin.AccountServer holds for it.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.SecureRandom;

import standin.AccountServer;

public class PTUserProfile {
    @NonNull
    private final AccountServer.Account account;

    PTUserProfile(@NonNull AccountServer.Account account) {
        this.account = account;
    }

    @NonNull
    public String getUserID() {
        return account.userId;
    }

    @NonNull
    public String getEmail() {
        return account.email;
    }

    @NonNull
    public String getUserName() {
        return account.displayName();
    }

    @Nullable
    public String getOauthNickname() {
        return account.oauthNickname;
    }

    /** The account's personal meeting ID. */
    public long getPMI() {
        return account.pmi;
    }

    public boolean isDisablePMI() {
        return account.disablePMI;
    }

    public boolean isDisablePSTN() {
        return account.disablePSTN;
    }

    public boolean hasSelfTelephony() {
        return account.selfTelephony;
    }

    public boolean isLockAudioType() {
        return account.lockAudioType;
    }

    public boolean isEnableCloudRecording() {
        return account.enableCloudRecording;
    }

    public boolean isEnableLocalRecording() {
        return account.enableLocalRecording;
    }

    public boolean isEnableZoomCalendar() {
        return account.enableCalendar;
    }

    public boolean hasCalendarAccountConfigured() {
        return account.calendarConfigured;
    }

    public boolean alwaysUseVoipOnlyAsDefaultAudio() {
        return account.defaultAudioType == 0;
    }

    public boolean alwaysUseTelephonyAsDefaultAudio() {
        return account.defaultAudioType == 1;
    }

    public boolean alwaysUseBothAsDefaultAudio() {
        return account.defaultAudioType == 2;
    }

    public boolean alwaysUse3rdPartyAsDefaultAudio() {
        return account.defaultAudioType == 3;
    }

    public long getMeetingPasswordRulesOption() {
        return account.meetingPasswordRules;
    }

    public int getMeetingPasswordMinLength() {
        return account.meetingPasswordMinLength;
    }

    public int getMeetingPasswordConsecutiveLength() {
        return account.meetingPasswordConsecutiveLength;
    }

    /** A new passcode of digits, as long as the account's rules ask (at least 6). */
    @NonNull
    public String getRandomPassword() {
        int len = Math.max(6, account.meetingPasswordMinLength);
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    @NonNull
    public PTAppProtos.CountryCodelistProto getCallinCountryCodes() {
        return PTAppProtos.CountryCodelistProto.newBuilder().addAllCallinCountryCodes(account.callinCountryCodes).build();
    }
}
