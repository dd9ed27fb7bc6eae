/*
 * Bridges the meeting's native interpretation manager to the InMeetingInterpretationController
 * interface. Languages and interpreters are held in local caches: a list plus a lookup map for
 * each. The language cache is filled lazily, or on the main thread after certain conference status
 * changes, and it must be loaded before interpreter entries can resolve language IDs. The host
 * edits the interpreter list locally and pushes it to native code with startInterpretation, or
 * right away when interpretation is already running. Native sink and conference callbacks keep the
 * caches in step and are passed on to the registered event listener.
 */
package us.zoom.sdk;

import android.text.TextUtils;

import com.belrozo.videobox.confapp.CmmConfStatus;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.InterpretationSinkUI;
import com.belrozo.videobox.confapp.SdkConfUIBridge;
import com.belrozo.videobox.sdk.MainThreadPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.internal.InterpreterNative;

final class InterpretationControllerImpl
implements InMeetingInterpretationController {
    /**
     * Ordered interpreter cache that is paired with interpreterByUserId; every add and remove in
     * this class updates both, so an entry is reachable by position and by node id.
     */
    private List<IInterpreter> interpreterList = new ArrayList<IInterpreter>(1);
    /**
     * Interpreter entries keyed by their current node id. removeInterpreter, modifyInterpreter,
     * addInterpreterInternal and the user-left callback find entries through this map.
     */
    private Map<Long, IInterpreter> interpreterByUserId = new HashMap<Long, IInterpreter>(1);
    /**
     * Language cache whose position is the public language ID used throughout the interface. It is
     * filled in the order of the native custom language list, so entry i gets ID i.
     */
    private List<IInterpretationLanguage> languageList = new ArrayList<IInterpretationLanguage>(1);
    /**
     * Language entries keyed by the abbreviation string from the native language info. Native
     * integer language IDs are mapped back to list positions through this map.
     */
    private Map<String, IInterpretationLanguage> languageById = new HashMap<String, IInterpretationLanguage>(1);
    /**
     * Optional client listener; every callback checks it for null first. setEvent sets it and
     * clearState sets it back to null.
     */
    IMeetingInterpretationControllerEvent eventListener;
    /**
     * Sink listener that passes native interpretation events to eventListener. It is registered
     * only by the runnable posted from confUIListener, and three of its callbacks do nothing.
     */
    InterpretationSinkUI.IInterpretationSinkUIListener sinkUIListener = new InterpretationSinkUI.IInterpretationSinkUIListener(){

        @Override
        public void OnInterpretationStart() {
            if (null != InterpretationControllerImpl.this.eventListener) {
                InterpretationControllerImpl.this.eventListener.onInterpretationStart();
            }
        }

        @Override
        public void OnInterpreterListChanged() {
        }

        @Override
        public void OnInterpretationStop() {
            if (null != InterpretationControllerImpl.this.eventListener) {
                InterpretationControllerImpl.this.eventListener.onInterpretationStop();
            }
        }

        // Branches on changeType values 0 to 3 and ignores any other value. Nothing is reported
        // when no listener is set, or when the user or the interpretation manager cannot be found.
        @Override
        public void OnInterpreterInfoChanged(long node_id, int changeType) {
            if (null != InterpretationControllerImpl.this.eventListener) {
                CmmUser cmmUserByNodeId = ConfMgr.getInstance().getUserById(node_id);
                InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
                if (cmmUserByNodeId == null || interpretationObj == null) {
                    return;
                }
                // The listener API takes an int user ID, so the long node id is narrowed with a
                // plain cast.
                int userId = (int)node_id;
                // Type 0 reports whether the changed user now holds the interpreter role.
                if (changeType == 0) {
                    InterpretationControllerImpl.this.eventListener.onInterpreterRoleChanged(userId, cmmUserByNodeId.isInterpreter());
                    return;
                }
                // Type 1 acts only for the local user while they are still an interpreter, and
                // only when native code returns at least two languages.
                if (changeType == 1) {
                    CmmConfStatus confStatusObj = ConfMgr.getInstance().getConfStatusObj();
                    if (confStatusObj == null || interpretationObj == null) {
                        return;
                    }
                    if (confStatusObj.isMyself(userId) && cmmUserByNodeId.isInterpreter()) {
                        int[] languages = interpretationObj.getInterpreterLans();
                        if (languages == null || languages.length < 2) {
                            return;
                        }
                        // Both native language IDs become list positions; either one is -1 when
                        // its abbreviation is not in the language cache.
                        int language1ID = InterpretationControllerImpl.this.toLanguageIndex(languages[0]);
                        int language2ID = InterpretationControllerImpl.this.toLanguageIndex(languages[1]);
                        // The second language of the pair is made active before the listener hears
                        // about the new pair.
                        interpretationObj.setInterpreterActiveLan(languages[1]);
                        InterpretationControllerImpl.this.eventListener.onInterpreterLanguageChanged(language1ID, language2ID);
                    }
                    return;
                }
                // Type 2 reports the changed user's active language as a list position, or -1 if
                // it cannot be mapped.
                if (changeType == 2) {
                    int activeLan = cmmUserByNodeId.getInterpreterActiveLan();
                    int activeLanIndex = InterpretationControllerImpl.this.toLanguageIndex(activeLan);
                    InterpretationControllerImpl.this.eventListener.onInterpreterActiveLanguageChanged(userId, activeLanIndex);
                } else if (changeType == 3) {
                    // Type 3 sends the rebuilt list of available languages, which is null when
                    // native code reports none.
                    InterpretationControllerImpl.this.eventListener.onAvailableLanguageListUpdated(InterpretationControllerImpl.this.buildAvailableLanguageList());
                }
            }
        }

        @Override
        public void OnParticipantActiveLanChanged(long userid) {
        }

        @Override
        public void OnParticipantActiveLanInvalid() {
        }
    };

    /**
     * Instance field initializers run before the constructor body, so confUIListener is already
     * assigned here even though it is declared further down. No cache is loaded yet; that waits
     * for conference status callbacks.
     */
    InterpretationControllerImpl() {
        SdkConfUIBridge.getInstance().addListener(this.confUIListener);
    }

    /**
     * Empties the caches but keeps the collection objects, so later lazy loads refill them in
     * place. It also drops the listener, so the client has to call setEvent again after this runs.
     */
    private void clearState() {
        if (this.languageList != null) {
            this.languageList.clear();
        }
        if (this.interpreterList != null) {
            this.interpreterList.clear();
        }
        if (this.interpreterByUserId != null) {
            this.interpreterByUserId.clear();
        }
        if (this.languageById != null) {
            this.languageById.clear();
        }
        this.eventListener = null;
    }

    /**
     * Loads languages only when the list is empty, so repeated calls cost nothing once it is
     * filled. If the manager is missing, the list stays empty and the next caller tries again.
     */
    private void loadLanguages() {
        if (this.languageList == null) {
            this.languageList = new ArrayList<IInterpretationLanguage>();
        }
        if (this.languageById == null) {
            this.languageById = new HashMap<String, IInterpretationLanguage>();
        }
        // A custom list of zero entries leaves the cache empty, and each later lookup then reloads
        // from native code.
        if (this.languageList.isEmpty()) {
            InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
            if (interpretationObj == null) {
                return;
            }
            ConfAppProtos.CustomInterpreteLanInfoList customList = interpretationObj.getCustomInterpreteLanList();
            if (customList != null) {
                int count = customList.getCustomInterpreteLanInfosCount();
                for (int i = 0; i < count; ++i) {
                    ConfAppProtos.CustomInterpreteLanInfo info = customList.getCustomInterpreteLanInfos(i);
                    // The loop index becomes the entry's ID, which keeps getLanguageID equal to
                    // its position in languageList. If two infos share an abbreviation, both stay
                    // in the list while the map keeps the later one.
                    LanguageEntry entry = new LanguageEntry(i, info.getLanguageId(), info.getDisplayName());
                    this.languageList.add(entry);
                    this.languageById.put(info.getLanguageId(), entry);
                }
            }
        }
    }

    @Override
    public void setEvent(IMeetingInterpretationControllerEvent eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Gate used by nearly every public method. It returns false when the conference is unavailable
     * or the manager is missing, before the native flag is read.
     */
    @Override
    public boolean isInterpretationEnabled() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        return interpretationObj.isInterpretationEnabled();
    }

    @Override
    public boolean isInterpretationStarted() {
        if (!MeetingUtil.isConfAvailable(false)) {
            return false;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        return interpretationObj.isInterpretationStarted();
    }

    /**
     * True only when interpretation is enabled and the local user's own record carries the
     * interpreter role.
     */
    @Override
    public boolean isInterpreter() {
        if (!this.isInterpretationEnabled()) {
            return false;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        CmmUser cmmUser = ConfMgr.getInstance().getMyself();
        if (cmmUser == null) {
            return false;
        }
        return cmmUser.isInterpreter();
    }

    /**
     * lanID is a position in the language cache. The cache is loaded on first use, and an
     * out-of-range index gives null rather than an exception.
     */
    @Override
    public IInterpretationLanguage getInterpretationLanguageByID(int lanID) {
        if (!this.isInterpretationEnabled()) {
            return null;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return null;
        }
        if (this.languageList == null || this.languageList.isEmpty()) {
            this.loadLanguages();
        }
        if (lanID < 0 || lanID >= this.languageList.size()) {
            return null;
        }
        return this.languageList.get(lanID);
    }

    /**
     * Host-only. The caller gets a new list, so changing it does not touch the cache.
     */
    @Override
    public List<IInterpretationLanguage> getAllLanguageList() {
        if (!this.isInterpretationEnabled()) {
            return null;
        }
        if (!MeetingUtil.isMyselfHost()) {
            return null;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return null;
        }
        if (this.languageList == null || this.languageList.isEmpty()) {
            this.loadLanguages();
        }
        if (this.languageList == null) {
            return null;
        }
        ArrayList<IInterpretationLanguage> list = new ArrayList<IInterpretationLanguage>(this.languageList.size());
        list.addAll(this.languageList);
        return list;
    }

    /**
     * Rebuilds the interpreter cache from native code only when the local size differs from the
     * native size. With two local entries and two native ones, for example, nothing is reloaded
     * even if the native entries differ.
     */
    private void loadInterpreters() {
        ConfMgr confMgr = ConfMgr.getInstance();
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return;
        }
        List<InterpreterNative> interpreterNatives = interpretationObj.getInterpreterList();
        // A rebuild clears both the list and the map first, so entries added locally but not yet
        // sent to native code are dropped.
        if (this.interpreterList == null || this.interpreterList.size() != interpreterNatives.size()) {
            this.interpreterList.clear();
            this.interpreterByUserId.clear();
            for (InterpreterNative interpreter : interpreterNatives) {
                long userid = interpreter.getUserId();
                int first_id_id = interpreter.getFirstId();
                int second_id_id = interpreter.getSecondId();
                String first_lang_id = interpreter.getFirstName();
                String second_lang_id = interpreter.getSecondName();
                // A native first ID of -1 is resolved by looking up the first name in
                // languageById. If the language cache is still empty, the ID stays -1.
                if (first_id_id == -1) {
                    IInterpretationLanguage language = this.languageById.get(first_lang_id);
                    if (language != null) {
                        first_id_id = language.getLanguageID();
                    }
                }
                // The second ID is resolved the same way as the first when native code gives -1.
                if (second_id_id == -1) {
                    IInterpretationLanguage language = this.languageById.get(second_lang_id);
                    if (language != null) {
                        second_id_id = language.getLanguageID();
                    }
                }
                // The entry counts as an attendee when its node id is found, or when a participant
                // is matched by email below.
                boolean isMeetingAttendee = false;
                String email = interpreter.getEmail();
                CmmUser user = confMgr.getUserById(userid);
                // Falls back to the first participant whose email matches, ignoring case. On a
                // match the entry's node id becomes that participant's current node id, so later
                // map lookups by node id succeed.
                if (user == null) {
                    // not found by node id, fall back to matching the email
                    String filterEmail = email;
                    user = null;
                    ConfMgr lookupConfMgr = ConfMgr.getInstance();
                    if (lookupConfMgr != null && !TextUtils.isEmpty((CharSequence)filterEmail)) {
                        CmmUserList userList = lookupConfMgr.getUserList();
                        if (userList != null) {
                            int userCount = userList.getUserCount();
                            for (int i = 0; i < userCount; ++i) {
                                CmmUser temp = userList.getUserAt(i);
                                if (temp == null || !filterEmail.equalsIgnoreCase(temp.getEmail())) continue;
                                user = temp;
                                break;
                            }
                        }
                    }
                    if (user != null) {
                        userid = user.getNodeId();
                        isMeetingAttendee = true;
                    }
                } else {
                    isMeetingAttendee = true;
                }
                // The entry is keyed by the possibly replaced node id. A second native entry with
                // the same id replaces the map value while both stay in the list.
                InterpreterEntry interpreterImp = new InterpreterEntry(userid, first_id_id, first_lang_id, second_id_id, second_lang_id, isMeetingAttendee, email);
                this.interpreterList.add(interpreterImp);
                this.interpreterByUserId.put(interpreterImp.getUserID(), (IInterpreter)interpreterImp);
            }
        }
    }

    /**
     * Returns the first participant whose email matches, ignoring case. It returns null for an
     * empty email, a missing manager or a missing user list.
     */
    private static CmmUser findUserByEmail(String email) {
        ConfMgr confMgr = ConfMgr.getInstance();
        if (confMgr == null) {
            return null;
        }
        if (TextUtils.isEmpty((CharSequence)email)) {
            return null;
        }
        CmmUserList userList = confMgr.getUserList();
        if (userList == null) {
            return null;
        }
        int userCount = userList.getUserCount();
        for (int i = 0; i < userCount; ++i) {
            CmmUser temp = userList.getUserAt(i);
            if (temp == null || !email.equalsIgnoreCase(temp.getEmail())) continue;
            return temp;
        }
        return null;
    }

    /**
     * Host-only. Native entries are loaded only while the local list is empty, and the caller gets
     * a copy of the cache.
     */
    @Override
    public List<IInterpreter> getInterpreterList() {
        if (!this.isInterpretationEnabled()) {
            return null;
        }
        if (!MeetingUtil.isMyselfHost()) {
            return null;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return null;
        }
        if (this.interpreterList.size() == 0) {
            this.loadInterpreters();
        }
        ArrayList<IInterpreter> list = new ArrayList<IInterpreter>(this.interpreterList.size());
        list.addAll(this.interpreterList);
        return list;
    }

    /**
     * Checks the arguments and caller before doing any lookup: a negative node id, two identical
     * language IDs or a non-host caller all give false.
     */
    @Override
    public boolean addInterpreter(long interpreterUserID, int lanID1, int lanID2) {
        if (interpreterUserID < 0 || lanID1 == lanID2) {
            return false;
        }
        if (!this.isInterpretationEnabled()) {
            return false;
        }
        if (!MeetingUtil.isMyselfHost()) {
            return false;
        }
        return this.addInterpreterInternal(interpreterUserID, lanID1, lanID2);
    }

    /**
     * Adds or replaces one local entry for the user. The new list goes to native code only when
     * interpretation is already started; otherwise it waits for startInterpretation.
     */
    private boolean addInterpreterInternal(long interpreterUserID, int lanID1, int lanID2) {
        CmmUser user = ConfMgr.getInstance().getUserById(interpreterUserID);
        if (user == null) {
            return false;
        }
        if (lanID1 == lanID2) {
            return false;
        }
        // In a webinar, view-only users, including those allowed to talk, cannot be made
        // interpreters.
        if (MeetingUtil.isWebinarConf() && (user.isViewOnlyUser() || user.isViewOnlyUserCanTalk())) {
            return false;
        }
        // Each language ID is a cache position; getInterpretationLanguageByID loads the cache if
        // needed and returns null when the index is out of range.
        IInterpretationLanguage language1 = this.getInterpretationLanguageByID(lanID1);
        if (language1 == null) {
            return false;
        }
        IInterpretationLanguage language2 = this.getInterpretationLanguageByID(lanID2);
        if (language2 == null) {
            return false;
        }
        // Any earlier entry for the same node id is removed from both collections, so each user
        // has at most one entry.
        if (null != this.interpreterByUserId.get(interpreterUserID)) {
            IInterpreter exist = this.interpreterByUserId.remove(interpreterUserID);
            if (null != exist) {
                this.interpreterList.remove(exist);
            }
        }
        // The entry stores language abbreviations alongside the positions, because the native list
        // is built from abbreviations, not from positions.
        InterpreterEntry interpreter = new InterpreterEntry(interpreterUserID, lanID1, language1.getLanguageAbbreviations(), lanID2, language2.getLanguageAbbreviations(), user != null, user.getEmail());
        this.interpreterList.add(interpreter);
        this.interpreterByUserId.put(interpreter.getUserID(), (IInterpreter)interpreter);
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        // When interpretation is running, the result of the native sync decides the return value;
        // the local entry is kept either way.
        if (this.isInterpretationStarted()) {
            return this.syncInterpreterList();
        }
        return true;
    }

    /**
     * Host-only. Only users already in the local map can be removed; the removal reaches native
     * code only while interpretation is started.
     */
    @Override
    public boolean removeInterpreter(long interpreterUserID) {
        IInterpreter interpreter;
        if (!this.isInterpretationEnabled()) {
            return false;
        }
        if (!MeetingUtil.isMyselfHost()) {
            return false;
        }
        if ((interpreter = this.interpreterByUserId.get(interpreterUserID)) == null) {
            return false;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        this.interpreterList.remove(interpreter);
        this.interpreterByUserId.remove(interpreterUserID);
        if (this.isInterpretationStarted()) {
            return this.syncInterpreterList();
        }
        return true;
    }

    /**
     * Changes an existing entry's language pair. When interpretation is running, the old pair is
     * put back if the native sync fails.
     */
    @Override
    public boolean modifyInterpreter(long interpreterUserID, int lanID1, int lanID2) {
        IInterpretationLanguage newLanguage2;
        if (interpreterUserID < 0 || lanID1 == lanID2) {
            return false;
        }
        if (!this.isInterpretationEnabled()) {
            return false;
        }
        if (!MeetingUtil.isMyselfHost()) {
            return false;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        IInterpreter interpreter = this.interpreterByUserId.get(interpreterUserID);
        if (interpreter == null) {
            return false;
        }
        // Indexes are checked directly against the cached list without a lazy load, so with an
        // empty cache every call returns false here.
        if (lanID1 < 0 || lanID1 >= this.languageList.size() || lanID2 < 0 || lanID2 >= this.languageList.size()) {
            return false;
        }
        IInterpretationLanguage newLanguage1 = this.languageList.get(lanID1);
        if (newLanguage1 == null || (newLanguage2 = this.languageList.get(lanID2)) == null) {
            return false;
        }
        // The current IDs and abbreviations are saved before the update so that a failed sync can
        // put the entry back as it was.
        int first_id_id = interpreter.getLanguageID1();
        int second_id_id = interpreter.getLanguageID2();
        String original_first_language_abbr = ((InterpreterEntry)interpreter).getLanguageAbbr1();
        String original_second_language_abbr = ((InterpreterEntry)interpreter).getLanguageAbbr2();
        ((InterpreterEntry)interpreter).updateLanguages(lanID1, lanID2, newLanguage1.getLanguageAbbreviations(), newLanguage2.getLanguageAbbreviations());
        if (this.isInterpretationStarted()) {
            boolean success = this.syncInterpreterList();
            if (!success) {
                ((InterpreterEntry)interpreter).updateLanguages(first_id_id, second_id_id, original_first_language_abbr, original_second_language_abbr);
            }
            return success;
        }
        return true;
    }

    /**
     * Turns every local entry into a native record of node id, both abbreviations and email, then
     * starts interpretation with that list.
     */
    private boolean startInterpretationWithList() {
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        ArrayList<InterpreterNative> lists = new ArrayList<InterpreterNative>(this.interpreterList.size());
        for (IInterpreter interpreter : this.interpreterList) {
            InterpreterNative interpreterNative = new InterpreterNative(interpreter.getUserID(), ((InterpreterEntry)interpreter).getLanguageAbbr1(), ((InterpreterEntry)interpreter).getLanguageAbbr2(), ((InterpreterEntry)interpreter).getEmail());
            lists.add(interpreterNative);
        }
        return interpretationObj.startInterpretation(lists);
    }

    /**
     * Sends the whole local list as the new native interpreter list. When the list is empty,
     * interpretation is stopped instead, and the stop result replaces the update result.
     */
    private boolean syncInterpreterList() {
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        ArrayList<InterpreterNative> lists = new ArrayList<InterpreterNative>(this.interpreterList.size());
        for (IInterpreter interpreter : this.interpreterList) {
            InterpreterNative interpreterNative = new InterpreterNative(interpreter.getUserID(), ((InterpreterEntry)interpreter).getLanguageAbbr1(), ((InterpreterEntry)interpreter).getLanguageAbbr2(), ((InterpreterEntry)interpreter).getEmail());
            lists.add(interpreterNative);
        }
        boolean success = interpretationObj.updateInterpreterList(lists);
        if (lists.size() == 0) {
            success = interpretationObj.stopInterpretation();
        }
        return success;
    }

    /**
     * The order of checks sets the error code. An empty local list gives SDKERR_WRONG_USEAGE
     * before any permission check, so the host has to add interpreters first.
     */
    @Override
    public MobileRTCSDKError startInterpretation() {
        if (this.interpreterList == null || this.interpreterList.isEmpty()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!this.isInterpretationEnabled()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!MeetingUtil.isCallerAllowedBySdk()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!MeetingUtil.isMyselfHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        // Starting twice is rejected; once interpretation is running, list edits go through
        // syncInterpreterList instead.
        if (interpretationObj.isInterpretationStarted()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        boolean result = this.startInterpretationWithList();
        if (!result) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /**
     * Host-only. It fails with SDKERR_WRONG_USEAGE when interpretation is not running or the
     * caller check fails, and with SDKERR_OTHER_ERROR when the native stop fails.
     */
    @Override
    public MobileRTCSDKError stopInterpretation() {
        if (!this.isInterpretationEnabled()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!MeetingUtil.isMyselfHost()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!interpretationObj.isInterpretationStarted()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!MeetingUtil.isCallerAllowedBySdk()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        boolean result = interpretationObj.stopInterpretation();
        if (!result) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /**
     * Only for non-interpreters while interpretation is running; every other case gives null.
     */
    @Override
    public List<IInterpretationLanguage> getAvailableLanguageList() {
        if (!this.isInterpretationEnabled()) {
            return null;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return null;
        }
        if (!this.isInterpretationStarted()) {
            return null;
        }
        if (this.isInterpreter()) {
            return null;
        }
        return this.buildAvailableLanguageList();
    }

    /**
     * Maps each native available language ID to a cached entry through its abbreviation. Unknown
     * abbreviations are skipped, so the result can be shorter than the native array, and it is
     * null when native code gives none.
     */
    private List<IInterpretationLanguage> buildAvailableLanguageList() {
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return null;
        }
        int[] availableLanguageList = interpretationObj.getAvailableInterpreteLansList();
        if (availableLanguageList == null || availableLanguageList.length == 0) {
            return null;
        }
        ArrayList<IInterpretationLanguage> list = new ArrayList<IInterpretationLanguage>(availableLanguageList.length);
        for (int lanID : availableLanguageList) {
            ConfAppProtos.CustomInterpreteLanInfo langInfo = interpretationObj.getInterpreteLanDetailByIntID(lanID);
            String abbreviation = langInfo.getLanguageId();
            IInterpretationLanguage language = this.languageById.get(abbreviation);
            if (language == null) continue;
            list.add(language);
        }
        return list;
    }

    /**
     * lanIndex is a cache position. The value -1 skips conversion and reaches native code as is;
     * any other index must map to a language in the available list.
     */
    @Override
    public MobileRTCSDKError joinLanguageChannel(int lanIndex) {
        int lanID = lanIndex;
        if (!this.isInterpretationEnabled()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!MeetingUtil.isCallerAllowedBySdk()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!this.isInterpretationStarted()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (this.isInterpreter()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        // For example, index 2 whose entry has the abbreviation A becomes the native integer ID
        // whose detail reports A. If no available language reports A, the result is
        // SDKERR_INVALID_PARAMETER.
        if (lanID != -1 && (lanID = this.toInterpreteLanId(lanID)) == -1) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        if (!interpretationObj.setParticipantActiveLan(lanID)) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /**
     * Returns the participant's joined language as a cache position. It returns -1 when
     * interpretation is off or not running, for interpreters, or when the native ID cannot be
     * mapped.
     */
    @Override
    public int getJoinedLanguageID() {
        if (!this.isInterpretationEnabled()) {
            return -1;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return -1;
        }
        if (!this.isInterpretationStarted()) {
            return -1;
        }
        if (this.isInterpreter()) {
            return -1;
        }
        return this.toLanguageIndex(interpretationObj.getParticipantActiveLan());
    }

    @Override
    public MobileRTCSDKError turnOffMajorAudio() {
        return this.setMajorAudioEnabled(false);
    }

    /**
     * Shared by both public audio toggles. Asking for the state that is already set gives
     * SDKERR_WRONG_USEAGE, and interpreters are refused.
     */
    private MobileRTCSDKError setMajorAudioEnabled(boolean isEnable) {
        if (!this.isInterpretationEnabled()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        if (!MeetingUtil.isCallerAllowedBySdk()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!this.isInterpretationStarted()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (this.isInterpreter()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (isEnable == interpretationObj.isOriginalAudioChannelEnabled()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!interpretationObj.setOriginalAudioChannelEnable(isEnable)) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    @Override
    public MobileRTCSDKError turnOnMajorAudio() {
        return this.setMajorAudioEnabled(true);
    }

    /**
     * True only while interpretation is running and the native original audio channel is disabled.
     */
    @Override
    public boolean isMajorAudioTurnOff() {
        if (!this.isInterpretationEnabled()) {
            return false;
        }
        if (!this.isInterpretationStarted()) {
            return false;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return false;
        }
        if (!interpretationObj.isOriginalAudioChannelEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * For interpreters while interpretation is running. Each native language ID becomes a cache
     * position, and IDs that cannot be mapped are dropped rather than returned as -1.
     */
    @Override
    public List<Integer> getInterpreterLans() {
        if (!this.isInterpretationEnabled()) {
            return null;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return null;
        }
        if (!this.isInterpretationStarted()) {
            return null;
        }
        if (!this.isInterpreter()) {
            return null;
        }
        int[] languages = interpretationObj.getInterpreterLans();
        if (languages == null || languages.length == 0) {
            return null;
        }
        ArrayList<Integer> lanIDs = new ArrayList<Integer>(languages.length);
        for (int lanID : languages) {
            int index = this.toLanguageIndex(lanID);
            if (index < 0) continue;
            lanIDs.add(index);
        }
        return lanIDs;
    }

    /**
     * Maps a native integer language ID to a cache position through its abbreviation. For example,
     * native ID 7 whose detail reports abbreviation A, with A cached at position 2, gives 2; a
     * missing detail or unknown abbreviation gives -1.
     */
    private int toLanguageIndex(int inteLanID) {
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return -1;
        }
        if (this.languageById == null || this.languageList == null) {
            return -1;
        }
        ConfAppProtos.CustomInterpreteLanInfo langInfo = interpretationObj.getInterpreteLanDetailByIntID(inteLanID);
        if (langInfo == null) {
            return -1;
        }
        String languageID = langInfo.getLanguageId();
        IInterpretationLanguage language = this.languageById.get(languageID);
        if (language == null) {
            return -1;
        }
        // indexOf finds the same object stored in the map, so the result equals that entry's ID as
        // set in loadLanguages.
        return this.languageList.indexOf(language);
    }

    /**
     * The reverse of toLanguageIndex: it reads the abbreviation at the cache position, then scans
     * the native available list for the first integer ID whose detail reports the same
     * abbreviation. It returns -1 when the index is outside the cache or the language is not
     * available.
     */
    private int toInterpreteLanId(int lanIndex) {
        if (this.languageList == null || this.languageList.size() <= lanIndex) {
            return -1;
        }
        if (lanIndex < 0) {
            return -1;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return -1;
        }
        int result = -1;
        IInterpretationLanguage language = this.languageList.get(lanIndex);
        if (language == null) {
            return -1;
        }
        String languageID = language.getLanguageAbbreviations();
        if (TextUtils.isEmpty((CharSequence)languageID)) {
            return -1;
        }
        int[] availableLanguageList = interpretationObj.getAvailableInterpreteLansList();
        if (availableLanguageList == null) {
            return -1;
        }
        // Only languages in the available list can match, so a cached language that nobody
        // currently interprets gives -1.
        for (int availableLanID : availableLanguageList) {
            ConfAppProtos.CustomInterpreteLanInfo availableLanDetail = interpretationObj.getInterpreteLanDetailByIntID(availableLanID);
            String availableLanguageID = availableLanDetail.getLanguageId();
            if (!languageID.equals(availableLanguageID)) continue;
            result = availableLanID;
            break;
        }
        return result;
    }

    /**
     * For the local interpreter. lanID is a cache position and, when a local entry for the user
     * exists, it must be one of that entry's two languages; without an entry, only the
     * available-list check applies.
     */
    @Override
    public MobileRTCSDKError setInterpreterActiveLan(int lanID) {
        if (!this.isInterpretationEnabled()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!this.isInterpretationStarted()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (!this.isInterpreter()) {
            return MobileRTCSDKError.SDKERR_NO_PERMISSION;
        }
        CmmUser myself = ConfMgr.getInstance().getMyself();
        IInterpreter interpreter = this.interpreterByUserId.get(myself.getNodeId());
        if (interpreter != null && lanID != interpreter.getLanguageID1() && lanID != interpreter.getLanguageID2()) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        if ((lanID = this.toInterpreteLanId(lanID)) == -1) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        if (!interpretationObj.setInterpreterActiveLan(lanID)) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    /**
     * Returns the local interpreter's active language as a cache position, or -1 when it cannot be
     * reported.
     */
    @Override
    public int getInterpreterActiveLan() {
        if (!this.isInterpretationEnabled()) {
            return -1;
        }
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getInterpretationObj();
        if (interpretationObj == null) {
            return -1;
        }
        if (!this.isInterpretationStarted()) {
            return -1;
        }
        if (!this.isInterpreter()) {
            return -1;
        }
        return this.toLanguageIndex(interpretationObj.getInterpreterActiveLan());
    }

    /**
     * Conference listener registered in the constructor. It drives cache loading and clearing, and
     * it keeps the interpreter cache in step with users joining and leaving.
     */
    private SdkConfUIBridge.ISDKConfUIListener confUIListener = new SdkConfUIBridge.SimpleSDKConfUIListener(){

        @Override
        public boolean onConfStatusChanged2(int status, long paramNum) {
            // Statuses 5, 6 and 8 post work to the main thread that loads languages and registers
            // the sink listener. Status 1 clears all caches and the listener right away.
            switch (status) {
                case 5: 
                case 6: 
                case 8: {
                    MainThreadPoster.getInstance().post(new Runnable(){

                        @Override
                        public void run() {
                            InterpretationControllerImpl.this.loadLanguages();
                            ConfMgr.getInstance().getInterpretationObj();
                            InterpretationSinkUI interpretationSinkUI = InterpretationSinkUI.getInstance();
                            if (interpretationSinkUI != null) {
                                interpretationSinkUI.addListener(InterpretationControllerImpl.this.sinkUIListener);
                            }
                        }
                    });
                    break;
                }
                case 1: {
                    InterpretationControllerImpl.this.clearState();
                    break;
                }
            }
            return true;
        }

        // Reacts only to the local user's own events. For type 2, a host reloads the interpreter
        // cache from native code.
        @Override
        public boolean onUserEvent(int type, long userId, int userState) {
            CmmUser myself = ConfMgr.getInstance().getMyself();
            if (myself == null) {
                return true;
            }
            if (myself.getNodeId() != userId) {
                return true;
            }
            if (type == 2) {
                if (myself.isHost()) {
                    InterpretationControllerImpl.this.loadInterpreters();
                }
            }
            return true;
        }

        // For each joined interpreter with an email, local entries with the same email, compared
        // with case, are found. Entries whose isAvailable() is false are rekeyed to the new node
        // id in the map.
        @Override
        public boolean onUserJoinEvent(List<Long> users) {
            InterpreterEntry interp;
            String interpEmail;
            CmmUser user;
            boolean isInterpreterChanged = false;
            for (Long nodeID : users) {
                user = ConfMgr.getInstance().getUserById(nodeID);
                if (user == null) continue;
                if (user.isInterpreter() && !TextUtils.isEmpty((CharSequence)user.getEmail())) {
                    for (IInterpreter interpreter : InterpretationControllerImpl.this.interpreterList) {
                        interp = (InterpreterEntry)interpreter;
                        interpEmail = interp.getEmail();
                        if (!user.getEmail().equals(interpEmail)) continue;
                        isInterpreterChanged = true;
                        if (interp.isAvailable()) continue;
                        // The old key is removed before the id changes, because the map is keyed
                        // by node id and the entry would otherwise stay reachable under its old
                        // key.
                        InterpretationControllerImpl.this.interpreterByUserId.remove(interp.getUserID());
                        interp.setUserID(nodeID);
                        InterpretationControllerImpl.this.interpreterByUserId.put(nodeID, (IInterpreter)interp);
                    }
                }
                if (!isInterpreterChanged || null == InterpretationControllerImpl.this.eventListener) continue;
                InterpretationControllerImpl.this.eventListener.onInterpreterListChanged();
            }
            return true;
        }

        // Removes the local entries of departed users from both collections and notifies the
        // listener once per batch. Native code is not updated from here.
        @Override
        public boolean onUserLeftEvent(List<Long> users) {
            IInterpreter entry;
            boolean isInterpreterChanged = false;
            for (Long nodeID : users) {
                entry = InterpretationControllerImpl.this.interpreterByUserId.get(nodeID);
                if (entry == null) continue;
                isInterpreterChanged = true;
                InterpretationControllerImpl.this.interpreterList.remove(entry);
                InterpretationControllerImpl.this.interpreterByUserId.remove(nodeID);
            }
            if (isInterpreterChanged && null != InterpretationControllerImpl.this.eventListener) {
                InterpretationControllerImpl.this.eventListener.onInterpreterListChanged();
            }
            return true;
        }
    };
}
