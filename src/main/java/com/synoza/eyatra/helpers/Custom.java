package com.synoza.eyatra.helpers;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.synoza.eyatra.R;

/**
 * Makes a visit row's Agent and Self buttons (passed in that order) one choice. The tag of each
 * holds whether it is selected, and a row starts with Self. A press selects the button and tells
 * the notes-visibility listener in SessionData; pressing Agent passes true only when Agent was not
 * already selected, so its notes open once.
 */
public class Custom implements CommonInterface {

    private Context context;

    public Custom(Context context) {
        this.context = context;
    }

    @Override
    public void checkChange(View... views) {
        Button bt_Agent = (Button) views[0];
        Button bt_Self = (Button) views[1];
        select(bt_Self, bt_Agent);
        bt_Agent.setOnClickListener(v -> {
            boolean changed = !(Boolean) bt_Agent.getTag();
            select(bt_Agent, bt_Self);
            SessionData.getInstance().getListenerNotesVisibility().notesVisbility(changed, bt_Agent);
        });
        bt_Self.setOnClickListener(v -> {
            select(bt_Self, bt_Agent);
            SessionData.getInstance().getListenerNotesVisibility().notesVisbility(true, bt_Self);
        });
    }

    private void select(Button selected, Button other) {
        selected.setTag(Boolean.valueOf(true));
        selected.setBackground(context.getDrawable(R.drawable.box_red));
        other.setTag(Boolean.valueOf(false));
        other.setBackground(context.getDrawable(R.drawable.box_dark_gray));
    }
}
