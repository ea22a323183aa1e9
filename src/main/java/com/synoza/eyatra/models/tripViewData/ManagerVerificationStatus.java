package com.synoza.eyatra.models.tripViewData;

/**
 * A visit's manager verification status object. The app reads none of its keys.
 */
public class ManagerVerificationStatus {
}
