package com.synoza.eyatra.models.tripViewData;

/**
 * A visit's status object. The app reads none of its keys.
 */
public class Status {
}
