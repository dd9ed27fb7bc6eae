/*
 * An interpreter: a user id and the two language IDs assigned to that user.
 */
package us.zoom.sdk;

public interface IInterpreter {
    long getUserID();
    int getLanguageID1();
    int getLanguageID2();
}
