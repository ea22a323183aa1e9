package com.synoza.eyatra.helpers.CustomListeners;

/**
 * Passes the visit type ("self" or "agent") as a String plus the int visit id.
 */
public interface VisitList {
    public void cancelTrip(String type, int visitId);
}
