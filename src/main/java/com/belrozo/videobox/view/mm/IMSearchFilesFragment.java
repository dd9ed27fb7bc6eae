package com.belrozo.videobox.view.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomMessage;

import java.util.Locale;

/** The Files page of the chat search: files sent in chats whose name contains the key. */
public class IMSearchFilesFragment extends SessionContentSearchFragment {
    @Nullable
    @Override
    String match(@NonNull ZoomMessage message, @NonNull String lowerKey) {
        String name = message.getFileName();
        return name != null && name.toLowerCase(Locale.getDefault()).contains(lowerKey) ? name : null;
    }
}
