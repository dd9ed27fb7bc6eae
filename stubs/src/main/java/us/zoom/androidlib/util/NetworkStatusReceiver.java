// Stand-in for the maker's UI library (us.zoom.androidlib): follows the device's connectivity
// broadcasts and tells its listeners the network state.
package us.zoom.androidlib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Register it for {@link ConnectivityManager#CONNECTIVITY_ACTION}; each broadcast reads the
 * active network and calls every listener's networkStatusChanged with: connected, the network
 * type (the ConnectivityManager TYPE_* value, -1 when none), the Wi-Fi name, whether a VPN is
 * on, the Wi-Fi signal level (0-4, -1 when not on Wi-Fi) and that level as text.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {
    public interface INetworkStatusListener extends IListener {
        void networkStatusChanged(boolean connected, int networkType, String wifiName,
                boolean vpnConnected, int strength, String strengthString);
    }

    public static class SimpleNetworkStatusListener implements INetworkStatusListener {
        @Override
        public void networkStatusChanged(boolean connected, int networkType, String wifiName,
                boolean vpnConnected, int strength, String strengthString) {
        }
    }

    @NonNull
    private final ListenerList listeners = new ListenerList();

    public void addListener(@Nullable INetworkStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@Nullable INetworkStatusListener listener) {
        listeners.remove(listener);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        boolean connected = false;
        int type = -1;
        boolean vpn = false;
        String wifiName = "";
        int strength = -1;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps != null) {
                connected = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                vpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    type = ConnectivityManager.TYPE_WIFI;
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    type = ConnectivityManager.TYPE_MOBILE;
                } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    type = ConnectivityManager.TYPE_ETHERNET;
                } else if (vpn) {
                    type = ConnectivityManager.TYPE_VPN;
                }
            }
        }
        if (type == ConnectivityManager.TYPE_WIFI) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null) {
                String ssid = info.getSSID();
                wifiName = ssid == null ? "" : ssid.replace("\"", "");
                strength = WifiManager.calculateSignalLevel(info.getRssi(), 5);
            }
        }
        String strengthString = strength < 0 ? "" : String.valueOf(strength);
        for (IListener l : listeners.getAll()) {
            ((INetworkStatusListener) l).networkStatusChanged(connected, type, wifiName, vpn, strength, strengthString);
        }
    }
}
