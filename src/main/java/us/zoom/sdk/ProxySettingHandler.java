/*
 * Describes a proxy that needs sign-in, and lets the app answer with credentials or cancel.
 */
package us.zoom.sdk;

public interface ProxySettingHandler {
    String getProxyHost();
    int getProxyPort();
    String getProxyDescription();
    void inputUsernamePassword(String userName, String password);
    void cancel();
}
