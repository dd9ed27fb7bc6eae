/*
 * Carries a list of region strings between screens as a Parcelable. writeToParcel writes the list,
 * and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.belrozo.videobox.confapp.meeting;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** The data-centre regions picked for a meeting (region codes), passed between screens. */
public class DataRegionsParcelItem implements Parcelable {
    @NonNull
    private List<String> mSelectDataRegions = new ArrayList<>();

    public DataRegionsParcelItem() {
    }

    /**
     * readStringList fills the already-created empty list, so the field is not null after
     * unparcelling.
     */
    protected DataRegionsParcelItem(@NonNull Parcel in) {
        in.readStringList(mSelectDataRegions);
    }

    public static final Creator<DataRegionsParcelItem> CREATOR = new Creator<DataRegionsParcelItem>() {
        @Override
        public DataRegionsParcelItem createFromParcel(Parcel in) {
            return new DataRegionsParcelItem(in);
        }

        @Override
        public DataRegionsParcelItem[] newArray(int size) {
            return new DataRegionsParcelItem[size];
        }
    };

    @NonNull
    public List<String> getmSelectDataRegions() {
        return mSelectDataRegions;
    }

    public void setmSelectDataRegions(@NonNull List<String> regions) {
        // Copies the given list, so later changes to the caller's list do not reach this item. The
        // getter, by contrast, returns the item's own list.
        mSelectDataRegions = new ArrayList<>(regions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeStringList(mSelectDataRegions);
    }
}
