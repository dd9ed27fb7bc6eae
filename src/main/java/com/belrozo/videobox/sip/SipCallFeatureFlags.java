/*
 * Named bit masks for a 64-bit feature mask, plus static predicates that test them against the
 * mask returned by SipCallFinder.getFeatureFlags(). Every predicate delegates to hasFlags, once or
 * (for isConferenceLeg) twice, and hasFlags reads the current mask on each call and requires all
 * requested bits to be set. Nothing is cached and the class keeps no state, so each result
 * reflects the mask at the moment of the call.
 */
package com.belrozo.videobox.sip;

import com.belrozo.videobox.sip.server.SipCallFinder;

/**
 * Bitmask flags checked against the current SIP feature mask.
 */
public class SipCallFeatureFlags {
    /**
     * Masks are longs so bits above 31 fit; a flag at bit i is 1L << i, for example FLAG_ON_HOLD
     * is 1L << 12, which is 4096.
     */
    public static final long FLAG_ACTIVE = 1L;
    public static final long FLAG_READY = 1L;
    public static final long FLAG_OUTGOING = 1L;
    /**
     * Passing FLAG_NONE to hasFlags always yields true, since any mask ANDed with 0 equals 0.
     */
    public static final long FLAG_NONE = 0L;

    public static final long FLAG_INCOMING = 1L << 1;
    public static final long FLAG_VIDEO_ONLY = 1L << 3;
    public static final long FLAG_AUDIO_ONLY = 1L << 3;
    public static final long FLAG_MUTE_ALT = 1L << 4;
    public static final long FLAG_DEFAULT = 1L << 4;

    public static final long FLAG_ANSWERED = 1L << 2;
    public static final long FLAG_ABANDONED = 1L << 2;


    public static final long FLAG_HOLDABLE = 1L << 14;
    public static final long FLAG_RECORDABLE = 1L << 9;
    public static final long FLAG_MUTED = 1L << 11;
    public static final long FLAG_ON_HOLD = 1L << 12;
    public static final long FLAG_ALERTING = 1L << 10;
    public static final long FLAG_ENCRYPTED = 1L << 17;
    public static final long FLAG_RECORDING = 1L << 18;

    public static final long FLAG_ROUTED = 1L << 15;

    public static final long FLAG_TRANSFER_READY = 1L << 8;

    public static final long FLAG_MISSED = 1L << 7;


    public static final long FLAG_RINGING = 1L << 21;
    public static final long FLAG_DTMF = 1L << 19;
    public static final long FLAG_CONFERENCE = 1L << 16;
    public static final long FLAG_CONFERENCE_LEG = 1L << 6;
    public static final long FLAG_TRANSFER = 1L << 4;

    public static final long FLAG_ANSWER_PENDING = 1L << 22;
    public static final long FLAG_HOST = 1L << 25;
    public static final long FLAG_CALL_WAITING = 1L << 25;
    public static final long FLAG_EXTENDED_1 = 1L << 30;

    public static final long FLAG_VIDEO = 1L << 20;

    public static final long FLAG_SECURE = 1L << 23;
    public static final long FLAG_PRIVATE_CALL = 1L << 24;

    public static final long FLAG_REMOTE_MUTED = 1L << 24;

    public static final long FLAG_BLOCKED = 1L << 26;

    public static final long FLAG_FORWARDED = 1L << 26;

    /**
     * As a long, 1L << 31 is 2147483648; the same shift on an int 1 would give the negative
     * Integer.MIN_VALUE.
     */
    public static final long FLAG_EXTENDED_2 = 1L << 31;

    /**
     * Bit 32 exists only in a long mask: an int 1 << 32 masks the shift count to 0 and gives 1, so
     * the L suffix is required here.
     */
    public static final long FLAG_EXTENDED_3 = 1L << 32;

    /**
     * None of these predicates takes a call argument; they all test the one mask SipCallFinder
     * returns rather than any particular call.
     */
    public static boolean isEncrypted() {
        return hasFlags(FLAG_ENCRYPTED);
    }

    public static boolean isRecording() {
        return hasFlags(FLAG_RECORDABLE);
    }

    public static boolean isMuted() {
        return hasFlags(FLAG_MUTED);
    }

    public static boolean isConferenceLeg() {
        // Both bit 6 and bit 8 must be set; each hasFlags call fetches the mask again, so the two
        // checks come from separate reads.
        return hasFlags(FLAG_CONFERENCE_LEG) && hasFlags(FLAG_TRANSFER_READY);
    }

    public static boolean isOnHold() {
        return hasFlags(FLAG_ON_HOLD);
    }

    public static boolean isActive() {
        return hasFlags(FLAG_ACTIVE);
    }

    public static boolean isOutgoing() {
        return hasFlags(FLAG_OUTGOING);
    }

    public static boolean isAnswered() {
        return hasFlags(FLAG_ANSWERED);
    }

    public static boolean isAlerting() {
        return hasFlags(FLAG_ALERTING);
    }

    public static boolean isRouted() {
        return hasFlags(FLAG_ROUTED);
    }

    public static boolean isConferenceHost() {
        return hasFlags(FLAG_CALL_WAITING);
    }

    public static boolean isCallWaiting() {
        return hasFlags(FLAG_CALL_WAITING);
    }

    /** Merging calls on shared lines is turned off for the account. */
    public static boolean isMergeDisabled() {
        return hasFlags(FLAG_EXTENDED_1);
    }

    /** The account may park calls. */
    public static boolean isCallParkEnabled() {
        return hasFlags(FLAG_HOLDABLE);
    }

    private static boolean isPrivateCall() {
        return hasFlags(FLAG_PRIVATE_CALL);
    }

    /**
     * Checks if specific flags are set
     */
    public static boolean hasFlags(long flags) {
        long current = SipCallFinder.getFeatureFlags();
        // Example: with a mask of 0b1010 (bits 1 and 3), hasFlags(FLAG_INCOMING) gives 10 & 2 ==
        // 2, true, while hasFlags(FLAG_INCOMING | FLAG_ANSWERED) gives 10 & 6 == 2, not 6, so
        // false.
        return (current & flags) == flags;
    }
}
