/*
 * Feeds a view pager with one ReactionEmojiDetailPageFragment for each emoji reaction on a
 * message. setReactionEmojiData keeps the reactions that get a tab, and getCount, the titles and
 * the descriptions read that list by position. getItem passes the message's session id, message id
 * and emoji to the new page, which looks up the reactors itself.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The pages of the "who reacted" sheet: one tab per emoji on the message, titled with the emoji
 * and its count, each listing the people who used it.
 */
public final class ReactionEmojiPagerAdapter extends FragmentPagerAdapter {
    @Nullable
    private final Context context;
    @Nullable
    private MMMessageItem message;
    @NonNull
    private final List<EmojiReaction> reactions = new ArrayList<>();

    public ReactionEmojiPagerAdapter(@Nullable Context context, @NonNull FragmentManager fm) {
        // With this behaviour, only the page on screen is resumed; the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    public void setReactionEmojiData(@Nullable MMMessageItem message) {
        this.message = message;
        reactions.clear();
        if (message != null) {
            for (EmojiReaction r : message.getEmojiReactions()) {
                // Null emoji and zero counts are dropped, so every tab has a title and
                // getPositionByKey can call equals on each emoji.
                if (r.getEmoji() != null && r.getCount() > 0) {
                    reactions.add(r);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The tab of an emoji; the first tab when the emoji is not on the message. */
    public int getPositionByKey(@Nullable String key) {
        for (int i = 0; i < reactions.size(); i++) {
            if (reactions.get(i).getEmoji().equals(key)) {
                return i;
            }
        }
        // A null key matches no tab, so it also falls back to the first one; for example, with
        // tabs for two emoji, a key found in neither returns 0.
        return 0;
    }

    @Nullable
    public String getTabContentDescription(int position) {
        if (context == null || position < 0 || position >= reactions.size()) {
            return null;
        }
        EmojiReaction r = reactions.get(position);
        return context.getString(R.string.zm_accessibility_reaction_tab_chatconv, r.getEmoji(), r.getCount());
    }

    @Override
    public int getCount() {
        return reactions.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        EmojiReaction r = reactions.get(position);
        // The title is the emoji, a space and its count; for an emoji used by 3 people, the emoji
        // is followed by " 3".
        return r.getEmoji() + " " + r.getCount();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment page = new ReactionEmojiDetailPageFragment();
        Bundle args = new Bundle();
        // Without a message, both ids are null and the page shows an empty list.
        args.putString(ReactionEmojiDetailPageFragment.ARG_SESSION_ID, message == null ? null : message.sessionId);
        args.putString(ReactionEmojiDetailPageFragment.ARG_MESSAGE_ID, message == null ? null : message.messageId);
        args.putString(ReactionEmojiDetailPageFragment.ARG_EMOJI, reactions.get(position).getEmoji());
        page.setArguments(args);
        return page;
    }
}
