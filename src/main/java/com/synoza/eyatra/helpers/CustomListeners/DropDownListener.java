/*
 * Click callback passing the clicked View and its int position.
 */
package com.synoza.eyatra.helpers.CustomListeners;

import android.view.View;

public interface DropDownListener {
    void onClick(View view, int position);
}
