// Stand-in for the maker's UI library (us.zoom.androidlib): screen reader state, announcements and focus.
package us.zoom.androidlib.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.List;

public class ZmAccessibilityUtils {
    /** Whether a screen reader (a service giving spoken feedback, or touch exploration) is on. */
    public static boolean isSpokenFeedbackEnabled(@Nullable Context context) {
        AccessibilityManager am = managerOf(context);
        if (am == null || !am.isEnabled()) {
            return false;
        }
        if (am.isTouchExplorationEnabled()) {
            return true;
        }
        List<AccessibilityServiceInfo> services =
                am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
        return services != null && !services.isEmpty();
    }

    /** Whether the system's high-contrast text setting is on. */
    public static boolean isHighTextContrastEnabled(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "high_text_contrast_enabled", 0) == 1;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Announces the text, cutting off whatever the screen reader is saying. */
    public static void announceForAccessibilityCompat(@Nullable View view, @Nullable CharSequence text) {
        announceForAccessibilityCompat(view, text, true);
    }

    public static void announceForAccessibilityCompat(@Nullable View view, @StringRes int resId) {
        if (view == null) {
            return;
        }
        announceForAccessibilityCompat(view, view.getContext().getString(resId), true);
    }

    /**
     * Announces the text through the view's accessibility manager; with interrupt, speech already
     * under way is stopped first, otherwise the text is queued after it.
     */
    public static void announceForAccessibilityCompat(@Nullable View view, @Nullable CharSequence text, boolean interrupt) {
        if (view == null || ZmStringUtils.isEmptyOrNull(text)) {
            return;
        }
        Context context = view.getContext();
        AccessibilityManager am = managerOf(context);
        if (am == null || !am.isEnabled()) {
            return;
        }
        if (interrupt) {
            am.interrupt();
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        event.setClassName(view.getClass().getName());
        event.setPackageName(context.getPackageName());
        event.setSource(view);
        am.sendAccessibilityEvent(event);
    }

    /** Announces the string after whatever the screen reader is saying. */
    public static void announceNoInterruptForAccessibilityCompat(@Nullable View view, @StringRes int resId) {
        if (view == null) {
            return;
        }
        announceForAccessibilityCompat(view, view.getContext().getString(resId), false);
    }

    /** Moves the screen reader's focus to the view. */
    public static void sendAccessibilityFocusEvent(@Nullable View view) {
        if (view == null) {
            return;
        }
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /** Moves the screen reader's focus to the view after the delay, in milliseconds. */
    public static void sendAccessibilityFocusEventDelayed(@Nullable final View view, long delayMillis) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendAccessibilityFocusEvent(view);
            }
        }, delayMillis);
    }

    /** The text with its characters separated by spaces, so a number is read digit by digit. */
    @NonNull
    public static String getDigitByDigitNumber(@Nullable CharSequence text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    @Nullable
    private static AccessibilityManager managerOf(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }
}
