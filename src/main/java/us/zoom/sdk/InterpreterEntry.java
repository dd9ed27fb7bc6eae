package us.zoom.sdk;

/**
 * An interpreter of the meeting and the two languages they interpret between. An interpreter
 * named by e-mail who has not joined yet is not available and has no user id.
 */
class InterpreterEntry implements IInterpreter {
    private long userID;
    private int languageID1;
    private String languageAbbr1;
    private int languageID2;
    private String languageAbbr2;
    private boolean available;
    /**
     * Only the email is fixed for the entry's life; id, languages and availability can all change.
     */
    private final String email;

    InterpreterEntry(long userID, int languageID1, String languageAbbr1, int languageID2, String languageAbbr2,
            boolean available, String email) {
        this.userID = userID;
        this.languageID1 = languageID1;
        this.languageAbbr1 = languageAbbr1;
        this.languageID2 = languageID2;
        this.languageAbbr2 = languageAbbr2;
        this.available = available;
        this.email = email;
    }

    @Override
    public long getUserID() {
        return userID;
    }

    /** The interpreter has joined: they are available from now on under this id. */
    void setUserID(Long userID) {
        // null sets the id to 0 and marks the interpreter unavailable; the null test comes before
        // unboxing, so null never throws.
        this.userID = userID == null ? 0 : userID;
        this.available = userID != null;
    }

    @Override
    public int getLanguageID1() {
        return languageID1;
    }

    @Override
    public int getLanguageID2() {
        return languageID2;
    }

    String getLanguageAbbr1() {
        return languageAbbr1;
    }

    String getLanguageAbbr2() {
        return languageAbbr2;
    }

    /**
     * Parameter order differs from the constructor: both ids come first, then both abbreviations.
     */
    void updateLanguages(int languageID1, int languageID2, String languageAbbr1, String languageAbbr2) {
        this.languageID1 = languageID1;
        this.languageID2 = languageID2;
        this.languageAbbr1 = languageAbbr1;
        this.languageAbbr2 = languageAbbr2;
    }

    boolean isAvailable() {
        return available;
    }

    String getEmail() {
        return email;
    }
}
