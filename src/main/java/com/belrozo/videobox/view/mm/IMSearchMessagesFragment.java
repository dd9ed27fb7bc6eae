package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;

import java.util.Locale;

/** The Messages page of the chat search: text messages containing the key. */
public class IMSearchMessagesFragment extends SessionContentSearchFragment {
    @Nullable
    @Override
    String match(@NonNull ZoomMessage message, @NonNull String lowerKey) {
        String body = message.getBody();
        return message.getFileName() == null && body.toLowerCase(Locale.getDefault()).contains(lowerKey)
                ? body : null;
    }
}
