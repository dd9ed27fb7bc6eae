/*
 * Installs a process-wide java.net Authenticator that answers proxy challenges with credentials
 * looked up through PTApp for the first non-direct proxy configuration. The other methods gate
 * Glide work on ZmImageUtils.canLoadImage and build RequestOptions that share one recipe:
 * fit-center scaling, no animation, DATA disk caching, and an optional placeholder and error
 * image. getLoadRequest is the one that returns a request, combining a caller's options with the
 * context's Glide bitmap request.
 */
package com.belrozo.videobox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;

import java.io.File;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.util.concurrent.ExecutionException;

import us.zoom.androidlib.proxy.ProxyConfig;
import us.zoom.androidlib.proxy.ProxySettings;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmImageUtils;
import us.zoom.videomeetings.R;

public class ImageLoadHelper {
    static {
        // Runs once, when the class is first initialized, so proxy authentication is in place
        // before any image code runs. Authenticator.setDefault replaces whatever authenticator was
        // installed before.
        Authenticator.setDefault(new ProxyAuthenticator());
    }

    /**
     * Installs a new ProxyAuthenticator. It holds no state and looks up credentials on each
     * challenge, so a new instance behaves the same as the old one.
     */
    private static void installAuthenticator() {
        Authenticator.setDefault(new ProxyAuthenticator());
    }

    private static void resetAuthenticator() {
        Authenticator.setDefault(new ProxyAuthenticator());
    }

    // Returns {user, password} for the first non-direct proxy; both stay null when none is available.
    private static String[] getProxyCredentials() {
        // Both slots stay null unless the lookup succeeds; ProxyAuthenticator reads indexes 0 and
        // 1, so the array must keep length 2.
        String[] credentials = new String[2];
        ProxyConfig[] httpProxyConfigs = ProxySettings.getHttpProxyConfigs(VideoBoxApplication.getInstance());
        ProxyConfig config = null;
        // The search follows the order ProxySettings returns and stops at the first non-DIRECT
        // entry; if every entry is DIRECT, config stays null and both credentials stay null.
        for (int i = 0; i < httpProxyConfigs.length; i++) {
            if (httpProxyConfigs[i].getProxyType() != Proxy.Type.DIRECT) {
                config = httpProxyConfigs[i];
                break;
            }
        }
        if (config != null) {
            // One-element arrays act as out-parameters that getAuthInfo fills in.
            String[] userName = new String[1];
            String[] password = new String[1];
            Proxy.Type proxyType = config.getProxyType();
            // protocol is 1 for an HTTP proxy and 0 for any other type, such as SOCKS.
            int protocol = 0;
            Proxy.Type directType = Proxy.Type.DIRECT;
            if (proxyType == Proxy.Type.HTTP) {
                protocol = 1;
            }
            int authInfo = PTApp.getInstance().getAuthInfo(protocol, config.getHost(), config.getPort(), userName, password);
            // The password is logged only as a mask, or as "<null>" when it is absent.
            ZMLog.i(ImageLoadHelper.class.getName(), "getAuthenticator, res=%d, host=%s, port=%d, uname=%s, psw=%s",
                    new Object[]{Integer.valueOf(authInfo), config.getHost(), Integer.valueOf(config.getPort()),
                    userName[0] == null ? "<null>" : userName[0], password[0] == null ? "<null>" : "******"});
            // Credentials are copied only when the result code is 1 and both values are non-null.
            // For example, result 1 with a user but a null password leaves both slots null.
            if (authInfo == 1 && userName[0] != null && password[0] != null) {
                credentials[0] = userName[0];
                credentials[1] = password[0];
            }
        }
        return credentials;
    }

    /**
     * Uses the shared placeholder and download-error drawables.
     */
    public static void prepareDefaultImage(@NonNull Context context) {
        buildImageOptions(context, R.drawable.zm_image_placeholder, R.drawable.zm_image_download_error);
    }

    /**
     * Passes 0 as the placeholder id. That still meets the >= 0 test in buildImageOptions, so the
     * only way to skip a placeholder there is a negative id.
     */
    public static void prepareImageWithoutPlaceholder(@NonNull Context context) {
        buildImageOptions(context, 0, R.drawable.zm_image_download_error);
    }

    private static void prepareImage(@NonNull Context context, int placeholderId, int errorId) {
        buildImageOptions(context, placeholderId, errorId);
    }

    private static void buildImageOptions(@NonNull Context context, int placeholderId, int errorId) {
        // When the context cannot load images, no options are built.
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        // Only a negative id skips a placeholder or error image. Zero and every positive id are
        // set.
        if (placeholderId >= 0) {
            options.placeholder(placeholderId);
        }
        if (errorId >= 0) {
            options.error(errorId);
        }
        options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    /**
     * Takes drawables instead of resource ids. A null placeholder or error drawable is left unset.
     */
    public static void prepareDrawableImage(@NonNull Context context, Drawable placeholder, Drawable error) {
        if (ZmImageUtils.canLoadImage(context)) {
            RequestOptions options = new RequestOptions();
            if (placeholder != null) {
                options.placeholder(placeholder);
            }
            if (error != null) {
                options.error(error);
            }
            options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA);
        }
    }

    private static void buildDrawableOptions(@NonNull Context context, @Nullable Drawable placeholder, @Nullable Drawable error) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != null) {
            options.placeholder(placeholder);
        }
        if (error != null) {
            options.error(error);
        }
        options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    public static void doNothing() {
    }

    /**
     * Uses fixed placeholder and error resources. The >= 0 tests on these resource ids do not skip
     * either of them.
     */
    public static <Y extends Target> void prepareTargetImage(@NonNull Context context) {
        int placeholderId = R.drawable.zm_image_placeholder;
        int errorId = R.drawable.zm_image_download_error;
        int placeholder = placeholderId;
        if (ZmImageUtils.canLoadImage(context)) {
            RequestOptions options = new RequestOptions();
            if (placeholder >= 0) {
                options.placeholder(placeholder);
            }
            if (errorId >= 0) {
                options.error(errorId);
            }
            options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA);
        }
    }

    private static <Y extends Target> void buildTargetOptions(@NonNull Context context, int placeholderId, int errorId) {
        if (ZmImageUtils.canLoadImage(context)) {
            RequestOptions options = new RequestOptions();
            if (placeholderId >= 0) {
                options.placeholder(placeholderId);
            }
            if (errorId >= 0) {
                options.error(errorId);
            }
            options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA);
        }
    }

    private static <Y extends Target> void buildFittedTargetOptions(@NonNull Context context, int placeholderId, int errorId) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholderId >= 0) {
            options.placeholder(placeholderId);
        }
        if (errorId >= 0) {
            options.error(errorId);
        }
        options.fitCenter().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    /**
     * Unlike the other builders, sets no placeholder, no error image and no dontAnimate; it sets
     * only fit-center scaling and DATA caching.
     */
    public static <Y extends Target> void prepareFitCenterImage(@NonNull Context context) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    public static <Y extends Target> void prepareFitCenterTarget(@NonNull Context context) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
        new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    private static File downloadImageFileInternal(@NonNull Context context) throws ExecutionException, InterruptedException {
        if (!ZmImageUtils.canLoadImage(context)) {
            return null;
        }
        return null;
    }

    public static File downloadImageFile(@NonNull Context context) throws ExecutionException, InterruptedException {
        if (!ZmImageUtils.canLoadImage(context)) {
            return null;
        }
        return null;
    }

    public static void preloadImage(@NonNull Context context) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
    }

    public static void clearImageLoad(@NonNull Context context) {
        if (!ZmImageUtils.canLoadImage(context)) {
            return;
        }
    }

    public static ImageRequests getImageRequests() {
        return null;
    }

    public static RequestManager getRequestManager() {
        return null;
    }

    /** A bitmap request of the context's Glide with the given options; the caller loads and targets it. */
    @NonNull
    public static RequestBuilder<Bitmap> getLoadRequest(@NonNull Context context, @NonNull RequestOptions options) {
        // Glide.with(context) ties the request to that context's lifecycle, and asBitmap makes the
        // request decode to a Bitmap.
        return Glide.with(context).asBitmap().apply(options);
    }

    /**
     * The java.net stack calls getPasswordAuthentication when a connection meets an authentication
     * challenge. Returning null declines the challenge.
     */
    static final class ProxyAuthenticator extends Authenticator {
        @Override
        public final PasswordAuthentication getPasswordAuthentication() {
            // The proxy's credentials answer only the proxy's own challenge, never a server's.
            if (getRequestorType() != RequestorType.PROXY) {
                return null;
            }
            // Credentials are fetched again for each challenge, so a change in proxy settings
            // takes effect on the next one.
            String[] proxyCredentials = getProxyCredentials();
            String user = proxyCredentials[0];
            String passwd = proxyCredentials[1];
            // TextUtils.isEmpty rejects empty strings as well as null, so a blank user or password
            // declines the challenge.
            if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(passwd)) {
                return new PasswordAuthentication(user, passwd.toCharArray());
            }
            return null;
        }
    }
}
