package com.belrozo.videobox.util;

import android.util.LruCache;

/** Avatars already decoded, by key, the least used dropped first once maxSize entries are held. */
public class AvatarMemCache<K, V> extends LruCache<K, V> {
    /**
     * maxSize counts entries, not bytes, because sizeOf is not overridden and each entry weighs 1.
     */
    public AvatarMemCache(int maxSize) {
        super(maxSize);
    }
}
