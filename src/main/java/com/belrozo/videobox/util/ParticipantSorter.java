/*
 * Orders participant list items using only values cached in each item's UserAudioState holder. The
 * static sortParticipants does not reorder anything: it reads the user, the myself check, and the
 * host and cohost display flags from ConfMgr and ConfUI and stores them in the holders, so it must
 * run over a list before that list is sorted with this comparator. compare then walks a fixed
 * chain of tie-breakers and falls back to a locale collator on display names.
 */
package com.belrozo.videobox.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;
import com.belrozo.videobox.view.ParticipantListItem;
import com.belrozo.videobox.view.UserAudioState;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

import us.zoom.androidlib.utils.ZmCollectionsUtils;

/**
 * Comparator that orders participant list items by the state cached in their state holders.
 */
public final class ParticipantSorter implements Comparator {

    Collator collator;

    /**
     * Constructs a new comparator that compares names with a collator for the given locale.
     *
     * @param locale locale for collator
     */
    public ParticipantSorter(Locale locale) {
        this.collator = Collator.getInstance(locale);
        // PRIMARY strength makes the name comparison count only base-letter differences, so case
        // and accents do not change the order.
        this.collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Fills the state holder of every participant with the data used for sorting.
     *
     * @param participantList the list of participants
     */
    public static void sortParticipants(@NonNull ArrayList<ParticipantListItem> participantList) {
        // An empty list returns without touching ConfMgr or ConfUI.
        if (ZmCollectionsUtils.isListEmpty(participantList)) {
            return;
        }
        ConfMgr confMgr = ConfMgr.getInstance();
        CmmConfStatus confStatus = confMgr.getConfStatusObj();
        ConfUI confUI = ConfUI.getInstance();
        for (ParticipantListItem item : participantList) {
            UserAudioState state = item.getStateHolder();
            // Holders are filled in place per item; the selected flag receives the myself check,
            // the sharing flag whether the node displays as host, and the spotlighted flag whether
            // it displays as cohost, which is what compareParticipants ranks by.
            state.setUser(confMgr.getUserById(item.nodeId));
            // With no conference status object the selected flag keeps its previous value.
            if (confStatus != null) {
                // whether it's me (logged in user)
                state.setSelected(confStatus.isMyself(item.nodeId));
            }
            // whether user is host
            state.setSharing(confUI.isDisplayAsHost(item.nodeId));

            state.setSpotlighted(confUI.isDisplayAsCohost(item.nodeId));

            state.setDisplayName(item.screenName);
        }
    }

    private static @Nullable String buildNameList(@NonNull ArrayList<ParticipantListItem> participantList) {
        if (ZmCollectionsUtils.isListEmpty(participantList)) {
            return null;
        }
        ArrayList<UserAudioState> stateList = new ArrayList<>();
        for (ParticipantListItem item : participantList) {
            stateList.add(item.getStateHolder());
        }
        return null;
    }

    private int compareParticipants(@NonNull ParticipantListItem tile1, @NonNull ParticipantListItem tile2) {
        UserAudioState state1 = tile1.getStateHolder();
        UserAudioState state2 = tile2.getStateHolder();

        // Items whose holder has no user sink to the end; two such items compare as equal.
        if (state1.getUser() == null && state2.getUser() == null) {
            return 0;
        }
        if (state1.getUser() == null) {
            return 1;
        }
        if (state2.getUser() == null) {
            return -1;
        }
        // Each remaining check puts the item holding the flag first, in this order: selected,
        // sharing, sharing computer audio, raised hand, spotlighted, interpreter.
        if (state1.isSelected() && !state2.isSelected()) {
            return -1;
        }
        if (!state1.isSelected() && state2.isSelected()) {
            return 1;
        }
        if (state1.isSharing() && !state2.isSharing()) {
            return -1;
        }
        if (state2.isSharing() && !state1.isSharing()) {
            return 1;
        }
        if (state1.isSharingComputerAudio() && !state2.isSharingComputerAudio()) {
            return -1;
        }
        if (state2.isSharingComputerAudio() && !state1.isSharingComputerAudio()) {
            return 1;
        }
        if (state1.isRaiseHand() != state2.isRaiseHand()) {
            return state1.isRaiseHand() ? -1 : 1;
        } else if (state1.isRaiseHand()) {
            long timestamp1 = state1.getRaiseHandTime();
            long timestamp2 = state2.getRaiseHandTime();

            // Among raised hands the earlier timestamp wins: times 100 and 250 give diff -150 and
            // return -1; equal times fall through to the spotlight check.
            long diff = timestamp1 - timestamp2;

            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            }
        }
        if (state1.isSpotlighted() && !state2.isSpotlighted()) {
            return -1;
        }
        if (state2.isSpotlighted() && !state1.isSpotlighted()) {
            return 1;
        }
        if (state1.isInterpreter() && !state2.isInterpreter()) {
            return -1;
        }
        if (state2.isInterpreter() && !state1.isInterpreter()) {
            return 1;
        }
        // compare if user is muted
        if (state1.getAudioStatus() == null && state2.getAudioStatus() == null) {
            // Both audio statuses missing ends the comparison as equal, so names are not compared;
            // a single missing status puts that item last.
            return 0;
        }
        if (state1.getAudioStatus() == null) {
            return 1;
        }
        if (state2.getAudioStatus() == null) {
            return -1;
        }
        // Audio type 2 ranks after every other type, then unmuted before muted.
        if (state1.getAudioType() != 2L
                && state2.getAudioType() == 2L) {
            return -1;
        }
        if (state1.getAudioType() == 2L
                && state2.getAudioType() != 2L) {
            return 1;
        }
        if (!state1.isMuted() && state2.isMuted()) {
            return -1;
        }
        if (state1.isMuted() && !state2.isMuted()) {
            return 1;
        }
        // compare user names
        return collator.compare(state1.getDisplayName(), state2.getDisplayName());
    }

    /**
     * Comparator.compare wrapper
     */
    @Override
    public final int compare(@NonNull Object o1, @NonNull Object o2) {
        // Casts without checking, so sorting a list with any other element type throws
        // ClassCastException.
        ParticipantListItem viewItem1 = (ParticipantListItem) o1;
        ParticipantListItem viewItem2 = (ParticipantListItem) o2;

        return compareParticipants(viewItem1, viewItem2);
    }
}
