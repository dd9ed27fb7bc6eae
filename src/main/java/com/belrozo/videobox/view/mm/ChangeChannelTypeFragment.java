/*
 * Lets the user switch a chat group between private and public. Tapping the panel for the other
 * type calls saveGroupType, which sends a property change through ZoomMessenger and shows a
 * waiting dialog. The messenger listener registered in onCreateView then queues a
 * ChannelTypeUpdateAction, whose run calls onModifyGroupResult to close the dialog and either
 * reread the type or show an error toast. isPublic and groupId are shared by all these paths, and
 * the two check icons are set from isPublic each time it is assigned.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.EventTaskManager;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.videomeetings.R;

public class ChangeChannelTypeFragment extends ZMDialogFragment {
  public static final String ARG_PUBLIC_CHANNEL = "public_channel";

  public static final String ARG_GROUP_ID = "group_id";

  ImageView privateTypeIcon;
  ImageView publicTypeIcon;

  /**
   * Current type of the group. It is seeded from ARG_PUBLIC_CHANNEL and reread from the group
   * property after a successful save. It is used both to ignore taps on the already selected panel
   * and as the value that saveGroupType inverts.
   */
  boolean isPublic = false;

  String groupId;

  /**
   * Dialog shown while a save is pending. It is a fallback handle, used only when no fragment is
   * found under the "WaitingDialog" tag, and it is cleared once dismissed.
   */
  @Nullable
  ZMDialogFragment waitingDialog;

  @NonNull
  private ZoomMessengerUI.IZoomMessengerUIListener zoomMessengerUIListener =
      new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
        @Override
        public void onGroupAction(int action, @NonNull GroupAction groupAction, String extra) {
          // Events for other groups are ignored, so only changes to this fragment's groupId reach
          // the result handler.
          if (!ZmStringUtils.isSameString(groupAction.getGroupId(), groupId)) {
            return;
          }

          ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
          if (zoomMessenger == null) {
            return;
          }

          if (zoomMessenger.getMyself() == null) {
            return;
          }

          // The result is not handled here but queued under the "ZMChannelTypeFragment" key; the
          // queued action later passes the action code to onModifyGroupResult as the result.
          EventTaskManager taskManager = getEventTaskManager();
          if (taskManager != null) {
            taskManager.pushLater(
                "ZMChannelTypeFragment",
                new ChannelTypeUpdateAction(
                    ChangeChannelTypeFragment.this, "GroupAction.GROUP_TYPE", action, groupAction));
          }
        }
      };

  /**
   * Handles a save result code: 0 means success, 10 a disconnect and anything else a generic
   * failure. Whenever a fragment manager exists, the waiting dialog is closed first, so a failure
   * does not leave it on screen.
   */
  void onModifyGroupResult(int groupAction) {
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager != null) {
      ZMDialogFragment fragment =
          (ZMDialogFragment) fragmentManager.findFragmentByTag("WaitingDialog");
      if (fragment != null) {
        fragment.dismissAllowingStateLoss();
      } else if (waitingDialog != null) {
        try {
          waitingDialog.dismissAllowingStateLoss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      waitingDialog = null;
    }

    if (groupAction == 0) {
      if (!ZmStringUtils.isEmptyOrNull(groupId)) {
        ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
        if (zoomMessenger == null) {
          return;
        }

        ZoomGroup group = zoomMessenger.getGroupById(groupId);
        if (group == null) {
          return;
        }

        // The new type is read back from the group rather than flipped locally. If the property is
        // null, isPublic keeps its old value and the icons are redrawn unchanged.
        IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
        if (groupProperty != null) {
          isPublic = groupProperty.getIsPublic();
        }

        privateTypeIcon.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
        publicTypeIcon.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);
      }
    } else {
      showSaveError(groupAction);
    }
  }

  /**
   * Performs the same reread as the success path of onModifyGroupResult, without touching the
   * waiting dialog. It returns quietly if the id, messenger or group is missing.
   */
  private void refreshTypeIcons() {
    if (ZmStringUtils.isEmptyOrNull(groupId)) {
      return;
    }

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }

    ZoomGroup group = zoomMessenger.getGroupById(groupId);
    if (group == null) {
      return;
    }

    IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
    if (groupProperty != null) {
      isPublic = groupProperty.getIsPublic();
    }

    privateTypeIcon.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
    publicTypeIcon.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);
  }

  final void showSaveError(int result) {
    Context activity = getActivity();
    if (activity == null) {
      return;
    }

    // For example, onModifyGroupResult(10) shows the disconnected toast, while showSaveError(1)
    // from saveGroupType falls through to the generic save-failure message.
    if (result == 10) {
      showDisconnectedToast();
    } else {
      String message = activity.getString(R.string.zm_mm_description_save_failure_msg_108993);
      Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
  }

  private void showDisconnectedToast() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    Toast.makeText(activity, R.string.zm_msg_disconnected_try_again, Toast.LENGTH_LONG).show();
  }

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zm_change_channel_type, null);
    Bundle args = getArguments();

    if (args != null) {
      // Without arguments, isPublic stays false and groupId stays null, so every later save stops
      // at its empty-id check.
      isPublic = args.getBoolean(ARG_PUBLIC_CHANNEL);
      groupId = args.getString(ARG_GROUP_ID);
    }

    privateTypeIcon = (ImageView) view.findViewById(R.id.imgPrivateGroupType);
    publicTypeIcon = (ImageView) view.findViewById(R.id.imgPublicGroupType);

    View panelPrivateGroup = view.findViewById(R.id.panelPrivateGroup);
    View panelPublicGroup = view.findViewById(R.id.panelPublicGroup);

    panelPublicGroup.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping the panel of the type already in effect does nothing; only the other panel
            // starts a save.
            if (isPublic) {
              return;
            }
            saveGroupType();
          }
        });

    panelPrivateGroup.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!isPublic) {
              return;
            }
            saveGroupType();
          }
        });

    // Registered here and removed in onDestroyView, so results stop arriving once the view is
    // destroyed.
    ZoomMessengerUI.getInstance().addListener(zoomMessengerUIListener);
    // The initial icons come from the launch argument, not from the stored group.
    privateTypeIcon.setVisibility(isPublic ? View.INVISIBLE : View.VISIBLE);
    publicTypeIcon.setVisibility(isPublic ? View.VISIBLE : View.INVISIBLE);

    View btnBack = view.findViewById(R.id.btnBack);
    btnBack.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finishFragment(true);
          }
        });

    return view;
  }

  /**
   * Packs the group id and current type under the keys read back in onCreateView, then opens this
   * fragment through SimpleActivity.
   */
  public static void launch(
      @Nullable Fragment fragment, String groupId, boolean isPublicChannel) {
    Bundle args = new Bundle();
    args.putString(ARG_GROUP_ID, groupId);
    args.putBoolean(ARG_PUBLIC_CHANNEL, isPublicChannel);

    SimpleActivity.show(
        fragment,
        ChangeChannelTypeFragment.class.getName(),
        args,
        0,
        true,
        false,
        0);
  }

  /**
   * Requests the opposite of the current type by passing !isPublic. Every other property is copied
   * from the group, so only the type and possibly the same-org restriction change.
   */
  private void saveGroupType() {
    if (ZmStringUtils.isEmptyOrNull(groupId)) {
      return;
    }

    ZoomMessenger zoomMessenger = PTApp.getInstance().getZoomMessenger();
    if (zoomMessenger == null) {
      return;
    }

    ZoomGroup group = zoomMessenger.getGroupById(groupId);
    if (group == null) {
      return;
    }

    IMProtos.zGroupProperty groupProperty = group.getGroupProperty();
    if (groupProperty == null) {
      // A missing property is reported with code 1, which shows the generic save-failure toast.
      showSaveError(1);
      return;
    }

    // Switching to public forces same-org restriction when external contacts are not allowed.
    boolean isRestrict = groupProperty.getIsRestrictSameOrg();
    // For example, a private group (isPublic false) in an account that disallows external contacts
    // in public rooms is saved as public with isRestrict true. Going from public to private keeps
    // the stored restriction.
    if (isPublic || zoomMessenger.isAllowAddExternalContactToPublicRoom()) {
      isRestrict = groupProperty.getIsRestrictSameOrg();
    } else {
      isRestrict = true;
    }

    boolean rst =
        zoomMessenger.modifyGroupProperty(
            groupId,
            group.getGroupName(),
            group.getGroupDesc(),
            !isPublic,
            isRestrict,
            groupProperty.getIsNewMemberCanSeeMessageHistory(),
            groupProperty.getIsMuc(),
            groupProperty.getIsExternalUsersCanAddExternalUsers(),
            groupProperty.getAnnounceType(),
            groupProperty.getAnnouncersList());
    // The waiting dialog appears only when the request was accepted; a false return leaves the
    // screen unchanged and shows no message.
    if (rst) {
      showWaitingDialog();
    }
  }

  private void showWaitingDialog() {
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager == null) {
      return;
    }
    waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
    waitingDialog.setCancelable(true);
    // This tag must match the one looked up when the dialog is dismissed.
    waitingDialog.show(fragmentManager, "WaitingDialog");
  }

  /**
   * Performs the same dismissal steps as the start of onModifyGroupResult: tag lookup first, then
   * the stored reference, then the field is cleared.
   */
  private void dismissWaitingDialog() {
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager == null) {
      return;
    }

    ZMDialogFragment fragment =
        (ZMDialogFragment) fragmentManager.findFragmentByTag("WaitingDialog");
    if (fragment != null) {
      fragment.dismissAllowingStateLoss();
    } else if (waitingDialog != null) {
      try {
        waitingDialog.dismissAllowingStateLoss();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    waitingDialog = null;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    ZoomMessengerUI.getInstance().removeListener(zoomMessengerUIListener);
  }
}
