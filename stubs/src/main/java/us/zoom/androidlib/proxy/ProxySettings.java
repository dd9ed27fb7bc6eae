// Stand-in for the maker's UI library (us.zoom.androidlib): reads the device's HTTP proxy
// settings from the platform.
package us.zoom.androidlib.proxy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.Proxy;

public final class ProxySettings {
    private ProxySettings() {
    }

    /**
     * The HTTP proxy of the active network (or, failing that, the http.proxyHost/http.proxyPort
     * system properties) as an HTTP entry; a single DIRECT entry when there is none.
     */
    @NonNull
    public static ProxyConfig[] getHttpProxyConfigs(@Nullable Context context) {
        String host = null;
        int port = -1;
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo info = cm == null ? null : cm.getDefaultProxy();
        if (info != null && info.getHost() != null && !info.getHost().isEmpty()) {
            host = info.getHost();
            port = info.getPort();
        } else {
            String prop = System.getProperty("http.proxyHost");
            if (prop != null && !prop.isEmpty()) {
                host = prop;
                try {
                    port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
                } catch (NumberFormatException e) {
                    port = 80;
                }
            }
        }
        if (host == null) {
            return new ProxyConfig[] {new ProxyConfig(Proxy.Type.DIRECT, null, -1)};
        }
        return new ProxyConfig[] {new ProxyConfig(Proxy.Type.HTTP, host, port)};
    }
}
