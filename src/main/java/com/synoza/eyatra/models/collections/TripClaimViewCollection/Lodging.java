/*
 * Maps one lodging row of the claim view: city, stay type, check-in and checkout, days stayed,
 * amount, tax and remarks. Compared with the lodging save row, it has no id, lodge name, reference
 * number or eligible amount.
 */
package com.synoza.eyatra.models.collections.TripClaimViewCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.City;
import com.synoza.eyatra.models.collections.Entity;

/**
 * A lodging row as the claim view shows it.
 */
public class Lodging {
    @Expose
    @SerializedName("city")
    private City city;
    /**
     * An Entity with a text id; getIdParsed gives the number, so "2.0" becomes 2.
     */
    @Expose
    @SerializedName("stay_type")
    private Entity stayType;
    /**
     * Dates and times are separate strings.
     */
    @Expose
    @SerializedName("check_in_date")
    private String checkInDate;
    @Expose
    @SerializedName("check_in_time")
    private String checkInTime;
    @Expose
    @SerializedName("checkout_date")
    private String checkoutDate;
    @Expose
    @SerializedName("checkout_time")
    private String checkoutTime;
    /**
     * Long, so it is null when the reply leaves the count out.
     */
    @Expose
    @SerializedName("stayed_days")
    private Long stayedDays;
    /**
     * The amount and tax are text, as sent.
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("tax")
    private String tax;
    @Expose
    @SerializedName("remarks")
    private String remarks;

    public City getCity() {
        return city;
    }

    public Entity getStayType() {
        return stayType;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public String getCheckoutDate() {
        return checkoutDate;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public Long getStayedDays() {
        return stayedDays;
    }

    public String getAmount() {
        return amount;
    }

    public String getTax() {
        return tax;
    }

    public String getRemarks() {
        return remarks;
    }
}
