// Stand-in for the maker's UI library (us.zoom.androidlib): one proxy the device is set to use.
package us.zoom.androidlib.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.Proxy;

public class ProxyConfig {
    @NonNull
    private final Proxy.Type proxyType;
    @Nullable
    private final String host;
    private final int port;

    public ProxyConfig(@NonNull Proxy.Type proxyType, @Nullable String host, int port) {
        this.proxyType = proxyType;
        this.host = host;
        this.port = port;
    }

    @NonNull
    public Proxy.Type getProxyType() {
        return proxyType;
    }

    @Nullable
    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
