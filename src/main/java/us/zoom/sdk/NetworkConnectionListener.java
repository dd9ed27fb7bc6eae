/*
 * Asked to settle network prompts: proxy sign-in and SSL certificate checks, each answered through
 * a handler.
 */
package us.zoom.sdk;

import us.zoom.androidlib.util.IListener;

public interface NetworkConnectionListener extends IListener {
    void onProxySettingNotification(ProxySettingHandler handler);
    void onSSLCertVerifyNotification(SSLCertVerificationHandler handler);
}
