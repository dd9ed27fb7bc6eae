package com.belrozo.videobox.view;

import androidx.annotation.NonNull;

/** A contact offered to be added to the favourites; ordered and shown like a favourite. */
public class AddFavoriteItem extends FavoriteItem {
    /**
     * Adds no state of its own; everything comes from FavoriteItem.
     */
    public AddFavoriteItem(@NonNull IMAddrBookItem addrBookItem) {
        super(addrBookItem);
    }
}
