// Stand-in for the maker's usage-event builder: collects numbered fields into one event for
// MonitorLogService.
package com.belrozo.videobox.monitor.eventtrack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class EventTrackBuilder {
    /** Field keys used by the builder itself (the callers' keys are small numbers). */
    public static final int KEY_EVENT_SOURCE = 1000;
    public static final int KEY_EVENT_LOCATION = 1001;
    public static final int KEY_EVENT_NAME = 1002;
    public static final int KEY_AUDIO_TYPE = 1003;

    @NonNull
    private final Map<Integer, Object> fields = new LinkedHashMap<>();

    @NonNull
    public EventTrackBuilder setEvent(int source, int location, int name) {
        fields.put(KEY_EVENT_SOURCE, source);
        fields.put(KEY_EVENT_LOCATION, location);
        fields.put(KEY_EVENT_NAME, name);
        return this;
    }

    @NonNull
    public EventTrackBuilder setAudioType(int audioType) {
        fields.put(KEY_AUDIO_TYPE, audioType);
        return this;
    }

    @NonNull
    public EventTrackBuilder put(int key, @Nullable Object value) {
        fields.put(key, value);
        return this;
    }

    @NonNull
    public Map<Integer, Object> build() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }
}
