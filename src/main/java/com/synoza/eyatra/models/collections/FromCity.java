package com.synoza.eyatra.models.collections;

/**
 * A self visit's from_city object. The app reads none of its keys.
 */
public class FromCity {
}
