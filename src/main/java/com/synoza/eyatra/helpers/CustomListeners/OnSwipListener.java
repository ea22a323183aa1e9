/*
 * Callback that emits one Boolean value to its implementer.
 */
package com.synoza.eyatra.helpers.CustomListeners;

public interface OnSwipListener {
    public void emit(Boolean bol);
}
