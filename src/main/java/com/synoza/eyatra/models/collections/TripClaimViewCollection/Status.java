package com.synoza.eyatra.models.collections.TripClaimViewCollection;

/**
 * A claimed visit's status object. The app reads none of its keys.
 */
public class Status {
}
