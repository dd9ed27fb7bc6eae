/*
 * Maps a reaction type and skin tone to a drawable from the application's resources, using the
 * global application context. Types 1 and 2 choose among skin-tone variants, types 3 to 6 each use
 * a single drawable, and any other type, or a missing context or resources, yields null.
 */
package com.belrozo.videobox.view.video;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.videomeetings.R;

/**
 * A single instance is kept, but every public lookup is static, so the instance holds no state.
 */
public final class ReactionDrawables {
    private static final ReactionDrawables INSTANCE = new ReactionDrawables();

    public static ReactionDrawables getInstance() {
        return INSTANCE;
    }

    private ReactionDrawables() {}

    @Nullable
    public static Drawable getReactionDrawable(int reactionType, int skinTone) {
        Context context = VideoBoxApplication.getGlobalContext();
        if (context == null) {
            return null;
        }
        Resources res = context.getResources();
        if (res != null) {
            switch (reactionType) {
                case 1:
                    return res.getDrawable(getThumbsUpResId(skinTone), null);
                case 2:
                    return res.getDrawable(getThumbsDownResId(skinTone), null);
                case 3:
                    return res.getDrawable(R.drawable.reaction_2764, null);
                case 4:
                    return res.getDrawable(R.drawable.reaction_1f602, null);
                case 5:
                    return res.getDrawable(R.drawable.reaction_1f62e, null);
                case 6:
                    return res.getDrawable(R.drawable.reaction_1f389, null);
            }
        }
        return null;
    }

    /**
     * Skin tones 2 to 6 pick their own variant. Tone 1 and any value outside 1 to 6 give the base
     * resource, so for example 0 and 7 both return the same drawable as 1.
     */
    private static int getThumbsUpResId(int skinTone) {
        switch (skinTone) {
            case 1:
                return R.drawable.reaction_1f44f;
            case 2:
                return R.drawable.reaction_1f44f_1f3fb;
            case 3:
                return R.drawable.reaction_1f44f_1f3fc;
            case 4:
                return R.drawable.reaction_1f44f_1f3fd;
            case 5:
                return R.drawable.reaction_1f44f_1f3fe;
            case 6:
                return R.drawable.reaction_1f44f_1f3ff;
            default:
                return R.drawable.reaction_1f44f;
        }
    }

    /**
     * Same mapping as the method above, applied to the other resource set: tones 2 to 6 pick
     * variants, and everything else falls back to the base drawable.
     */
    private static int getThumbsDownResId(int skinTone) {
        switch (skinTone) {
            case 1:
                return R.drawable.reaction_1f44d;
            case 2:
                return R.drawable.reaction_1f44d_1f3fb;
            case 3:
                return R.drawable.reaction_1f44d_1f3fc;
            case 4:
                return R.drawable.reaction_1f44d_1f3fd;
            case 5:
                return R.drawable.reaction_1f44d_1f3fe;
            case 6:
                return R.drawable.reaction_1f44d_1f3ff;
            default:
                return R.drawable.reaction_1f44d;
        }
    }
}
