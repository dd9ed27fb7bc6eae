/*
 * Callbacks for language interpretation, set through InMeetingInterpretationController.setEvent.
 * They report start and stop, changes to the interpreter list, an interpreter's role and
 * languages, the active language, and updates to the list of available languages.
 */
package us.zoom.sdk;

import java.util.List;

public interface IMeetingInterpretationControllerEvent {
    void onInterpretationStart();
    void onInterpretationStop();
    void onInterpreterListChanged();
    void onInterpreterRoleChanged(int userID, boolean isInterpreter);
    void onInterpreterLanguageChanged(int lanID1, int lanID2);
    void onAvailableLanguageListUpdated(List<IInterpretationLanguage> pAvailableLanguageList);
    void onInterpreterActiveLanguageChanged(int userID, int activeLanID);
}
