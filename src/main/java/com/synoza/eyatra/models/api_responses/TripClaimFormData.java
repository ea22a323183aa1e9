/*
 * Gson model of the data a trip claim form is built from: the trip, lookup lists in extras, lodge
 * cities, travel dates, grouped travelled cities, the outstation trip amount and travel_values,
 * plus success and message. ListenerFormData passes a parsed instance to its implementer. Only
 * travel_values has an initializer, so every other object field is null when its key is absent,
 * and success reads false.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.LodgeCitiesItem;
import com.synoza.eyatra.models.collections.TravelDatesList;
import com.synoza.eyatra.models.collections.TravelledCitiesWithDatesItemItem;
import com.synoza.eyatra.models.collections.Trip;

import java.util.HashMap;
import java.util.List;

public class TripClaimFormData {
    @Expose
    @SerializedName("extras")
    private Extras extras;
    @Expose
    @SerializedName("lodge_cities")
    private List<LodgeCitiesItem> lodgeCities;
    @Expose
    @SerializedName("message")
    private String message;
    @SerializedName("outstation_trip_amount")
    private Double outStationTripAmount;
    @Expose
    @SerializedName("success")
    private boolean success;
    @SerializedName("travel_dates_list")
    private List<TravelDatesList> travelDatesList;
    /**
     * A list of lists: each outer element is its own list of items, so callers index twice, e.g.
     * get(0).get(1).
     */
    @Expose
    @SerializedName("travelled_cities_with_dates")
    private List<List<TravelledCitiesWithDatesItemItem>> travelledCitiesWithDates;
    @Expose
    @SerializedName("trip")
    private Trip trip;

    public void setOutStationTripAmount(Double outStationTripAmount) {
        this.outStationTripAmount = outStationTripAmount;
    }

    public HashMap<Integer, String> getTravel_values() {
        return travel_values;
    }

    public void setTravel_values(HashMap<Integer, String> travel_values) {
        this.travel_values = travel_values;
    }

    /**
     * JSON object keys are text; Gson converts them to Integer, so {"1":"x"} gives key 1, and a
     * non-numeric key makes the parse fail.
     */
    @Expose
    @SerializedName("travel_values")
    private HashMap<Integer, String> travel_values = new HashMap<>();

    public List<TravelDatesList> getTravelDatesList() {
        return travelDatesList;
    }

    public void setTravelDatesList(List<TravelDatesList> travelDatesList) {
        this.travelDatesList = travelDatesList;
    }

    public List<List<TravelledCitiesWithDatesItemItem>> getTravelledCitiesWithDates() {
        return travelledCitiesWithDates;
    }

    public void setTravelledCitiesWithDates(List<List<TravelledCitiesWithDatesItemItem>> travelledCitiesWithDates) {
        this.travelledCitiesWithDates = travelledCitiesWithDates;
    }

    public List<LodgeCitiesItem> getLodgeCities() {
        return lodgeCities;
    }

    public void setLodgeCities(List<LodgeCitiesItem> lodgeCities) {
        this.lodgeCities = lodgeCities;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public Double getOutStationTripAmount() {
        return outStationTripAmount;
    }

}
