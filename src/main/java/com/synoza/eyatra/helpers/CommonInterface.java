/*
 * Single-method callback to which both base classes' checkButton forward views.
 */
package com.synoza.eyatra.helpers;

import android.view.View;

public interface CommonInterface {

    public void checkChange(View... views);

}
