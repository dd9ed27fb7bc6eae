// Stand-in for the maker's proto-conversion utility (us.zoom.util.proto): turns the repeated
// dial-in country ids of a meeting proto into a plain list for the SDK's dial-in country object.
package us.zoom.util.proto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class DialinCountryListConverter {
    private DialinCountryListConverter() {
    }

    /**
     * Copies the country ids into a new modifiable list (a proto's repeated field is read-only).
     * Null or empty ids are left out; a null input gives an empty list.
     */
    @NonNull
    public static List<String> convertCountries(@Nullable List<String> countries) {
        List<String> result = new ArrayList<>(countries == null ? 0 : countries.size());
        if (countries == null) {
            return result;
        }
        for (String country : countries) {
            if (country != null && country.length() > 0) {
                result.add(country);
            }
        }
        return result;
    }
}
