// Stand-in for the native engine's record of a contact's cloud phone numbers.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ICloudSIPCallNumber {
    @Nullable
    private final String extension;
    @Nullable
    private final String companyNumber;
    @NonNull
    private final List<String> directNumbers;

    public ICloudSIPCallNumber(@Nullable String extension, @Nullable String companyNumber, @Nullable List<String> directNumbers) {
        this.extension = extension;
        this.companyNumber = companyNumber;
        this.directNumbers = directNumbers == null ? new ArrayList<String>() : new ArrayList<>(directNumbers);
    }

    @Nullable
    public String getExtension() {
        return extension;
    }

    @Nullable
    public String getCompanyNumber() {
        return companyNumber;
    }

    @NonNull
    public List<String> getDirectNumber() {
        return new ArrayList<>(directNumbers);
    }
}
