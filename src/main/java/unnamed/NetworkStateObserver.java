/*
 * Publishes whether a network is available as LiveData. The constructor registers a callback and
 * sets the first value, and every network that comes or goes reposts the value. release
 * unregisters the callback, and destroy and dispose do the same.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;

import androidx.lifecycle.LiveData;

/**
 * Live connectivity state (true when a network is up), kept current by a network callback until
 * released.
 */
public class NetworkStateObserver extends LiveData<Boolean> {

    private final AppUtils utils;
    private final ConnectivityManager manager;
    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            refreshConnectivity();
        }

        @Override
        public void onLost(Network network) {
            refreshConnectivity();
        }
    };

    public NetworkStateObserver(Context context) {
        utils = new AppUtils(context);
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
        // setValue runs at once on the calling thread, which LiveData requires to be the main
        // thread.
        setValue(utils.isNetworkAvailable());
    }

    /** True once a state has been set, which the constructor does. */
    public boolean isInitialized() {
        return getValue() != null;
    }

    public void refreshConnectivity() {
        // postValue is used because network callbacks arrive off the main thread.
        postValue(utils.isNetworkAvailable());
    }

    public void checkConnectivity() {
        refreshConnectivity();
    }

    public void release() {
        manager.unregisterNetworkCallback(callback);
    }

    public void destroy() {
        release();
    }

    public void dispose() {
        release();
    }
}
