/*
 * Maps one boarding row of the claim view: city, expense name, date range, day count, amount and
 * remarks. Unlike the boarding save row, it has no id and no tax.
 */
package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A boarding row as the claim view shows it.
 */
public class Boarding {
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
    /**
     * Long, not long, so a row without days gives null rather than 0.
     */
    @Expose
    @SerializedName("days")
    private Long days;
    /**
     * The amount is kept as text; parse it before any arithmetic.
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("remarks")
    private String remarks;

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

    public String getRemarks() {
        return remarks;
    }
}
