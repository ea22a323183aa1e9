/*
 * Maps one saved lodging row: city and stay type, lodge name and reference number, check-in and
 * checkout, days stayed, eligible and claimed amounts, tax and remarks. Gson fills it from the
 * lodgings array of SavedLodgings.
 */
package com.synoza.eyatra.models.collections.LodgingSaveCollections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.City;
import com.synoza.eyatra.models.collections.Entity;

/**
 * A saved lodging row of a claim, as the claim form and the lodging save return it.
 */
public class Lodging {
    /**
     * Long, so it is null if the reply has no id for the row.
     */
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("city")
    private City city;
    /**
     * An Entity, whose id is text; getIdParsed turns a value such as "3.0" into 3.
     */
    @Expose
    @SerializedName("stay_type")
    private Entity stayType;
    @Expose
    @SerializedName("lodge_name")
    private String lodgeName;
    @Expose
    @SerializedName("reference_number")
    private String referenceNumber;
    /**
     * Date and time come as separate strings; combine them before comparing a check-in with a
     * checkout.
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
     * Long, so a missing count is null rather than 0.
     */
    @Expose
    @SerializedName("stayed_days")
    private Long stayedDays;
    /**
     * The eligible amount, amount and tax are all text; parse them before comparing the claimed
     * amount with the eligible one.
     */
    @Expose
    @SerializedName("eligible_amount")
    private String eligibleAmount;
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("tax")
    private String tax;
    @Expose
    @SerializedName("remarks")
    private String remarks;

    public Long getId() {
        return id;
    }

    public City getCity() {
        return city;
    }

    public Entity getStayType() {
        return stayType;
    }

    public String getLodgeName() {
        return lodgeName;
    }

    public String getReferenceNumber() {
        return referenceNumber;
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

    public String getEligibleAmount() {
        return eligibleAmount;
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
