/*
 * Callback that receives a place name String through getPlace.
 */
package com.synoza.eyatra.helpers.CustomListeners;

public abstract interface ToCityTextChangeListener {
    public void getPlace(String place);
}
