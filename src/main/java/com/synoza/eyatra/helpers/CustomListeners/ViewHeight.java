/*
 * Callback that receives a ViewGroup.LayoutParams object through getParams.
 */
package com.synoza.eyatra.helpers.CustomListeners;

import android.view.ViewGroup;

public interface ViewHeight {
    public void getParams(ViewGroup.LayoutParams params);
}
