package com.synoza.eyatra.models.tripViewData;

/**
 * A claimed visit's booking method object. The app reads none of its keys.
 */
public class BookingMethod {
}
