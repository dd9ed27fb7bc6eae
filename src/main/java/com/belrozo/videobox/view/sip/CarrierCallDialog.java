/*
 * Shows a dialog that asks for a phone number and moves the SIP call named by the "callId"
 * argument to that carrier number. The static helpers add or remove one instance, tagged with the
 * class name. onCreate reads the call ID, and onCreateDialog builds the alert: it pre-fills the
 * number, sets up focus with either the soft keyboard or screen-reader announcements, and wires
 * the buttons. On confirm the number is checked, saved to preferences, formatted and passed to the
 * call manager. A failure opens an error dialog.
 */
package com.belrozo.videobox.view.sip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.ErrorMsgConfirmDialog;
import com.belrozo.videobox.view.PhoneNumberFormatter;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmKeyboardUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

public class CarrierCallDialog extends ZMDialogFragment {

  /**
   * Built in onCreateDialog and read by the button listeners, updateConfirmButton and onPause,
   * each of which checks it for null first.
   */
  @Nullable
  private ZMAlertDialog alertDialog = null;
  private String callId;

  public static void showCarrierDialog(@Nullable ZMActivity zMActivity, @Nullable String str) {
    // Does nothing for a null or empty call ID or a null activity. The lookup by tag keeps at most
    // one instance attached, so a second call while one is present is ignored.
    // commitAllowingStateLoss lets the add run even after the activity has saved its state.
    if (!TextUtils.isEmpty(str) && zMActivity != null) {
      String name = CarrierCallDialog.class.getName();
      if (zMActivity.getSupportFragmentManager().findFragmentByTag(name) == null) {
        Bundle bundle = new Bundle();
        bundle.putString("callId", str);
        CarrierCallDialog carrierCallDialog = new CarrierCallDialog();
        carrierCallDialog.setArguments(bundle);
        zMActivity.getSupportFragmentManager().beginTransaction().add(carrierCallDialog, name)
            .commitAllowingStateLoss();
      }
    }
  }

  public static void dismissCarrierDialog(@Nullable ZMActivity zMActivity) {
    if (zMActivity != null) {
      // Finds the dialog by the same class-name tag that showCarrierDialog uses, and does nothing
      // if none is attached.
      ZMDialogFragment zMDialogFragment = (ZMDialogFragment) zMActivity.getSupportFragmentManager()
          .findFragmentByTag(CarrierCallDialog.class.getName());
      if (zMDialogFragment != null) {
        zMDialogFragment.dismissAllowingStateLoss();
      }
    }
  }

  public void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    // callId stays null when the dialog was created without arguments.
    if (getArguments() != null) {
      this.callId = getArguments().getString("callId");
    }
  }

  @NonNull
  public Dialog onCreateDialog(@Nullable Bundle bundle) {
    View inflate = View.inflate(new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material), R.layout.fragment_call_to_carrier, null);
    final EditText editText = (EditText) inflate.findViewById(R.id.editNumber);
    // Pre-fills the field with the number from the call manager and puts the cursor at its end.
    String b = CmmSIPCallManager.getInstance().getCarrierNumber(getActivity());
    if (b != null) {
      editText.setText(b);
      editText.setSelection(b.length());
    }
    // With spoken feedback on, the field reads its number character by character, or its hint when
    // empty. Two delayed steps follow: the title is announced after 1 s, then 2 s later focus
    // moves to the field and the hint is announced. With spoken feedback off, focus moves to the
    // field after 300 ms and the keyboard opens only if the field is empty.
    if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(getActivity())) {
      inflate.setFocusable(true);
      inflate.setFocusableInTouchMode(true);
      editText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
          super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
          String obj = editText.getText().toString();
          if (obj.length() <= 0) {
            if (editText.getHint() != null) {
              obj = editText.getHint().toString();
            }
          } else {
            // separate the characters so the screen reader reads the number digit by digit
            obj = ZmStringUtils.digitJoin(obj.split(""), ",");
          }
          accessibilityNodeInfo.setText(obj);
          accessibilityNodeInfo.setContentDescription(obj);
        }
      });
      editText.postDelayed(new Runnable() {
        public void run() {
          // Skips the announcement if the fragment is no longer attached when the delayed task
          // runs.
          if (CarrierCallDialog.this.getContext() != null) {
            ZmAccessibilityUtils.announceForAccessibilityCompat(editText, CarrierCallDialog.this.getContext().getString(R.string.zm_pbx_switch_to_carrier_title_102668));
          }
          editText.postDelayed(new Runnable() {
            public void run() {
              editText.requestFocus();
              if (CarrierCallDialog.this.getContext() != null) {
                ZmAccessibilityUtils.announceForAccessibilityCompat(editText, editText.getHint());
              }
            }
          }, 2000);
        }
      }, 1000);
    } else {
      editText.postDelayed(new Runnable() {
        public void run() {
          editText.requestFocus();
          if (editText.getText().length() <= 0) {
            ZmKeyboardUtils.openSoftKeyboard(CarrierCallDialog.this.getActivity(), editText, 2);
          }
        }
      }, 300);
    }
    this.alertDialog = new ZMAlertDialog.Builder(getActivity()).setView(inflate).setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
        if (CarrierCallDialog.this.alertDialog != null) {
          ZmKeyboardUtils.closeSoftKeyboard(CarrierCallDialog.this.getActivity(), CarrierCallDialog.this.alertDialog.getCurrentFocus());
        }
      }
    }).setPositiveButton(R.string.zm_pbx_switch_button_102668, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialogInterface, int i) {
        if (CarrierCallDialog.this.alertDialog != null) {
          ZmKeyboardUtils.closeSoftKeyboard(CarrierCallDialog.this.getActivity(), CarrierCallDialog.this.alertDialog.getCurrentFocus());
        }
        // Input that is empty after trimming returns with no message.
        String trim = editText.getText().toString().trim();
        if (TextUtils.isEmpty(trim) || CarrierCallDialog.this.alertDialog == null) {
          return;
        }
        // A valid number is stored in the "zoom_phone" preference file before the switch is tried,
        // so it is kept even if the switch fails. An invalid number and a refused switch each show
        // an error, with different messages and error kinds (0 and 1).
        if (PhoneNumberFormatter.isValidPhoneNumber(trim)) {
          PreferenceUtil.writeString(PreferenceUtil.getPreferenceFile("zoom_phone"), "sip_switch_to_carrier_number", trim);
          String f = PhoneNumberFormatter.formatPhoneNumber(trim);
          if (CmmSIPCallManager.getInstance().switchToCarrier(CarrierCallDialog.this.callId, f)) {
            // The host is told of success only when it is a SipInCallActivity.
            if (CarrierCallDialog.this.getActivity() instanceof SipInCallActivity) {
              ((SipInCallActivity) CarrierCallDialog.this.getActivity()).onSwitchToCarrierSuccess();
            }
            return;
          }
          Resources resources = CarrierCallDialog.this.alertDialog.getContext().getResources();
          String string = resources.getString(R.string.zm_sip_callout_failed_27110);
          String string2 = resources.getString(R.string.zm_pbx_switch_to_carrier_error_des_102668);
          CarrierCallDialog.this.showErrorDialog(string, string2, 1);
          return;
        }
        Resources resources2 = CarrierCallDialog.this.alertDialog.getContext().getResources();
        String string3 = resources2.getString(R.string.zm_sip_callout_failed_27110);
        String string4 = resources2.getString(R.string.zm_pbx_call_failed_msg_102668);
        CarrierCallDialog.this.showErrorDialog(string3, string4, 0);
      }
    }).create();
    // Tapping outside the dialog does not close it.
    this.alertDialog.setCanceledOnTouchOutside(false);
    editText.addTextChangedListener(new TextWatcher() {
      public void afterTextChanged(Editable editable) {
        CarrierCallDialog.this.updateConfirmButton(editable);
      }

      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
      }

      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
      }
    });
    // Posted so it runs once the dialog is shown and getButton can return the button. The
    // pre-filled text was set before the watcher was added and so never reached it; this call sets
    // the button state for that text.
    editText.post(new Runnable() {
      public void run() {
        CarrierCallDialog.this.updateConfirmButton(editText.getText());
      }
    });
    return this.alertDialog;
  }

  private void updateConfirmButton(CharSequence charSequence) {
    if (this.alertDialog != null) {
      // -1 is DialogInterface.BUTTON_POSITIVE, the switch button. Any non-empty text enables it,
      // spaces only included, and the click handler then ignores such text after trimming.
      Button button = this.alertDialog.getButton(-1);
      if (button != null) {
        button.setEnabled(charSequence.length() > 0);
      }
    }
  }

  private void showErrorDialog(String str, String str2, int i) {
    ErrorMsgConfirmDialog.ErrorInfo errorInfo = new ErrorMsgConfirmDialog.ErrorInfo(str, str2, i);
    errorInfo.setFinishActivityOnDismiss(false);
    // The host is cast to ZMActivity. With setFinishActivityOnDismiss(false), the host activity
    // keeps running when the error dialog is closed.
    ErrorMsgConfirmDialog.show((ZMActivity) getActivity(), errorInfo);
  }

  /**
   * Hides the soft keyboard whenever the fragment pauses.
   */
  public void onPause() {
    super.onPause();
    if (this.alertDialog != null) {
      ZmKeyboardUtils.closeSoftKeyboard(getActivity(), this.alertDialog.getCurrentFocus());
    }
  }
}
