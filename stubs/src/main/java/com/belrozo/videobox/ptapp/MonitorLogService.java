// Stand-in for the native engine's usage-event log: events are kept in memory, nothing is sent.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MonitorLogService {
    @NonNull
    private static final List<Map<Integer, Object>> events = new ArrayList<>();

    public static synchronized void eventTrack(@Nullable Map<Integer, Object> event) {
        if (event != null) {
            events.add(event);
        }
    }

}
