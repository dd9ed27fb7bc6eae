/*
 * Shows and edits a list of contacts stored as JIDs in the notification setting manager's person
 * setting. onActivityCreated reads the stored JIDs and resolves each one to a display name through
 * the messenger. It keeps only the named ones, sorts them by locale collation and binds them to a
 * ContactAdapter that shares the same list object. Adding goes through the contact picker and
 * returns in onActivityResult. Removing works per row or through RemoveAllDialog, which finds this
 * fragment by its class-name tag. Every change is sent to the manager first, then applied to the
 * shared list, followed by notifyDataSetChanged and updateViewVisibility.
 */
package com.belrozo.videobox.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.MMSelectContactsActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.NotificationSettingUI;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.BuddyNameUtil;
import com.belrozo.videobox.ptapp.mm.NotificationSettingMgr;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.view.IMAddrBookItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class NotificationContactsFragment extends ZMDialogFragment implements View.OnClickListener {
  /**
   * The same request code is passed to SimpleActivity.show and to the contact picker, and
   * onActivityResult handles only this code.
   */
  private static final int REQUEST_SELECT_CONTACTS = 1;

  /**
   * ContactAdapter holds this exact list, so each add, remove or clear here must be followed by
   * notifyDataSetChanged for the rows to refresh.
   */
  @NonNull private List<ContactItem> contacts = new ArrayList<>();
  /**
   * Registered in onStart and removed in onStop; its callback only forwards to the base
   * implementation, so updates from elsewhere do not reload the list.
   */
  @NonNull private NotificationSettingUI.SimpleNotificationSettingUIListener settingListener = new NotificationSettingUI.SimpleNotificationSettingUIListener() {
    @Override
    public void OnHLPersonSettingUpdated() {
      super.OnHLPersonSettingUpdated();
    }
  };

  private Button backButton;
  private LinearLayout panelAddContact;
  private ListView listView;
  private ContactAdapter adapter;
  private LinearLayout removeAllPanel;
  private TextView notificationLabel;

  public static void showNotificationContacts(Fragment fragment) {
    Bundle args = new Bundle();
    SimpleActivity.show(fragment, NotificationContactsFragment.class.getName(), args, 0, 3, false,
        REQUEST_SELECT_CONTACTS);
  }

  @Nullable
  public static NotificationContactsFragment findNotificationContacts(FragmentManager fm) {
    return (NotificationContactsFragment) fm.findFragmentByTag(NotificationContactsFragment.class.getName());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Only caches the views: listeners are attached in onStart and data is bound in
    // onActivityCreated, and both rely on these fields being set here.
    View view = inflater.inflate(R.layout.zm_notification_add_contact, container, false);
    backButton = view.findViewById(R.id.btnBack);
    panelAddContact = view.findViewById(R.id.panelAddContact);
    listView = view.findViewById(R.id.listView);
    removeAllPanel = view.findViewById(R.id.panelRemoveAll);
    notificationLabel = view.findViewById(R.id.notification_label);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    NotificationSettingUI.getInstance().addListener(settingListener);
    backButton.setOnClickListener(this);
    panelAddContact.setOnClickListener(this);
    removeAllPanel.setOnClickListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    NotificationSettingUI.getInstance().removeListener(settingListener);
  }

  /**
   * The adapter is only created when the messenger, the manager and the stored list all exist.
   * Otherwise adapter stays null until contacts are added from the picker.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger != null) {
      NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
      if (notificationSettingMgr != null) {
        List<String> contactJids = notificationSettingMgr.getPersonSetting();
        if (contactJids != null) {
          // A JID whose buddy resolves to a null or empty name is left out of the list but stays
          // in the stored setting.
          for (String jid : contactJids) {
            ContactItem contactItem = new ContactItem(zoomMessenger, jid);
            if (!TextUtils.isEmpty(contactItem.getDisplayName())) {
              contacts.add(contactItem);
            }
          }
          sortContacts(contacts);

          adapter = new ContactAdapter(getContext(), contacts);
          listView.setAdapter(adapter);
        }
      }
    }
    // Runs on every path, so when any lookup returned null the list, label and remove-all panel
    // stay hidden.
    updateViewVisibility();

  }

  /**
   * Does nothing for null or for fewer than two items. PRIMARY strength ignores case and accents,
   * so "anna" and "Ánna" compare equal and keep their existing relative order, because
   * Collections.sort is stable.
   */
  private void sortContacts(@Nullable List<ContactItem> contactItems) {
    if (contactItems != null && contactItems.size() >= 2) {
      final Collator collator = Collator.getInstance(ZmLocaleUtils.getLocalDefault());
      collator.setStrength(Collator.PRIMARY);

      Collections.sort(contactItems, new Comparator<ContactItem>() {
        @Override
        public int compare(@NonNull ContactItem s1, @NonNull ContactItem s2) {
          return collator.compare(s1.getDisplayName(), s2.getDisplayName());
        }
      });
    }
  }

  /**
   * The list, the remove-all panel and the label are shown or hidden together; the add-contact
   * panel is never touched and stays reachable.
   */
  private void updateViewVisibility() {
    if (contacts.isEmpty()) {
      listView.setVisibility(View.GONE);
      removeAllPanel.setVisibility(View.GONE);
      notificationLabel.setVisibility(View.GONE);
      return;
    }

    listView.setVisibility(View.VISIBLE);
    removeAllPanel.setVisibility(View.VISIBLE);
    notificationLabel.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(@NonNull View v) {
    int id = v.getId();
    if (id == R.id.btnBack) {
      finishFragment(true);
      return;
    }
    if (id == R.id.panelAddContact) {
      ZoomMessenger zoomMessenger;
      if ((zoomMessenger = PTApp.getInstance().getZoomMessenger()) != null) {
        MMSelectContactsActivity.SelectContactsParamter param = new MMSelectContactsActivity.SelectContactsParamter();
        param.title = getString(R.string.zm_lbl_receive_notifications_add_contacts_31156);
        param.btnOkText = getString(R.string.zm_btn_ok);
        param.isAnimBottomTop = true;
        param.isOnlySameOrganization = false;
        param.isContainsAllInGroup = false;
        param.includeRobot = false;
        param.mFilterZoomRooms = true;
        // The picker's selection limit is the messenger's group limit count.
        int maxGroupUserCount = zoomMessenger.getGroupLimitCount(false);
        param.maxSelectCount = maxGroupUserCount;
        // Current JIDs are passed as pre-selected so the picker shows them as chosen; with an
        // empty list the parameter keeps its default.
        if (!contacts.isEmpty()) {
          ArrayList<String> preSelectedItems = new ArrayList<>();
          for (ContactItem contact : contacts) {
            preSelectedItems.add(contact.getJid());
          }

          param.preSelectedItems = preSelectedItems;
        }

        // The result comes back to onActivityResult under REQUEST_SELECT_CONTACTS.
        MMSelectContactsActivity.show(this, param, REQUEST_SELECT_CONTACTS, null);
      }
      return;
    }
    if (id == R.id.panelRemoveAll) {
      // Only opens the confirmation; the removal itself runs in RemoveAllDialog.confirmRemoveAll.
      RemoveAllDialog.showRemoveAllDialog(getFragmentManager());
    }
  }

  /**
   * Confirmation dialog that keeps no reference to the list fragment; on OK it finds that fragment
   * through the activity's support fragment manager.
   */
  public static class RemoveAllDialog extends ZMDialogFragment {
    private Button okButton = null;

    public static void showRemoveAllDialog(FragmentManager fm) {
      RemoveAllDialog dialog = new RemoveAllDialog();
      dialog.show(fm, RemoveAllDialog.class.getName());
    }

    public RemoveAllDialog() {
      setCancelable(true);
    }

    @Override
    public void onStart() {
      super.onStart();
    }

    @Override
    public void onResume() {
      super.onResume();
      // The cast assumes getDialog returns the ZMAlertDialog built in onCreateDialog. The positive
      // button's click listener is replaced here, once the dialog exists, so OK runs
      // confirmRemoveAll.
      ZMAlertDialog alertDlg = (ZMAlertDialog)getDialog();
      okButton = alertDlg.getButton(DialogInterface.BUTTON_POSITIVE);
      if (okButton != null) {
        okButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            confirmRemoveAll();
          }
        });
      }
    }

    private void confirmRemoveAll() {
      // Each missing piece (activity, fragment manager, list fragment) returns early without
      // dismissing, which leaves the dialog open.
      ZMActivity activity = (ZMActivity) getActivity();
      if (activity == null) {
        return;
      }
      FragmentManager fm = activity.getSupportFragmentManager();
      if (fm == null) {
        return;
      }

      NotificationContactsFragment notificationContacts = NotificationContactsFragment.findNotificationContacts(fm);
      if (notificationContacts == null) {
        return;
      }

      // The contacts are removed before the dialog is dismissed; dismissAllowingStateLoss also
      // works if the state was already saved.
      notificationContacts.removeAllContacts();
      dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The positive button's listener here does nothing; its real click handling is set on the
      // button in onResume.
      return new ZMAlertDialog.Builder(getActivity())
              .setTitle(R.string.zm_lbl_receive_notifications_remove_all_31156)
              .setMessage(R.string.zm_lbl_receive_notification_remove_all_msg_31156)
              .setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(@NonNull DialogInterface dialog, int which) {
                  dialog.cancel();
                }
              })
              .setPositiveButton(R.string.zm_lbl_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
              })
              .create();
    }
  }

  /**
   * Throughout this file applyPersonSetting takes additions as the first argument and removals as
   * the second, so this sends every listed JID as a removal. The local list is cleared even when
   * the manager is missing.
   */
  public void removeAllContacts() {
    NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
    if (notificationSettingMgr != null) {
      List<String> items = new ArrayList<>();
      for (ContactItem contact : contacts) {
        items.add(contact.getJid());
      }
      notificationSettingMgr.applyPersonSetting(null, items);
    }

    contacts.clear();
    adapter.notifyDataSetChanged();

    updateViewVisibility();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    switch (requestCode) {
      case REQUEST_SELECT_CONTACTS:
        if (resultCode != Activity.RESULT_OK) {
          return;
        }

        if (data == null) {
          return;
        }

        // Unchecked cast of the picker's "selectedItems" extra; a missing extra yields null and
        // skips straight to updateViewVisibility.
        ArrayList<IMAddrBookItem> selectedItems = (ArrayList<IMAddrBookItem>)
            data.getSerializableExtra("selectedItems");

        ZoomMessenger zoomMessenger;
        // With no messenger, names cannot be resolved, so this returns before any state or
        // visibility change.
        if ((zoomMessenger = PTApp.getInstance().getZoomMessenger()) == null) {
          return;
        }

        if (selectedItems != null) {
          List<String> items = new ArrayList<>();
          // Every selected JID is sent to the manager as an addition, but only those with a
          // non-empty display name enter the list.
          for (IMAddrBookItem selectedItem : selectedItems) {
            items.add(selectedItem.getJid());
            ContactItem contactItem = new ContactItem(zoomMessenger, selectedItem.getJid());
            if (!TextUtils.isEmpty(contactItem.getDisplayName())) {
              contacts.add(contactItem);
            }
          }
          sortContacts(contacts);

          NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
          if (notificationSettingMgr != null) {
            notificationSettingMgr.applyPersonSetting(items, null);
          }

          // The adapter is created here when onActivityCreated could not create it; otherwise the
          // shared list was already changed in place and only needs a refresh.
          if (adapter == null) {
            adapter = new ContactAdapter(getContext(), contacts);
            listView.setAdapter(adapter);
          } else {
            adapter.notifyDataSetChanged();
          }
        }

        updateViewVisibility();
        break;
    }
  }

  /**
   * Holds a JID and the display name resolved once, when the item is built; the name is not
   * refreshed later.
   */
  private final class ContactItem {
    private String jid;
    @Nullable
    private String displayName;

    public ContactItem(@NonNull ZoomMessenger zoomMessenger, @NonNull String jid) {
      this.jid = jid;
      this.displayName = BuddyNameUtil.getBuddyDisplayName(zoomMessenger.getBuddyWithJID(jid), null);
    }

    public final String getJid() {
      return jid;
    }

    private void setJid(String jid) {
      this.jid = jid;
    }

    @Nullable
    public final String getDisplayName() {
      return displayName;
    }

    private void setDisplayName(@Nullable String displayName) {
      this.displayName = displayName;
    }

  }

  /**
   * Adapter over the fragment's shared contacts list; item ids are just positions.
   */
  private final class ContactAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ContactItem> items;

    public ContactAdapter(@NonNull Context context, @NonNull List<ContactItem> items) {
      inflater = LayoutInflater.from(context);
      this.items = items;
    }

    @Override
    public final int getCount() {
      return items.size();
    }

    @Override
    public final Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
      return position;
    }

    @Override
    @Nullable
    public final View getView(final int position, @Nullable View convertView, ViewGroup parent) {
      // Reuses convertView when given, but rebinds the name and the delete listener every time, so
      // the captured position matches the row being shown.
      if (convertView == null)
        convertView = inflater.inflate(R.layout.zm_notification_contact_list_item, parent, false);
      TextView contactName = convertView.findViewById(R.id.zm_notification_contact_list_item_name);
      ImageView deleteBtn = convertView.findViewById(R.id.zm_notification_contact_list_item_delete_btn);
      contactName.setText(items.get(position).getDisplayName());
      // The JID is sent to the manager as a single-item removal, then the entry is dropped from
      // the shared list by position. The list is updated even without a manager, and
      // notifyDataSetChanged rebinds the rows so no stale position is kept.
      deleteBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          NotificationSettingMgr notificationSettingMgr = PTApp.getInstance().getNotificationSettingMgr();
          if (notificationSettingMgr != null) {
            List<String> items = new ArrayList<>();
            items.add(ContactAdapter.this.items.get(position).getJid());
            notificationSettingMgr.applyPersonSetting(null, items);
          }
          ContactAdapter.this.items.remove(position);
          ContactAdapter.this.notifyDataSetChanged();
          updateViewVisibility();
        }
      });
      return convertView;
    }
  }
}
