package com.synoza.eyatra.helpers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * For AutoCompleteTextViews with threshold 0: a touch shows the drop-down without typing. The
 * touch still goes on to the view.
 */
public class CustOnTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ((AutoCompleteTextView) v).showDropDown();
        }
        return false;
    }
}
