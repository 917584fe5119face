/*
 * Reports whether the device has a connected active network, using the system connectivity service
 * reached through the app-wide AppController instance.
 */
package exito.photo.frame.space.MitUtils.AdsGridServiceUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells AdsGridLoader whether the ad service can be reached now.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network at all also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
