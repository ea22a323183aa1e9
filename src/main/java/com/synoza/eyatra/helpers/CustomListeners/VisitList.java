package com.synoza.eyatra.helpers.CustomListeners;

/**
 * Passes the trip id as a String plus an int type code.
 */
public interface VisitList {
    public void cancelTrip(String tripId, int type);
}
