/*
 * Gson model of a trip claim summary: totals for boarding, local travel, lodging and transport
 * plus the overall total, the beta amount, rejection reasons, travel cities, travel dates, the
 * trip, success and trip_justify. The five total getters turn a null or empty value into "0";
 * every other getter returns its field as stored. Its Trip and TravelDates come from
 * TripClaimViewCollection, not the Trip type used by the form responses.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.TravelDates;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.Trip;

import java.util.List;

public class TripClaimViewResponse {
    /**
     * Totals are kept as received, possibly null or "", and normalised only on read; " " is not
     * empty, so it is returned unchanged.
     */
    @SerializedName("boarding_total")
    private String boardingsTotalAmount;
    @SerializedName("local_travel_total")
    private String localTravelsTotalAmount;
    @SerializedName("lodging_total")
    private String lodgingTotalAmount;
    /**
     * No initializer: null, not an empty list, when the key is absent.
     */
    @SerializedName("trip_claim_rejection_list")
    private List<Reasons> reasons;

    @SerializedName("total_amount")
    private String totalAmount;
    @SerializedName("transport_total")
    private String transportTotalAmount;
    @SerializedName("travel_cities")
    private String travelCities;
    @SerializedName("travel_dates")
    private TravelDates travelDates;
    @Expose
    private Trip trip;

    /**
     * Defaults to false when the key is absent; a JSON null still sets it to null.
     */
    @Expose
    private Boolean success = false;

    /**
     * Primitive int, so it stays 0 when the key is absent.
     */
    @SerializedName("trip_justify")
    private int trip_justify = 0;

    /**
     * Unlike the totals there is no "0" fallback: an absent beta_amount returns "". No setter
     * exists for it.
     */
    public String getTotal_beta_amount() {
        return total_beta_amount;
    }



    @Expose
    @SerializedName("beta_amount")
    private String total_beta_amount = "";


    public int getTrip_justify() {
        return trip_justify;
    }

    public void setTrip_justify(int trip_justify) {
        this.trip_justify = trip_justify;
    }


    public List<Reasons> getReasons() {
        return reasons;
    }

    public void setReasons(List<Reasons> reasons) {
        this.reasons = reasons;
    }


    /**
     * An empty or absent total is returned as "0", so callers can parse it as a number. The other
     * total getters follow the same rule.
     */
    public String getBoardingsTotalAmount() {
        if (boardingsTotalAmount == null || boardingsTotalAmount.isEmpty())
            return "0";
        return boardingsTotalAmount;
    }

    public void setBoardingsTotalAmount(String boardingsTotalAmount) {
        this.boardingsTotalAmount = boardingsTotalAmount;
    }

    public String getLocalTravelsTotalAmount() {
        if (localTravelsTotalAmount == null || localTravelsTotalAmount.isEmpty())
            return "0";
        return localTravelsTotalAmount;
    }

    public void setLocalTravelsTotalAmount(String localTravelsTotalAmount) {
        this.localTravelsTotalAmount = localTravelsTotalAmount;
    }

    public String getLodgingTotalAmount() {
        if (lodgingTotalAmount == null || lodgingTotalAmount.isEmpty())
            return "0";
        return lodgingTotalAmount;
    }

    public void setLodgingTotalAmount(String lodgingTotalAmount) {
        this.lodgingTotalAmount = lodgingTotalAmount;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * Example: null or "" gives "0"; "2450.75" is returned unchanged.
     */
    public String getTotalAmount() {
        if (totalAmount == null || totalAmount.isEmpty())
            return "0";
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTransportTotalAmount() {
        if (transportTotalAmount == null || transportTotalAmount.isEmpty())
            return "0";
        return transportTotalAmount;
    }

    public void setTransportTotalAmount(String transportTotalAmount) {
        this.transportTotalAmount = transportTotalAmount;
    }

    /**
     * Cities arrive as one String, not a list, and stay null when absent.
     */
    public String getTravelCities() {
        return travelCities;
    }

    public void setTravelCities(String travelCities) {
        this.travelCities = travelCities;
    }

    public TravelDates getTravelDates() {
        return travelDates;
    }

    public void setTravelDates(TravelDates travelDates) {
        this.travelDates = travelDates;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

}
