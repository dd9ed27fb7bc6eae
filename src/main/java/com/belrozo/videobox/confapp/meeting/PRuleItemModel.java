/*
 * Holds one typed list row: an int tag that picks one of four header or item kinds, plus a generic
 * payload. Two models are equal only when both the tag and the payload are equal, and hashCode
 * uses the same pair.
 */
package com.belrozo.videobox.confapp.meeting;

import java.util.Objects;

public class PRuleItemModel<T> {

  public static final int MUST_RULE_HEADER = 0;
  public static final int MUST_RULE_ITEM = 1;
  public static final int MUST_NOT_RULE_HEADER = 2;
  public static final int MUST_NOT_RULE_ITEM = 3;

  public int type;
  public T data;

  public PRuleItemModel(int type, T data) {
    this.type = type;
    this.data = data;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    PRuleItemModel<?> that = (PRuleItemModel<?>) obj;
    return type == that.type &&
        Objects.equals(data, that.data);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, data);
  }
}
