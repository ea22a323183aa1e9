package com.synoza.eyatra.models.tripFormData.dashboard;

/**
 * A dashboard offer. The dashboard declares a list of these but fills none.
 */
public class OffersModel {
}
