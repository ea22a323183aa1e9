/*
 * Callback that hands a parsed TripClaimFormData response to its implementer.
 */
package com.synoza.eyatra.helpers.CustomListeners;

import com.synoza.eyatra.models.api_responses.TripClaimFormData;

public interface ListenerFormData {
    public void TripClaimFormData(TripClaimFormData tripClaimFormData);
}
