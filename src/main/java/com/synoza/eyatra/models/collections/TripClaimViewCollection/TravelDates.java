package com.synoza.eyatra.models.collections.TripClaimViewCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The first and last travel dates of a claimed trip.
 */
public class TravelDates {
    @Expose
    @SerializedName("min_date")
    private String minDate;
    @Expose
    @SerializedName("max_date")
    private String maxDate;

    public String getMinDate() {
        return minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }
}
