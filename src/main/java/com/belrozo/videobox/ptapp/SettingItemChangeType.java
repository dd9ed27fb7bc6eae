/*
 * Integer codes telling whether a setting item was added or removed.
 */
package com.belrozo.videobox.ptapp;

public interface SettingItemChangeType {
  int SETTING_ITEM_TYPE_NOT_SET = 0;
  int SETTING_ITEM_TYPE_ADD = 1;
  int SETTING_ITEM_TYPE_REMOVE = 2;
}
