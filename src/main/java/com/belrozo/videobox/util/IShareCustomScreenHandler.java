package com.belrozo.videobox.util;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * An extra share entry supplied by the app that embeds the meeting screens; its class is named in
 * the zm_config_share_custom_screen_handler setting and created by reflection.
 */
public interface IShareCustomScreenHandler {

    /** The entry's label in the share sheet. */
    @Nullable
    String getShareCustomScreenName(@Nullable Context context);
}
