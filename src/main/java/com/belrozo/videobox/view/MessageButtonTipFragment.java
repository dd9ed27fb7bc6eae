/*
 * Shows a tip bubble with an optional title, a message and an optional action button, and finds or
 * dismisses it by fragment tag. Every static show helper funnels its arguments into
 * createAndShowTip, which packs them under fixed Bundle keys on a new fragment and calls show with
 * the tag and delay. The framework later calls onCreateTip, which reads the same keys back to
 * build the content view and the ZMTip. A click on the action button dismisses the fragment, and
 * isShowing and dismissTip look the instance up by the tag it was shown with.
 */
package com.belrozo.videobox.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public final class MessageButtonTipFragment extends ZMTipFragment implements View.OnClickListener {

  /**
   * Assigned in onCreateTip and compared by identity in onClick, so only a click on this exact
   * view dismisses the tip.
   */
  private android.widget.TextView actionButton;

  public static void showMessage(final FragmentManager fm, final String tag, final String title,
      final String msg) {
    // Passing an empty button string makes onCreateTip hide the action button, and the zero delay
    // goes straight to show.
    showMessageWithButtonDelayed(fm, tag, title, msg, "", 0L);
  }

  private static void showMessageDelayed(final FragmentManager fm, final String tag, final String title,
      final String msg, final long delay) {
    showMessageWithButtonDelayed(fm, tag, "", title, msg, delay);
  }

  private static void showMessageWithButton(final FragmentManager fm, final String tag, final String title,
      final String msg, final String btn) {
    showMessageWithButtonDelayed(fm, tag, title, msg, btn, 0L);
  }

  private static void showMessageWithButtonDelayed(final FragmentManager fm, final String tag, final String title,
      final String msg, final String btn, final long delay) {
    // Gravity -1 and padding 0 equal the defaults onCreateTip falls back to when those keys are
    // missing, and anchor and arrow direction are both passed as 0.
    createAndShowTip(fm, tag, -1, 0,  title, msg, btn, 0, 0, delay);
  }

  private static void showTip(final FragmentManager fm, final String tag, final int gravity,
      final int padding, final String title, final String msg) {
    showTipInternal(fm, tag, gravity, padding, "", title, msg);
  }

  private static void showTipWithButton(final FragmentManager fm, final String tag, final int gravity,
      final int padding, final String title, final String msg, final String button) {
    showTipInternal(fm, tag, gravity, padding, title, msg, button);
  }

  private static void showTipInternal(final FragmentManager fm, final String tag, final int gravity,
      final int padding, final String title, final String msg, final String button) {
    createAndShowTip(fm, tag,  gravity, padding, title, msg, button, 0, 0, 0L);
  }

  private static void showTipAt(final FragmentManager fm, final String tag, final String title,
      final String msg, final String button, final int anchor,
      final int arrowDirection) {
    createAndShowTip(fm, tag,  -1, 0, title, msg, button, anchor, arrowDirection, 0L);
  }

  private static void createAndShowTip(final FragmentManager fm, final String tag, final int gravity,
      final int padding, final String title, final String msg, final String button, final int anchor,
      final int arrowDirection, final long delay) {
    // These key strings must match the ones onCreateTip reads; a mismatched key would make the
    // reader get null for strings or the getInt default for numbers.
    final Bundle data = new Bundle();
    data.putString("title", title);
    data.putString("message", msg);
    data.putString("button", button);
    data.putInt("anchor", anchor);
    data.putInt("arrowDirection", arrowDirection);
    data.putInt("gravity", gravity);
    data.putInt("padding", padding);
    MessageButtonTipFragment messageTip = new MessageButtonTipFragment();
    messageTip.setArguments(data);
    messageTip.show(fm, tag, delay);
  }

  // 检测tip实例是否存在
  public static boolean isShowing(final FragmentManager fm, final String tag) {
    Fragment fragment = fm.findFragmentByTag(tag);
    // instanceof is false for null, so an unknown tag returns false, and so does a fragment of
    // another class registered under the same tag.
    if (fragment instanceof MessageButtonTipFragment) {
      return true;
    }
    return false;
  }

  // 移除显示的tip
  public static boolean dismissTip(final FragmentManager fm, final String tag) {
    Fragment fragment = fm.findFragmentByTag(tag);
    // Returns true only after dismissing an instance of this class; a missing tag or a different
    // fragment type is left alone and yields false.
    if (fragment instanceof MessageButtonTipFragment) {
      ((MessageButtonTipFragment) fragment).dismiss();
      return true;
    }

    return false;
  }


  @Override
  public final ZMTip onCreateTip(@NonNull Context ctx, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
    // createAndShowTip sets the arguments before show, and every read below relies on that Bundle
    // being present.
    Bundle data = getArguments();
    String title = data.getString("title");
    String message = data.getString("message");
    String button = data.getString("button");
    int anchor = data.getInt("anchor");
    int arrowDirection = data.getInt("arrowDirection");
    // Explicit defaults of -1 and 0 mirror what the message helpers pass, so a Bundle without
    // these keys lays out the same way.
    int gravity = data.getInt("gravity", -1);
    int padding = data.getInt("padding", 0);
    View content = inflater.inflate(R.layout.zm_normal_message_button_tip, null);

    TextView txtTitle = content.findViewById(R.id.txtTitle);
    TextView txtMessage = content.findViewById(R.id.txtMessage);
    actionButton = content.findViewById(R.id.txtButton);
    if (actionButton != null) {
      actionButton.setOnClickListener(this);
    }

    txtTitle.setFocusable(false);
    txtMessage.setFocusable(false);

    // A null or empty title removes the title view with GONE so it takes no space; the message
    // text is set whatever its value.
    if (ZmStringUtils.isEmptyOrNull(title)) {
      txtTitle.setVisibility(View.GONE);
    } else {
      txtTitle.setText(title);
    }

    txtMessage.setText(message);

    // Same rule for the button: for example showMessage passes "", so the button is gone and the
    // tip can only be closed by other means such as dismissTip.
    if (ZmStringUtils.isEmptyOrNull(button)) {
      actionButton.setVisibility(View.GONE);
    } else {
      actionButton.setText(button);
    }

    Activity activity = getActivity();
    // The anchor is looked up by id in the hosting activity's view tree, and the result is handed
    // to setAnchor together with arrowDirection.
    View anchorView = activity.findViewById(anchor);
    ZMTip tip = new ZMTip(ctx);
    // Gravity and padding from the arguments position the tip before the content is added.
    tip.setLayoutGravity(gravity, padding);
    tip.addView(content);
    tip.setAnchor(anchorView, arrowDirection);
    tip.setBackgroundColor(ctx.getResources().getColor(R.color.zm_message_tip_background));
    tip.setBorderColor(ctx.getResources().getColor(R.color.zm_message_tip_border));
    tip.setShadow(4.0f, 0, 0, ctx.getResources().getColor(R.color.zm_message_tip_shadow));
    return tip;
  }

  @Override
  public void onClick(View v) {
    // Identity comparison against the stored button, so clicks from other views reaching this
    // listener do nothing.
    if (v == actionButton) {
      dismiss();
    }
  }

  private void dismissSelf() {
    this.dismiss();
  }
}
