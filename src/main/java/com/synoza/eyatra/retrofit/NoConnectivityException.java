/*
 * IOException for lost connectivity; getMessage always returns the same fixed text.
 */
package com.synoza.eyatra.retrofit;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    @Override
    public String getMessage() {
        return "No Internet Connection";
    }
}
