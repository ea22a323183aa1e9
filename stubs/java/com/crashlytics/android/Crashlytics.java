// Stand-in for Crashlytics (com.crashlytics.android): not the library. It holds only the member
// the app calls, and writes the message to the device log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
