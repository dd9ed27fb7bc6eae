/*
 * Holds the proxy host, port and description for a proxy that needs credentials. It then passes
 * the host and port, with the user's input, to PTApp. inputUsernamePassword sends the given name
 * and password with the cancel flag false. cancel sends empty strings with the flag true. Both use
 * whatever host and port were set beforehand.
 */
package us.zoom.sdk;

import com.belrozo.videobox.ptapp.PTApp;

final class ProxySettingsImpl implements ProxySettingHandler {

    private String proxyHost;
    private int proxyPort;
    private String proxyDescription;

    @Override
    public final String getProxyHost() {
        return this.proxyHost;
    }

    public final void setProxyHost(String str) {
        this.proxyHost = str;
    }

    @Override
    public final int getProxyPort() {
        return this.proxyPort;
    }

    public final void setProxyPort(int i) {
        this.proxyPort = i;
    }

    @Override
    public final String getProxyDescription() {
        return this.proxyDescription;
    }

    /**
     * Private and never called in this class, so getProxyDescription returns null unless it is set
     * elsewhere.
     */
    private void setProxyDescription(String str) {
        this.proxyDescription = str;
    }

    @Override
    public final void inputUsernamePassword(String userName, String password) {
        PTApp.getInstance().userInputUsernamePasswordForProxy(this.proxyHost, this.proxyPort, userName, password, false);
    }

    @Override
    public final void cancel() {
        PTApp.getInstance().userInputUsernamePasswordForProxy(this.proxyHost, this.proxyPort, "", "", true);
    }
}
