// Stand-in for the maker's UI library (us.zoom.androidlib): the language the app shows, applied to
// the app's resources.
package us.zoom.androidlib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class LanguageUtil {
    @Nullable
    private static Locale appLocale;

    private LanguageUtil() {
    }

    /** Sets the app's locale and applies it to the context's resources; null goes back to the system's. */
    @SuppressWarnings("deprecation")
    public static void setAppLocale(@Nullable Context context, @Nullable Locale locale) {
        appLocale = locale;
        if (context == null) {
            return;
        }
        Locale target = locale != null ? locale : localeOf(Resources.getSystem().getConfiguration());
        Context app = context.getApplicationContext();
        apply(context.getResources(), target);
        if (app != null && app.getResources() != context.getResources()) {
            apply(app.getResources(), target);
        }
    }

    /** The locale set by setAppLocale, otherwise the one the context's resources use. */
    @NonNull
    public static Locale getAppLocale(@Nullable Context context) {
        if (appLocale != null) {
            return appLocale;
        }
        if (context == null) {
            return Locale.getDefault();
        }
        return localeOf(context.getResources().getConfiguration());
    }

    @SuppressWarnings("deprecation")
    private static void apply(@NonNull Resources res, @NonNull Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @NonNull
    @SuppressWarnings("deprecation")
    private static Locale localeOf(@NonNull Configuration config) {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? (config.getLocales().isEmpty() ? null : config.getLocales().get(0))
                : config.locale;
        return locale != null ? locale : Locale.getDefault();
    }
}
