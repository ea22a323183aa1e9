/*
 * Gson model of one travel leg in a claim: mode, date, places, amounts, description and from and
 * to kilometre values. Every text field starts as "", so a key missing from the JSON leaves ""
 * rather than null. Only setExtra_amount and the two kilometre getters add logic; the rest are
 * plain accessors.
 */
package com.synoza.eyatra.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripDetail {

    @Expose
    @SerializedName("travel_mode_id")
    private String travel_mode_id = "";
    @Expose
    @SerializedName("travel_date")
    private String travel_date = "";
    @Expose
    @SerializedName("from_place")
    private String from_place = "";

    @Expose
    @SerializedName("to_place")
    private String to_place = "";

    @Expose
    @SerializedName("extra_amount")
    private String extra_amount = "";

    @Expose
    @SerializedName("amount")
    private String amount = "";

    @Expose
    @SerializedName("description")
    private String description = "";

    @Expose
    @SerializedName("from_km")
    private String from_km = "";
    @Expose
    @SerializedName("to_km")
    private String to_km = "";

    @SerializedName("travel_mode")
    private DropDownModel travel_mode = new DropDownModel();

    public String getTravel_mode_id() {
        return travel_mode_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTravel_mode_id(String travel_mode_id) {
        this.travel_mode_id = travel_mode_id;
    }

    public String getTravel_date() {
        return travel_date;
    }

    public void setTravel_date(String travel_date) {
        this.travel_date = travel_date;
    }

    public String getFrom_place() {
        return from_place;
    }

    public void setFrom_place(String from_place) {
        this.from_place = from_place;
    }

    public String getTo_place() {
        return to_place;
    }

    public void setTo_place(String to_place) {
        this.to_place = to_place;
    }

    public String getExtra_amount() {
        return extra_amount;
    }

    public void setExtra_amount(String extra_amount) {
        // Blank input such as "  " is stored as "0"; null input throws NullPointerException from
        // trim(). Gson fills fields directly and bypasses this setter, so a parsed extra_amount
        // can still be "".
        if (extra_amount.trim().equals("")) {
            this.extra_amount = "0";
        } else {
            this.extra_amount = extra_amount;
        }


    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DropDownModel getTravel_mode() {
        return travel_mode;
    }

    public void setTravel_mode(DropDownModel travel_mode) {
        this.travel_mode = travel_mode;
    }

    /**
     * null or "-" yields 0. Any other value must be a whole number, e.g. "120" gives 120, or
     * Integer.parseInt throws NumberFormatException.
     */
    public Integer getFrom_km() {
        if (this.from_km != null && !this.from_km.equals("-")) {
            return Integer.parseInt(from_km);
        } else {
            return 0;
        }
    }

    /**
     * Raw text of from_km, unparsed; use it where the value may still be the default "", which
     * getFrom_km would reject with NumberFormatException.
     */
    public String getFrom_km_() {
        return from_km;
    }

    /**
     * Raw text of to_km, for the same reason as getFrom_km_.
     */
    public String getTo_km_() {
        return to_km;
    }

    /**
     * No check here; a value such as "12.5" is stored, but later makes getFrom_km throw.
     */
    public void setFrom_km(String from_km) {
        this.from_km = from_km;
    }

    /**
     * Same rule as getFrom_km: null or "-" gives 0, and any other value must parse as an int.
     */
    public Integer getTo_km() {
        if (this.to_km != null && !this.to_km.equals("-")) {
            return Integer.parseInt(to_km);
        } else {
            return 0;
        }
    }

    public void setTo_km(String to_km) {
        this.to_km = to_km;
    }
}
