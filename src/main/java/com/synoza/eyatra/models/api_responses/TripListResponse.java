/*
 * Maps the trip list reply: a success flag plus the trips array, with each element read as a Trip.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.Trip;

import java.util.ArrayList;

public class TripListResponse {
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * Starts as an empty list, so a reply that omits trips gives no trips instead of null.
     */
    @Expose
    @SerializedName("trips")
    private ArrayList<Trip> trips = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<Trip> getTrips() {
        return trips;
    }
}
