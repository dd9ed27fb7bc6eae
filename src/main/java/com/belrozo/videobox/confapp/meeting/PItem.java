package com.belrozo.videobox.confapp.meeting;

import androidx.annotation.NonNull;

/** One passcode rule in the rule checklist: its text, its rule bit and whether the passcode meets it. */
public class PItem {
    /**
     * This starts false, so a rule counts as unmet until it has been checked.
     */
    private boolean correct;
    @NonNull
    private String ruleTxt = "";
    /**
     * This holds one rule bit, 0 until set, so it can be tested with & against the mask that
     * DataRegionManager.getRuleBits returns.
     */
    private long ruleType;

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    @NonNull
    public String getRuleTxt() {
        return ruleTxt;
    }

    public void setRuleTxt(@NonNull String ruleTxt) {
        this.ruleTxt = ruleTxt;
    }

    public long getRuleType() {
        return ruleType;
    }

    public void setRuleType(long ruleType) {
        this.ruleType = ruleType;
    }
}
