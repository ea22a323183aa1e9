package com.synoza.eyatra.models.collections;

/**
 * A self visit's travel_mode object. The app reads none of its keys.
 */
public class TravelMode {
}
