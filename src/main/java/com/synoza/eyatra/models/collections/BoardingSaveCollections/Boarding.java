/*
 * Maps one saved boarding row: the fields of the claim view's boarding plus the row's id and its
 * tax. Gson fills it from the boardings array of SavedBoardings.
 */
package com.synoza.eyatra.models.collections.BoardingSaveCollections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.City;

/**
 * A saved boarding row of a claim, as the claim form and the boarding save return it.
 */
public class Boarding {
    /**
     * Long, so a row sent without an id stays null; code that keys rows on the id has to check for
     * that.
     */
    @Expose
    @SerializedName("id")
    private Long id;
    @Expose
    @SerializedName("city")
    private City city;
    @Expose
    @SerializedName("expense_name")
    private String expenseName;
    @Expose
    @SerializedName("from_date")
    private String fromDate;
    @Expose
    @SerializedName("to_date")
    private String toDate;
    @Expose
    @SerializedName("days")
    private Long days;
    @Expose
    @SerializedName("amount")
    private String amount;
    /**
     * Tax, like amount, is kept as text as the server sends it, so any sum needs parsing first.
     */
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

    public String getExpenseName() {
        return expenseName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public Long getDays() {
        return days;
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
