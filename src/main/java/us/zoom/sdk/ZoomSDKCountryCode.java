/*
 * Holds a country offered for SMS verification; SmsService and SmsListener hand out lists of
 * these, each value set once in the constructor.
 */
package us.zoom.sdk;

/** A country a phone number for SMS verification may come from. */
public class ZoomSDKCountryCode {
    /**
     * All four values are stored exactly as passed, with no checks or formatting, and the getters
     * return them as is.
     */
    private final String id;
    private final String name;
    private final String code;
    private final String number;

    public ZoomSDKCountryCode(String id, String name, String code, String number) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getNumber() {
        return number;
    }
}
