/*
 * Reads the active network through ConnectivityManager's NetworkInfo and fans connectivity
 * broadcasts out to the registered listeners. One BroadcastReceiver is registered on the
 * application when the first listener arrives, and unregistered when the last one leaves. Both
 * methods are synchronized, so the receiver field and the registration stay in step. Each
 * broadcast reads the network type once, then calls onDisconnected or onConnected on every
 * listener.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Network state of the device, and listeners told when it connects or disconnects. */
@SuppressLint("MissingPermission")
public class NetworkUtils {

    public enum NetworkType { NETWORK_ETHERNET, NETWORK_WIFI, NETWORK_MOBILE, NETWORK_UNKNOWN, NETWORK_NO }

    public interface OnNetworkStatusChangedListener {
        void onDisconnected();

        void onConnected(NetworkType networkType);
    }

    /**
     * A copy-on-write set, so onReceive can iterate while register or unregister change it on
     * other threads. Adding the same listener twice keeps a single entry.
     */
    private static final Set<OnNetworkStatusChangedListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Non-null exactly while it is registered with the application.
     */
    private static BroadcastReceiver receiver;

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // isAvailable is checked on top of isConnected, so this can be false where isConnected is
        // true.
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // No active network, or one that is not connected, maps to NETWORK_NO, which the receiver
        // reports as a disconnect.
        if (info == null || !info.isConnected()) return NetworkType.NETWORK_NO;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET: return NetworkType.NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI: return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE: return NetworkType.NETWORK_MOBILE;
            // Any other type, such as Bluetooth or VPN, becomes NETWORK_UNKNOWN and still counts
            // as connected.
            default: return NetworkType.NETWORK_UNKNOWN;
        }
    }

    public static synchronized void registerNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        listeners.add(listener);
        // Registered once; later listeners only join the set.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetworkType type = getNetworkType(context);
                    for (OnNetworkStatusChangedListener l : listeners) {
                        if (type == NetworkType.NETWORK_NO) l.onDisconnected(); else l.onConnected(type);
                    }
                }
            };
            // CONNECTIVITY_ACTION is a sticky broadcast, so registering may deliver the current
            // state at once.
            AppUtils.getApplication().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregisterNetworkStatusChangedListener(OnNetworkStatusChangedListener listener) {
        listeners.remove(listener);
        // Removing a listener that was never added also reaches this check, and unregisters the
        // receiver when the set is empty.
        if (listeners.isEmpty() && receiver != null) {
            AppUtils.getApplication().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
