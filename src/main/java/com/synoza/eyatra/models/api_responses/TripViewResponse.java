package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.Trip;

/**
 * Trip view payload. claim_status is 1 when a claim may be added for the trip, 0 when not.
 */
public class TripViewResponse {
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("trip")
    private Trip trip;
    @Expose
    @SerializedName("claim_status")
    private int claimStatus;

    public boolean isSuccess() {
        return success;
    }

    public Trip getTrip() {
        return trip;
    }

    public int getClaimStatus() {
        return claimStatus;
    }
}
