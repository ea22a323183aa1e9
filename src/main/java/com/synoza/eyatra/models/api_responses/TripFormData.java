/*
 * Gson model of the trip form reply: the action text, success, beta amount, travel_values, extras
 * lookup lists, advance eligibility and the trip. The constructor creates extras and trip, so keys
 * absent from the JSON leave empty objects in place of null, and the scalar fields keep their
 * declared defaults.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.Trip;

import java.util.HashMap;

public class TripFormData {
    @Expose
    @SerializedName("action")
    private String action = "";
    @Expose
    @SerializedName("success")
    private boolean success = false;

    @Expose
    @SerializedName("beta_amount")
    private double beta_amount = 0;


    /**
     * Gson turns each JSON key into an Integer, e.g. "3" becomes 3; a non-numeric key makes the
     * parse fail.
     */
    @Expose
    @SerializedName("travel_values")
    private HashMap<Integer, String> travel_values = new HashMap<>();

    @Expose
    @SerializedName("extras")
    private Extras extras;
    /**
     * Stays -1 when the key is absent; a JSON null sets it to null, so unboxing it can throw
     * NullPointerException.
     */
    @Expose
    @SerializedName("advance_eligibility")
    private Integer advance_eligibility = -1;
    @Expose
    @SerializedName("trip")
    private Trip trip;

    public double getBeta_amount() {
        return beta_amount;
    }

    public void setBeta_amount(double beta_amount) {
        this.beta_amount = beta_amount;
    }

    public TripFormData() {
        this.extras = new Extras();
        trip = new Trip();
    }

    public Integer getAdvance_eligibility() {
        return advance_eligibility;
    }

    public void setAdvance_eligibility(Integer advance_eligibility) {
        this.advance_eligibility = advance_eligibility;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    public Trip getTrip() {
        return trip;
    }

    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    public HashMap<Integer, String> getTravel_values() {
        return travel_values;
    }

    public void setTravel_values(HashMap<Integer, String> travel_values) {
        this.travel_values = travel_values;
    }
}
