package com.synoza.eyatra.helpers.CustomListeners;

import android.view.View;

/**
 * Passes a visibility flag together with the clicked Agent or Self button.
 */
public interface ListenerNotesVisibility {
    public void notesVisbility(Boolean bol, View clickedButton);
}
