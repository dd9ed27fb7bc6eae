// Stand-in for the native engine's data-centre record: a region meeting data may pass through,
// and whether the user picked it.
package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomDCInfo {
    @NonNull
    private final String dc;
    @Nullable
    private String name;
    private boolean select;

    public CustomDCInfo(@NonNull String dc, @Nullable String name, boolean select) {
        this.dc = dc;
        this.name = name;
        this.select = select;
    }

    @NonNull
    public String getDc() {
        return dc;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
