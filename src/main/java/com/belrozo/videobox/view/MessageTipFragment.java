/*
 * Shows a non-interactive tip with an optional title, a message and an optional icon, optionally
 * anchored to a view in the activity and shown for a given duration. Static helpers resolve string
 * resource ids when given, then pack title, message, icon, anchor and arrow direction under fixed
 * Bundle keys on a new fragment and call show with the tag and duration. onCreateTip reads those
 * keys back to build the ZMTip, and isShowing and dismissMessage find the instance again by the
 * same tag.
 */
package com.belrozo.videobox.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

public final class MessageTipFragment extends ZMTipFragment {

  /**
   * The duration handed to show by showMessageResource and showIconMessage; the other helpers pass
   * 0 or a caller-given value.
   */
  public static final int DISPLAY_DURATION = 3000;

  private static void showResourceMessage(@NonNull final Context ctx, final FragmentManager fm,
      final String tag, final int title, final int msg) {
    String t = null, m = null;
    // A negative resource id leaves the text null instead of resolving it; with title -1 and a
    // valid msg only the message is shown, because onCreateTip hides an empty title.
    if (title >= 0) {
      t = ctx.getString(title);
    }
    if (msg >= 0) {
      m = ctx.getString(msg);
    }
    showMessageAt(fm, tag, t, m, 0, 0);
  }

  private static void showResourceMessageAt(@NonNull final Context ctx, final FragmentManager fm,
      final String tag, final int title, final int msg,
      final int anchor, final int arrowDirection) {
    String t = null, m = null;
    if (title >= 0) {
      t = ctx.getString(title);
    }
    if (msg >= 0) {
      m = ctx.getString(msg);
    }
    // Icon 0 is passed, and onCreateTip only shows positive icon ids, so no icon appears.
    showFull(fm, tag, t, m, 0, anchor, arrowDirection, 0L);
  }

  public static void showMessageResource(@NonNull final Context ctx, final FragmentManager fm,
      final String tag, final int msg) {
    String m = null;
    if (msg >= 0) {
      m = ctx.getString(msg);
    }
    // No title, no icon and anchor 0, shown for DISPLAY_DURATION.
    showFull(fm, tag, null, m, 0, 0, 0, DISPLAY_DURATION);
  }

  private static void showMessage(final FragmentManager fm, final String tag, final String title,
      final String msg) {
    showMessageAt(fm, tag, title, msg, 0, 0);
  }

  /**
   * 使用<anchor, arrowDirection>锚定到anchor view
   */
  public static void showMessageAt(final FragmentManager fm, final String tag, final String title,
      final String msg, final int anchor, final int arrowDirection) {
    showFull(fm, tag, title, msg, 0, anchor, arrowDirection, 0L);
  }

  public static void showMessageFor(final FragmentManager fm, final String tag, final String msg,
      final long duration) {
    showFull(fm, tag, null, msg, 0, 0, 0, duration);
  }


  /**
   * 使用anchor锚定到anchor view
   */
  public static void showMessageAtAnchor(final FragmentManager fm, final String tag,
      final String msg, final int anchor) {
    // Unlike showFull, this path also stores autoFocus false and a fixed arrow direction of 3, and
    // shows with duration 0.
    final Bundle data = new Bundle();
    data.putString("title", null);
    data.putString("message", msg);
    data.putInt("icon", 0);
    data.putInt("anchor", anchor);
    data.putInt("arrowDirection", 3);
    data.putBoolean("autoFocus", false);
    MessageTipFragment messageTip = new MessageTipFragment();
    messageTip.setArguments(data);
    messageTip.show(fm, tag, 0L);
  }

  public static void showFull(final FragmentManager fm, final String tag,
      final String title, final String msg, final int icon, final int anchor,
      final int arrowDirection, final long duration) {
    final Bundle data = new Bundle();
    data.putString("title", title);
    data.putString("message", msg);
    data.putInt("icon", icon);
    data.putInt("anchor", anchor);
    data.putInt("arrowDirection", arrowDirection);
    MessageTipFragment messageTip = new MessageTipFragment();
    messageTip.setArguments(data);
    messageTip.show(fm, tag, duration);
  }

  /**
   * 显示带icon提示.
   */
  public static void showIconMessage(@NonNull final Context ctx, final FragmentManager fm, final String tag,
      int msgResId, int iconResId) {
    final Bundle data = new Bundle();
    // With a negative msgResId the "message" key is never written, so onCreateTip reads null; no
    // "title" key is written either, so the title view is hidden.
    if (msgResId >= 0) {
      data.putString("message", ctx.getResources().getString(msgResId));
    }
    data.putInt("icon", iconResId);
    data.putInt("anchor", 0);
    data.putInt("arrowDirection", 0);

    MessageTipFragment messageTip = new MessageTipFragment();
    messageTip.setArguments(data);
    messageTip.show(fm, tag, DISPLAY_DURATION);
  }

  public static boolean isShowing(final FragmentManager fm, final String tag) {
    // A tag with no registered fragment gives null and the method returns false.
    MessageTipFragment messageTip = (MessageTipFragment) fm.findFragmentByTag(tag);
    if (messageTip != null) {
      return true;
    }

    return false;
  }

  public static boolean dismissMessage(final FragmentManager fm, final String tag) {
    MessageTipFragment messageTip = (MessageTipFragment) fm.findFragmentByTag(tag);
    if (messageTip != null) {
      // Returns true only when a fragment was found under the tag and dismissed.
      messageTip.dismiss();
      return true;
    }

    return false;
  }

  @Override
  public final ZMTip onCreateTip(@NonNull Context ctx, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
    Bundle data = getArguments();
    String title = data.getString("title");
    String message = data.getString("message");
    int icon = data.getInt("icon");
    int anchor = data.getInt("anchor");
    int arrowDirection = data.getInt("arrowDirection");
    // Defaults to true when the key is absent, so among these helpers only showMessageAtAnchor
    // turns auto focus off.
    mAutoFocus = data.getBoolean("autoFocus", true);

    View content = inflater.inflate(R.layout.zm_normal_message_tip, null);
    TextView txtTitle = content.findViewById(R.id.txtTitle);
    TextView txtMessage = content.findViewById(R.id.txtMessage);
    ImageView imgIcon = content.findViewById(R.id.imgIcon);

    txtTitle.setFocusable(false);
    txtMessage.setFocusable(false);

    if (ZmStringUtils.isEmptyOrNull(title)) {
      txtTitle.setVisibility(View.GONE);
    } else {
      txtTitle.setText(title);
    }

    txtMessage.setText(message);

    // Only a positive icon id is drawn; the 0 that showFull callers usually pass hides the
    // ImageView.
    if (icon > 0) {
      imgIcon.setImageResource(icon);
    } else {
      imgIcon.setVisibility(View.GONE);
    }

    Activity activity = getActivity();
    // The anchor is resolved by id in the hosting activity and passed to setAnchor with
    // arrowDirection.
    View anchorView = activity.findViewById(anchor);
    ZMTip tip = new ZMTip(ctx);
    tip.addView(content);
    // Both the content and the tip itself are made non-focusable, in addition to the two text
    // views above.
    content.setFocusable(false);
    tip.setAnchor(anchorView, arrowDirection);
    tip.setFocusable(false);
    tip.setBackgroundColor(ctx.getResources().getColor(R.color.zm_message_tip_background));
    // This tip uses the normal-tip border color resource, while MessageButtonTipFragment uses the
    // message-tip border color.
    tip.setBorderColor(ctx.getResources().getColor(R.color.zm_message_normal_tip_border));
    tip.setShadow(4.0f, 0, 0, ctx.getResources().getColor(R.color.zm_message_tip_shadow));
    return tip;
  }
}
