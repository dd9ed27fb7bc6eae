/*
 * Holds a meeting's dial-in country choices as a plain bean: the full country list, the selected
 * subset, a hash string and a toll-free flag. Both list fields start empty and both list setters
 * turn null into a new empty list, so the list getters never return null. The getters hand back
 * the held lists themselves, so a caller's edits change this object. The hash has no default and
 * stays null until set.
 */
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/** The countries whose dial-in numbers a scheduled meeting offers. */
public class MobileRTCDialinCountry {
    private List<String> allCountries = new ArrayList<>();
    private List<String> selectedCountries = new ArrayList<>();
    private String hash;
    private boolean includedTollfree;

    public List<String> getAllCountries() {
        return allCountries;
    }

    public void setAllCountries(List<String> allCountries) {
        this.allCountries = allCountries == null ? new ArrayList<String>() : allCountries;
    }

    public List<String> getSelectedCountries() {
        return selectedCountries;
    }

    public void setSelectedCountries(List<String> selectedCountries) {
        this.selectedCountries = selectedCountries == null ? new ArrayList<String>() : selectedCountries;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isIncludedTollfree() {
        return includedTollfree;
    }

    public void setIncludedTollfree(boolean includedTollfree) {
        this.includedTollfree = includedTollfree;
    }
}
