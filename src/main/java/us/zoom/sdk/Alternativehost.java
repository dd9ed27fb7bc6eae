/*
 * Holds one alternative host's details in final fields, set once in the constructor and read back
 * through plain getters.
 */
package us.zoom.sdk;

/** Another host who may start a scheduled meeting. */
public class Alternativehost {
    private final String email;
    private final String firstName;
    private final String lastName;
    private final String picUrl;
    private final long pmi;

    /**
     * Every argument is stored as given; nulls are neither checked nor replaced, so the getters
     * may return null.
     */
    public Alternativehost(String email, String firstName, String lastName, String picUrl, long pmi) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.picUrl = picUrl;
        this.pmi = pmi;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public long getPmi() {
        return pmi;
    }
}
