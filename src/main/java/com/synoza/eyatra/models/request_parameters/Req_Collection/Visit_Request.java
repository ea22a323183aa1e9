/*
 * Describes one visit inside a transport claim: destination, dates and times, travel mode, amount,
 * eligible amount, tax and total, booking details, toll fee and kilometre readings. Each instance
 * is a plain bean that Gson serializes as one element of a list. All values are Strings, so the
 * class never parses dates or times and never derives the total from the other amounts.
 */
package com.synoza.eyatra.models.request_parameters.Req_Collection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Visit_Request {
    /**
     * The id is a String, so an unset id stays null and is omitted under Gson's default settings
     * instead of being sent as 0.
     */
    String id;
    String to_city_id;
    String to_city;
    String grade_id;
    String departure_date;
    String arrival_date;
    String travel_mode_id;
    /**
     * amount, eligible_amount, tax and total are independent Strings; nothing here keeps total
     * equal to amount plus tax, so a caller that changes one must set the others itself.
     */
    String amount;
    String eligible_amount;
    String tax;
    String reference_number;
    String remarks;
    String total;
    String departure_time;
    String arrival_time;
    String booked_by;
    String gstin;

    @Expose
    @SerializedName("toll_fee")
    String toll_fee = "0";
    /**
     * Because of the "0" defaults, a visit that never touches these setters still sends a toll fee
     * and both kilometre readings as "0" rather than leaving them out.
     */
    @Expose
    @SerializedName("km_start")
    String km_start = "0";
    @Expose
    @SerializedName("km_end")
    String km_end = "0";

    public String getKm_start() {
        return km_start;
    }

    public void setKm_start(String km_start) {
        this.km_start = km_start;
    }

    public String getKm_end() {
        return km_end;
    }

    public void setKm_end(String km_end) {
        this.km_end = km_end;
    }

    public String getToll_fee() {
        return toll_fee;
    }

    public void setToll_fee(String toll_fee) {
        this.toll_fee = toll_fee;
    }

    public String getGstin() {
        return gstin;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public String getBooked_by() {
        return booked_by;
    }

    public void setBooked_by(String booked_by) {
        this.booked_by = booked_by;
    }

    public String getDeparture_time() {
        return departure_time;
    }

    public void setDeparture_time(String departure_time) {
        this.departure_time = departure_time;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTo_city() {
        return to_city;
    }

    public void setTo_city(String to_city) {
        this.to_city = to_city;
    }

    public String getTo_city_id() {
        return to_city_id;
    }

    public void setTo_city_id(String to_city_id) {
        this.to_city_id = to_city_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public String getDeparture_date() {
        return departure_date;
    }

    public void setDeparture_date(String departure_date) {
        this.departure_date = departure_date;
    }

    public String getArrival_date() {
        return arrival_date;
    }

    public void setArrival_date(String arrival_date) {
        this.arrival_date = arrival_date;
    }

    public String getTravel_mode_id() {
        return travel_mode_id;
    }

    public void setTravel_mode_id(String travel_mode_id) {
        this.travel_mode_id = travel_mode_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEligible_amount() {
        return eligible_amount;
    }

    public void setEligible_amount(String eligible_amount) {
        this.eligible_amount = eligible_amount;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
