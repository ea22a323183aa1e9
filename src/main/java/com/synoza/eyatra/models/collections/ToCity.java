package com.synoza.eyatra.models.collections;

/**
 * A self visit's to_city object. The app reads none of its keys.
 */
public class ToCity {
}
