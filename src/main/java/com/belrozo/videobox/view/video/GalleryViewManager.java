package com.belrozo.videobox.view.video;

/** How many video tiles one page of the gallery view shows. */
public final class GalleryViewManager {
    private static final int DEFAULT_CAPACITY = 4;

    private static GalleryViewManager instance;

    private int capacity = DEFAULT_CAPACITY;

    /**
     * One instance per process, so the capacity is shared by every caller.
     */
    public static synchronized GalleryViewManager getInstance() {
        if (instance == null) {
            instance = new GalleryViewManager();
        }
        return instance;
    }

    private GalleryViewManager() {
    }

    public int getCapacity() {
        return capacity;
    }

    /** Tiles per page; a value below 1 is ignored. */
    public void setCapacity(int capacity) {
        // Zero or a negative value keeps the current capacity; it starts at 4.
        if (capacity > 0) {
            this.capacity = capacity;
        }
    }
}
