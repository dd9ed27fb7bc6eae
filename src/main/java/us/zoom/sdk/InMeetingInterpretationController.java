/*
 * Manages language interpretation. It takes one event listener through setEvent. For the host it
 * lists, adds, changes and removes interpreters, each with two language IDs, and starts or stops
 * interpretation. For listeners it joins a language channel and turns major audio off or on. For
 * interpreters it lists their languages and sets the active one.
 */
package us.zoom.sdk;

import java.util.List;

public interface InMeetingInterpretationController {
    void setEvent(IMeetingInterpretationControllerEvent eventListener);
    boolean isInterpretationEnabled();
    boolean isInterpretationStarted();
    boolean isInterpreter();
    IInterpretationLanguage getInterpretationLanguageByID(int lanID);
    List<IInterpretationLanguage> getAllLanguageList();
    List<IInterpreter> getInterpreterList();
    /**
     * The two IDs match what IInterpreter.getLanguageID1 and getLanguageID2 report for that user.
     */
    boolean addInterpreter(long interpreterUserID, int lanID1, int lanID2);
    boolean removeInterpreter(long interpreterUserID);
    boolean modifyInterpreter(long interpreterUserID, int lanID1, int lanID2);
    MobileRTCSDKError startInterpretation();
    MobileRTCSDKError stopInterpretation();
    List<IInterpretationLanguage> getAvailableLanguageList();
    /**
     * Takes a lanIndex, while the other methods here take language IDs.
     */
    MobileRTCSDKError joinLanguageChannel(int lanIndex);
    int getJoinedLanguageID();
    MobileRTCSDKError turnOffMajorAudio();
    MobileRTCSDKError turnOnMajorAudio();
    boolean isMajorAudioTurnOff();
    List<Integer> getInterpreterLans();
    MobileRTCSDKError setInterpreterActiveLan(int lanID);
    int getInterpreterActiveLan();
}
