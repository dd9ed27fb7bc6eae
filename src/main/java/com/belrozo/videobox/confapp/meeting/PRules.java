/*
 * Builds password rule items from a profile bitmask and checks a candidate password against them.
 * The constructor turns each set bit into an item, with bits 1 through 32 going to the must group
 * and bit 64 to the must-not group, and every item starts unmet. updateRulesItem marks an item met
 * when its bit is clear in the mask computed for the password, and it counts the met must items.
 * The headers and the unmet summary read that state, so they reflect the last update.
 */
package com.belrozo.videobox.confapp.meeting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.dataregion.DataRegionManager;
import com.belrozo.videobox.ptapp.PTUserProfile;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

public class PRules {

  /**
   * Items follow bit order, lowest first, because the constructor tests the bits in rising order.
   */
  private List<PItem> mMustRuleList = new ArrayList<>();

  private List<PItem> mMustNotRuleList = new ArrayList<>();

  /**
   * Count of must items met at the last update; it stays zero until updateRulesItem runs.
   */
  private int mMatchMustNum;


  public PRules(@NonNull PTUserProfile ptUserProfile) {

    mMustRuleList.clear();
    mMustNotRuleList.clear();

    long bitsValue = ptUserProfile.getMeetingPasswordRulesOption();

    // Each item's rule type is its own bit, so updateRulesItem can test it with one mask. Example:
    // a mask of 66 sets bits 2 and 64, which gives one must item and one must-not item.
    if ((bitsValue & 1L) != 0) {
      PItem item = new PItem();
      item.setCorrect(false);
      item.setRuleTxt(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_passcode_rule_only_number_171920));
      item.setRuleType(1L);
      mMustRuleList.add(item);
    }

    if ((bitsValue & 2L) != 0) {
      PItem item = new PItem();
      item.setCorrect(false);
      int minLeanth = ptUserProfile.getMeetingPasswordMinLength();
      item.setRuleTxt(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_password_rule_min_leanth_136699, minLeanth));
      item.setRuleType(2L);
      mMustRuleList.add(item);
    }

    if ((bitsValue & 4L) != 0) {
      PItem item = new PItem();
      item.setCorrect(false);
      item.setRuleTxt(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_password_rule_has_alphabet_136699));
      item.setRuleType(4L);
      mMustRuleList.add(item);
    }

    if ((bitsValue & 8L) != 0) {
      PItem item = new PItem();
      item.setCorrect(false);
      item.setRuleTxt(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_password_rule_has_number_136699));
      item.setRuleType(8L);
      mMustRuleList.add(item);
    }

    if ((bitsValue & 16L) != 0) {
      PItem item = new PItem();
      item.setCorrect(false);
      item.setRuleTxt(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_password_rule_has_special_136699));
      item.setRuleType(16L);
      mMustRuleList.add(item);
    }

    if ((bitsValue & 32L) != 0) {
      PItem item = new PItem();
      item.setCorrect(false);
      item.setRuleTxt(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_password_rule_both_upper_lower_162665));
      item.setRuleType(32L);
      mMustRuleList.add(item);
    }

    if ((bitsValue & 64L) != 0) {
      PItem item = new PItem();
      item.setCorrect(false);
      int consecutiveNum = ptUserProfile.getMeetingPasswordConsecutiveLength();
      item.setRuleTxt(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_password_must_not_item_162665, consecutiveNum));
      item.setRuleType(64L);
      mMustNotRuleList.add(item);
    }

  }

  public void updateRulesItem(@NonNull String pw) {

    mMatchMustNum = 0;
    // A set bit marks its rule as broken. Example: with must items of types 2 and 8 and a mask of
    // 8, item 2 is met, item 8 is not, and the count becomes 1.
    long bitsValue = DataRegionManager.getRuleBits(pw);

    for (PItem pItem : mMustRuleList) {
      pItem.setCorrect((bitsValue & pItem.getRuleType()) == 0);

      if ((bitsValue & pItem.getRuleType()) == 0) {
        mMatchMustNum++;
      }
    }

    // Must-not items use the same test but are not counted.
    for (PItem pItem : mMustNotRuleList) {
      pItem.setCorrect((bitsValue & pItem.getRuleType()) == 0);
    }

  }

  public int getmRuleListSize() {
    return getmMustRuleNum() + getmMustNotRuleNum();
  }

  public int getmMustRuleNum() {
    return mMustRuleList.size();
  }

  public int getmMustNotRuleNum() {
    return mMustNotRuleList.size();
  }

  public int getmMatchMustNum() {
    return mMatchMustNum;
  }

  /**
   * Returns the internal list itself, so a caller that edits it changes this object's rules.
   */
  public List<PItem> getmMustRuleList() {
    return mMustRuleList;
  }

  public List<PItem> getmMustNotRuleList() {
    return mMustNotRuleList;
  }

  @Nullable
  public String getMustRuleHeader() {

    // Formats the met and total must counts, for example 1 and 2 after the update above; returns
    // null when the group is empty.
    if (mMustRuleList.size() > 0) {
      return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_passcode_must_title_171920,
          getmMatchMustNum(), getmMustRuleNum());
    }
    return null;
  }

  @Nullable
  public String getMustNotRuleHeader() {

    if (mMustNotRuleList.size() > 0) {
      return VideoBoxApplication.getNonNullInstance().getString(R.string.zm_passcode_must_not_title_171920);
    }

    return null;
  }

  public StringBuffer getUnmetRules(){
    StringBuffer strBuffer = new StringBuffer();
    StringBuffer strMustNOTBuffer = new StringBuffer();

    // Each unmet text gets a leading comma. Example: unmet must text A and unmet must-not text B
    // give ",A,", then the must-not title, then ",B". When every rule is met, the buffer is empty.
    for (PItem mItem : mMustRuleList) {
      if (!mItem.isCorrect()) {
        strBuffer.append(",").append(mItem.getRuleTxt());
      }
    }

    for (PItem mItem : mMustNotRuleList) {
      if (!mItem.isCorrect()) {
        strMustNOTBuffer.append(",").append(mItem.getRuleTxt());
      }
    }

    // The must-not title is added only when at least one must-not rule is unmet.
    if (strMustNOTBuffer.length() != 0) {
      strBuffer.append(",").append(VideoBoxApplication.getNonNullInstance().getString(R.string.zm_passcode_must_not_title_171920)).append(strMustNOTBuffer);
    }

    return strBuffer;
  }
}
