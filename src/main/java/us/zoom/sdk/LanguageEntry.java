package us.zoom.sdk;

/** An interpretation language of the meeting: its index (the SDK's id), its code and its name. */
class LanguageEntry implements IInterpretationLanguage {
    /**
     * Immutable; InterpreterEntry holds the same pair, an id and an abbreviation, for each of its
     * two languages.
     */
    private final int languageID;
    private final String languageAbbreviations;
    private final String displayName;

    LanguageEntry(int languageID, String languageAbbreviations, String displayName) {
        this.languageID = languageID;
        this.languageAbbreviations = languageAbbreviations;
        this.displayName = displayName;
    }

    @Override
    public int getLanguageID() {
        return languageID;
    }

    @Override
    public String getLanguageAbbreviations() {
        return languageAbbreviations;
    }
}
