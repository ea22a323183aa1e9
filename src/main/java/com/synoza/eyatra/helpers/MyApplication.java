package com.synoza.eyatra.helpers;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.synoza.eyatra.receivers.ConnectivityReceiver;

/**
 * The app's Application. It registers ConnectivityReceiver, which passes connectivity changes to
 * the one listener set last (from Android 7 on, a receiver declared in the manifest gets no
 * connectivity broadcasts).
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
