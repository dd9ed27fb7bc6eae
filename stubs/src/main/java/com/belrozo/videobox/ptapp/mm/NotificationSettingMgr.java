// Stand-in for the native chat engine's notification settings: contacts whose messages always
// alert, alert keywords and muted sessions, kept in memory; changes are told through
// NotificationSettingUI.
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.NotificationSettingUI;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class NotificationSettingMgr {
    @NonNull
    private final Set<String> persons = new LinkedHashSet<>();
    @NonNull
    private final Set<String> keywords = new LinkedHashSet<>();
    @NonNull
    private final Set<String> mutedSessions = new LinkedHashSet<>();
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    public List<String> getPersonSetting() {
        return new ArrayList<>(persons);
    }

    @NonNull
    public List<String> getKeywordSetting() {
        return new ArrayList<>(keywords);
    }

    /** Adds and removes contacts; the screens hear OnHLPersonSettingUpdated. */
    public boolean applyPersonSetting(@Nullable List<String> add, @Nullable List<String> remove) {
        if (add != null) {
            persons.addAll(add);
        }
        if (remove != null) {
            persons.removeAll(remove);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationSettingUI.getInstance().dispatchPersonSettingUpdated();
            }
        });
        return true;
    }

    /** Adds and removes keywords; the screens hear OnKeyWordSettingUpdated. */
    public boolean applyKeyword(@Nullable List<String> add, @Nullable List<String> remove) {
        if (add != null) {
            keywords.addAll(add);
        }
        if (remove != null) {
            keywords.removeAll(remove);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationSettingUI.getInstance().dispatchKeywordSettingUpdated();
            }
        });
        return true;
    }

    public boolean isMutedSession(@Nullable String sessionId) {
        return sessionId != null && mutedSessions.contains(sessionId);
    }

    public void setMuteSession(@Nullable String sessionId, boolean mute) {
        if (sessionId == null) {
            return;
        }
        if (mute) {
            mutedSessions.add(sessionId);
        } else {
            mutedSessions.remove(sessionId);
        }
    }
}
