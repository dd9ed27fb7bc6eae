package com.belrozo.videobox.util;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.view.ParticipantListItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 *
 * This class implements the comparation rules of the participants for the list view.
 *
 *
 * Following are the rules for sorting participants in the list, checked in this order:
 * 1.- Me (the logged in user)
 * 2.- Host
 * 3.- Users sharing pure computer audio
 * 4.- Users with raised hand status, sorted amongst other users with same status first by the
 *     timestamp of when they raised their hand
 * 5.- Cohosts
 * 6.- Interpreters
 * 7.- Users whose audio type is not 2, then unmuted users
 * 8.- Others, alphabetically
 */
public final class UserStatusComparator implements Comparator {

    @NonNull
    final ConfMgr confMgr;
    @NonNull
    final ConfUI confUI;
    Collator collator;

    /**
     * Constructs a new comparator that compares names with a collator for the given locale.
     *
     * @param locale locale for collator
     */
    public UserStatusComparator(Locale locale) {
        this.confMgr = ConfMgr.getInstance();
        this.collator = Collator.getInstance(locale);
        this.collator.setStrength(Collator.PRIMARY);
        this.confUI = ConfUI.getInstance();
    }

    private int compareUsers(@NonNull ParticipantListItem viewItem1, @NonNull ParticipantListItem viewItem2) {
        // Items whose user is no longer in the conference sort after every known user; two unknown
        // users are equal.
        CmmUser user1 = confMgr.getUserById(viewItem1.nodeId);
        CmmUser user2 = confMgr.getUserById(viewItem2.nodeId);

        if (user1 == null && user2 == null) {
            return 0;
        }

        if (user1 == null) {
            return 1;
        }

        if (user2 == null) {
            return -1;
        }

        // The "me first" rule is skipped when no conference status object is available.
        CmmConfStatus confStatus = confMgr.getConfStatusObj();

        // compare if it's me (logged in user)
        if (confStatus != null) {
            if (confStatus.isMyself(viewItem1.nodeId) && !confStatus.isMyself(viewItem2.nodeId)) {
                return -1;
            }
            if (confStatus.isMyself(viewItem2.nodeId) && !confStatus.isMyself(viewItem1.nodeId)) {
                return 1;
            }
        }

        // check if user is host
        boolean isHost1 = confUI.isDisplayAsHost(viewItem1.nodeId);
        boolean isHost2 = confUI.isDisplayAsHost(viewItem2.nodeId);

        if (isHost1 && !isHost2) {
            return -1;
        }
        if (isHost2 && !isHost1) {
            return 1;
        }

        // compare if user is sharing computer audio
        if (user1.isSharingPureComputerAudio() && !user2.isSharingPureComputerAudio()) {
            return -1;
        }
        if (user2.isSharingPureComputerAudio() && !user1.isSharingPureComputerAudio()) {
            return 1;
        }

        // compare raised state flag
        boolean raiseHand1 = user1.getRaiseHandState();
        boolean raiseHand2 = user2.getRaiseHandState();

        // Among users with raised hands, the earlier timestamp comes first; equal timestamps fall
        // through to the later rules.
        if (raiseHand1 != raiseHand2) {
            // compare raised hand flag
            return raiseHand1 ? -1 : 1;
        } else if (raiseHand1) {
            // compare timestamp of raise hand state change
            long timestamp1 = viewItem1.getRaiseHandTimestamp();
            long timestamp2 = viewItem2.getRaiseHandTimestamp();

            // Subtraction is used only for its sign; timestamps far apart enough to overflow a
            // long would invert the order.
            long diff = timestamp1 - timestamp2;

            if (diff > 0) {
                // timestamp1 is larger, view item 1 is later, and view item 2 should be upper
                return 1;
            } else if (diff < 0) {
                // view item 1 should be upper
                return -1;
            }
        }

        // compare if user is cohost
        boolean isCohost1 = confUI.isDisplayAsCohost(viewItem1.nodeId);
        boolean isCohost2 = confUI.isDisplayAsCohost(viewItem2.nodeId);

        if (isCohost1 && !isCohost2) {
            return -1;
        }
        if (isCohost2 && !isCohost1) {
            return 1;
        }

        // compare if user is interpreter
        if (user1.isInterpreter() && !user2.isInterpreter()) {
            return -1;
        }
        if (user2.isInterpreter() && !user1.isInterpreter()) {
            return 1;
        }

        // compare if user is muted
        ConfAppProtos.CmmAudioStatus audio1 = user1.getAudioStatusObj();
        ConfAppProtos.CmmAudioStatus audio2 = user2.getAudioStatusObj();

        // Two users without audio status compare equal here and skip the name comparison, so their
        // relative order depends on the sort's stability.
        if (audio1 == null && audio2 == null) {
            return 0;
        }
        if (audio1 == null) {
            return 1;
        }
        if (audio2 == null) {
            return -1;
        }

        // Audio type 2 sorts below any other audio type before mute state is considered.
        if (audio1.getAudiotype() != 2L && audio2.getAudiotype() == 2L) {
            return -1;
        }
        if (audio1.getAudiotype() == 2L && audio2.getAudiotype() != 2L) {
            return 1;
        }
        if (!audio1.getIsMuted() && audio2.getIsMuted()) {
            return -1;
        }
        if (audio1.getIsMuted() && !audio2.getIsMuted()) {
            return 1;
        }

        // compare user names
        return collator.compare(viewItem1.screenName, viewItem2.screenName);
    }

    /**
     * Comparator.compare wrapper
     */
    @Override
    public final int compare(@NonNull Object o1, @NonNull Object o2) {
        // Only ParticipantListItem elements are accepted; any other type throws
        // ClassCastException.
        ParticipantListItem viewItem1 = (ParticipantListItem) o1;
        ParticipantListItem viewItem2 = (ParticipantListItem) o2;

        return compareUsers(viewItem1, viewItem2);
    }
}
