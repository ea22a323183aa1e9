package com.synoza.eyatra.models.collections;

/**
 * A self visit's status object. The app reads none of its keys.
 */
public class Status {
}
