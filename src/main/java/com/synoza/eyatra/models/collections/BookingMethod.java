package com.synoza.eyatra.models.collections;

/**
 * A self visit's booking method object. The app reads none of its keys.
 */
public class BookingMethod {
}
