// Stand-in for ShowHidePasswordEditText (com.scottyab.showhidepasswordedittext): not the library.
// A plain EditText usable from XML; the app only reads its text and sets its typeface.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ShowHidePasswordEditText extends EditText {

    public ShowHidePasswordEditText(Context context) {
        super(context);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
