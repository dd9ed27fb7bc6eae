package us.zoom.sdk;

/** A live-stream channel of the meeting: its key and the URL it streams to. */
public class LiveStreamChannel {
    /**
     * Immutable: key and URL are fixed at construction and may be null.
     */
    private final String key;
    private final String url;

    public LiveStreamChannel(String key, String url) {
        this.key = key;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }
}
