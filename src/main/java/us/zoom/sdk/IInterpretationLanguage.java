/*
 * An interpretation language given as a numeric ID plus an abbreviation string.
 */
package us.zoom.sdk;

public interface IInterpretationLanguage {
    int getLanguageID();
    String getLanguageAbbreviations();
}
