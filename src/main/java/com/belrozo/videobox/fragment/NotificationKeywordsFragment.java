/*
 * Edits a comma-separated keyword setting held by the notification setting manager.
 * onActivityCreated loads the stored keywords into the `keywords` field and shows them joined by
 * commas. On save, the text is split on commas and cleaned of empty entries and case-only
 * duplicates. If nothing was stored, the whole list is sent as additions; otherwise add and remove
 * diffs against the loaded list are sent. The screen closes through dismiss on back, at the end of
 * a save, or when the keyword-update callback fires while the listener is registered between
 * onStart and onStop.
 */
package com.belrozo.videobox.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.videomeetings.R;

public class NotificationKeywordsFragment extends ZMDialogFragment implements View.OnClickListener {

  /**
   * The stored list as loaded in onActivityCreated; it stays null without a manager and serves as
   * the baseline for the save diff.
   */
  @Nullable
  private List<String> keywords;
  @NonNull
  private NotificationSettingUI.SimpleNotificationSettingUIListener settingListener = new NotificationSettingUI.SimpleNotificationSettingUIListener() {
    @Override
    public void OnKeyWordSettingUpdated() {
      super.OnKeyWordSettingUpdated();
      dismiss();
    }
  };

  private Button backButton;
  private TextView saveButton;
  private TextView titleView;
  private EditText keywordEditText;

  public static void showNotificationKeywords(@Nullable Fragment parentFragment) {
    Bundle args = new Bundle();
    SimpleActivity.show(parentFragment, NotificationKeywordsFragment.class.getName(), args, 0, 3, false, 0);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zm_notification_add_keywords, container, false);
    backButton = view.findViewById(R.id.btnBack);
    saveButton = view.findViewById(R.id.viewRight);
    titleView = view.findViewById(R.id.txtTitle);
    keywordEditText = view.findViewById(R.id.zm_notification_keywords_editText);
    backButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    NotificationSettingUI.getInstance().addListener(settingListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    NotificationSettingUI.getInstance().removeListener(settingListener);
  }

  @Override
  public void dismiss() {
    ZmKeyboardUtils.closeSoftKeyboard(getActivity(), getView());
    finishFragment(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
    if (notificationSettingMgr != null) {
      keywords = notificationSettingMgr.getKeywordSetting();
    }

    if (keywords != null && !keywords.isEmpty()) {
      // Joins with a bare comma, e.g. ["a","b"] becomes "a,b", the same separator that onClick
      // splits on.
      StringBuffer friendlyKeyworkds = new StringBuffer();
      for (int i = 0; i < keywords.size(); i++) {
        if (i == 0) {
          friendlyKeyworkds.append(keywords.get(i));
        } else {
          friendlyKeyworkds.append(",").append(keywords.get(i));
        }
      }

      keywordEditText.setText(friendlyKeyworkds.toString());
      keywordEditText.setSelection(friendlyKeyworkds.length());
    }
  }

  @Override
  public void onClick(@NonNull View v) {
    int id = v.getId();
    // Back skips straight to dismiss at the end; any id other than back or save is ignored.
    if (id != R.id.btnBack) {
      if (id != R.id.viewRight) {
        return;
      }
      String userKeywords = keywordEditText.getText().toString();
      ZoomMessenger zoomMessenger;
      if ((zoomMessenger = PTApp.getInstance().getZoomMessenger()) == null) {
        return;
      }

      // With no messenger or a poor connection the save returns early and the screen stays open
      // with the text unchanged.
      if (!zoomMessenger.isConnectionGood()) {
        return;
      }

      // Entries are not trimmed. For "Foo,,foo, bar" the split gives ["Foo","","foo"," bar"], the
      // map keeps keys "foo" and " bar", and the result is ["Foo"," bar"].
      List<String> currentKeywords = Arrays.asList(userKeywords.split(","));
      if (!currentKeywords.isEmpty()) {
        // Drop empty entries and duplicates that differ only in case, keeping the first spelling
        Map<String, String> keywordsMap = new LinkedHashMap<>();
        for (String keyword : currentKeywords) {
          String keywordItem = keyword;
          if (!TextUtils.isEmpty(keywordItem)) {
            if (!keywordsMap.containsKey(keywordItem.toLowerCase())) {
              keywordsMap.put(keywordItem.toLowerCase(), keywordItem);
            }
          }
        }
        if (keywordsMap.isEmpty()) {
          currentKeywords = new ArrayList<>();
        } else {
          currentKeywords = new ArrayList<>(keywordsMap.values());
        }
      }

      NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
      if (notificationSettingMgr != null) {
        // With no baseline, every cleaned keyword is sent as an addition and removals are null; an
        // emptied field sends an empty list.
        if (keywords == null || keywords.isEmpty()) {
          notificationSettingMgr.applyKeyword(currentKeywords, null);
        } else {
          List<String> addKeywords = new ArrayList<>();
          List<String> removeKeywords = new ArrayList<>();
          // The diff uses exact, case-sensitive matching: stored ["Foo"] and new ["foo"] give
          // additions ["foo"] and removals ["Foo"].
          for (String keyword : currentKeywords) {
            if (!keywords.contains(keyword)) {
              addKeywords.add(keyword);
            }
          }

          for (String keyword : keywords) {
            if (!currentKeywords.contains(keyword)) {
              removeKeywords.add(keyword);
            }
          }

          notificationSettingMgr.applyKeyword(addKeywords, removeKeywords);
        }
      }
    }

    // Reached on back and at the end of every save that passed the connection checks, including
    // when the manager is missing.
    dismiss();
  }
}
