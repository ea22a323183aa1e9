package com.synoza.eyatra.helpers.CustomListeners;

import android.view.View;

/**
 * Passes a visibility flag together with the notes view to change.
 */
public interface ListenerNotesVisibility {
    public void notesVisbility(Boolean bol, View notes);
}
