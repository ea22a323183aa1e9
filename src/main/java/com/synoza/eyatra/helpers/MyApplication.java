package com.synoza.eyatra.helpers;

import android.app.Application;

import com.synoza.eyatra.receivers.ConnectivityReceiver;

/**
 * The app's Application. ConnectivityReceiver (declared in the manifest) passes connectivity
 * changes to the one listener set last.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
