// Stand-in for the native meeting engine's Java face: InterpretationMgr, language interpretation
// in the meeting: the interpreters the host names, their language pairs, whether it runs, and the
// channel each user listens to. Changes are reported through InterpretationSinkUI.
package com.belrozo.videobox.confapp;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.zoom.internal.InterpreterNative;

public class InterpretationMgr {
    /** The languages offered, by id: {abbreviation, name}. */
    private static final String[][] LANGUAGES = {
            {"EN", "English"}, {"ZH", "Chinese"}, {"JP", "Japanese"}, {"DE", "German"}, {"FR", "French"},
            {"RU", "Russian"}, {"PT", "Portuguese"}, {"ES", "Spanish"}, {"KR", "Korean"}};

    private final ConfMgr mConfMgr;
    private final List<InterpreterNative> mInterpreters = new ArrayList<>();
    private final Map<Long, Integer> mInterpreterActiveLan = new HashMap<>();
    private final Map<Long, Integer> mParticipantActiveLan = new HashMap<>();
    private boolean mStarted;
    private boolean mOriginalAudio = true;
    private boolean mNeedShowInterpreterTip = true;

    InterpretationMgr(@NonNull ConfMgr confMgr) {
        mConfMgr = confMgr;
    }

    /** A new meeting: no interpretation in it yet. */
    void reset() {
        mInterpreters.clear();
        mInterpreterActiveLan.clear();
        mParticipantActiveLan.clear();
        mStarted = false;
        mOriginalAudio = true;
        mNeedShowInterpreterTip = true;
    }

    private long myNodeId() {
        CmmUser me = mConfMgr.getMyself();
        return me == null ? 0 : me.getNodeId();
    }

    @Nullable
    private InterpreterNative interpreter(long nodeId) {
        for (InterpreterNative i : mInterpreters) {
            if (i.getUserId() == nodeId) {
                return i;
            }
        }
        return null;
    }

    public boolean isInterpretationEnabled() {
        return mConfMgr.isConfConnected();
    }

    public boolean isInterpretationStarted() {
        return mStarted;
    }

    public boolean isInterpreter() {
        return mStarted && interpreter(myNodeId()) != null;
    }

    boolean isInterpreter(long nodeId) {
        return mStarted && interpreter(nodeId) != null;
    }

    @NonNull
    public List<InterpreterNative> getInterpreterList() {
        return new ArrayList<>(mInterpreters);
    }

    /** Host: names the interpreters and starts interpretation. */
    public boolean startInterpretation(ArrayList<InterpreterNative> interpreters) {
        if (!mConfMgr.amIHostOrCoHost() || mStarted || interpreters == null || interpreters.isEmpty()) {
            return false;
        }
        setInterpreters(interpreters);
        mStarted = true;
        InterpretationSinkUI.getInstance().OnInterpreterListChanged();
        InterpretationSinkUI.getInstance().OnInterpretationStart();
        return true;
    }

    public boolean updateInterpreterList(ArrayList<InterpreterNative> interpreters) {
        if (!mConfMgr.amIHostOrCoHost() || interpreters == null) {
            return false;
        }
        setInterpreters(interpreters);
        InterpretationSinkUI.getInstance().OnInterpreterListChanged();
        return true;
    }

    /** The SDK names an interpreter's languages by abbreviation only: their ids are looked up. */
    private void setInterpreters(@NonNull List<InterpreterNative> interpreters) {
        mInterpreters.clear();
        for (InterpreterNative i : interpreters) {
            int first = lanIdOf(i.getFirstName());
            int second = lanIdOf(i.getSecondName());
            mInterpreters.add(first < 0 || second < 0 ? i
                    : new InterpreterNative(i.getUserId(), i.getEmail(), first, second, i.getFirstName(), i.getSecondName()));
        }
    }

    private static int lanIdOf(String abbreviation) {
        for (int id = 0; id < LANGUAGES.length; id++) {
            if (LANGUAGES[id][0].equals(abbreviation)) {
                return id;
            }
        }
        return -1;
    }

    public boolean stopInterpretation() {
        if (!mConfMgr.amIHostOrCoHost() || !mStarted) {
            return false;
        }
        mStarted = false;
        mInterpreterActiveLan.clear();
        mParticipantActiveLan.clear();
        InterpretationSinkUI.getInstance().OnInterpretationStop();
        return true;
    }

    /** The two languages of this user as interpreter, or null. */
    @Nullable
    public int[] getInterpreterLans() {
        InterpreterNative i = mStarted ? interpreter(myNodeId()) : null;
        return i == null ? null : new int[] {i.getFirstId(), i.getSecondId()};
    }

    public int getInterpreterActiveLan() {
        return interpreterActiveLanOf(myNodeId());
    }

    int interpreterActiveLanOf(long nodeId) {
        Integer lan = mInterpreterActiveLan.get(nodeId);
        if (lan != null) {
            return lan;
        }
        InterpreterNative i = mStarted ? interpreter(nodeId) : null;
        return i == null ? -1 : i.getFirstId();
    }

    /** The interpreter chooses which of their two languages they speak into. */
    public boolean setInterpreterActiveLan(int lanId) {
        long me = myNodeId();
        InterpreterNative i = mStarted ? interpreter(me) : null;
        if (i == null || (lanId != i.getFirstId() && lanId != i.getSecondId())) {
            return false;
        }
        mInterpreterActiveLan.put(me, lanId);
        InterpretationSinkUI.getInstance().OnInterpreterInfoChanged(me, 1);
        return true;
    }

    /** The languages someone interprets into now. */
    @NonNull
    public int[] getAvailableInterpreteLansList() {
        Set<Integer> set = new LinkedHashSet<>();
        if (mStarted) {
            for (InterpreterNative i : mInterpreters) {
                set.add(i.getFirstId());
                set.add(i.getSecondId());
            }
        }
        int[] out = new int[set.size()];
        int k = 0;
        for (Integer id : set) {
            out[k++] = id;
        }
        return out;
    }

    public int getParticipantActiveLan() {
        return participantActiveLanOf(myNodeId());
    }

    int participantActiveLanOf(long nodeId) {
        Integer lan = mParticipantActiveLan.get(nodeId);
        return lan == null ? -1 : lan;
    }

    /** The user listens to a language channel (-1: the original audio). */
    public boolean setParticipantActiveLan(int lanId) {
        long me = myNodeId();
        if (!mStarted || me == 0) {
            return false;
        }
        if (lanId != -1) {
            boolean available = false;
            for (int id : getAvailableInterpreteLansList()) {
                available |= id == lanId;
            }
            if (!available) {
                return false;
            }
        }
        mParticipantActiveLan.put(me, lanId);
        InterpretationSinkUI.getInstance().OnParticipantActiveLanChanged(me);
        return true;
    }

    public boolean isOriginalAudioChannelEnabled() {
        return mOriginalAudio;
    }

    public boolean setOriginalAudioChannelEnable(boolean enable) {
        if (!mStarted) {
            return false;
        }
        mOriginalAudio = enable;
        return true;
    }

    public boolean isNeedShowInterpreterTip() {
        return mNeedShowInterpreterTip && isInterpreter();
    }

    public void setNeedShowInterpreterTip(boolean show) {
        mNeedShowInterpreterTip = show;
    }

    @Nullable
    public ConfAppProtos.CustomInterpreteLanInfo getInterpreteLanDetailByIntID(int lanId) {
        if (lanId < 0 || lanId >= LANGUAGES.length) {
            return null;
        }
        return ConfAppProtos.CustomInterpreteLanInfo.newBuilder()
                .setLanguageId(LANGUAGES[lanId][0])
                .setDisplayName(LANGUAGES[lanId][1])
                .setIconContent(LANGUAGES[lanId][0])
                .build();
    }

    @NonNull
    public ConfAppProtos.CustomInterpreteLanInfoList getCustomInterpreteLanList() {
        ConfAppProtos.CustomInterpreteLanInfoList.Builder b = ConfAppProtos.CustomInterpreteLanInfoList.newBuilder();
        for (int i = 0; i < LANGUAGES.length; i++) {
            b.addCustomInterpreteLanInfos(getInterpreteLanDetailByIntID(i));
        }
        return b.build();
    }

    /** Shows a language's icon: its abbreviation as the text. */
    public void setIcon(TextView view, String iconContent) {
        if (view != null) {
            view.setText(iconContent == null ? "" : iconContent);
        }
    }
}
