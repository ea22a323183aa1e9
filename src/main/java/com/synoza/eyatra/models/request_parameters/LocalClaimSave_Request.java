/*
 * Carries a local-travel claim save as a Gson-mapped bean: the caller sets the trip, employee and
 * grade, the local travel entries and the per-category and overall totals, then serializes it as
 * one body. Amounts and most ids are Strings, so no parsing or arithmetic happens here and each
 * total is only what the caller computed. Only id and is_deviation are ints, which changes how
 * their unset values appear in the JSON.
 */
package com.synoza.eyatra.models.request_parameters;

import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.request_parameters.Req_Collection.Local_Items;

import java.util.List;

public class LocalClaimSave_Request {
    /**
     * Defaults to "1", so every instance marks itself as a local-travel request unless
     * setIs_local_travel changes it.
     */
    String is_local_travel = "1";
    String trip_id;
    /**
     * The entries are written under "local_travels" rather than under the field name.
     */
    @SerializedName("local_travels")
    List<Local_Items> local_items;
    /**
     * Held as one String; this class neither builds nor splits it, so its format is left to the
     * caller.
     */
    String local_travels_removal_id;
    String total_travel_amount;
    String total_lodging_amount;
    String total_boarding_amount;
    String total_local_travel_amount;
    String claim_total_amount;
    /**
     * As a primitive, an unset id is 0 and is still serialized as 0, whereas null String fields
     * are left out under Gson's default settings.
     */
    int id;
    String employee_id;
    String grade_id;
    String is_justify_my_trip;
    String remarks;
    /**
     * Also a primitive, so it defaults to 0 and always appears in the output; a caller has to set
     * the intended value rather than rely on the key being absent.
     */
    int is_deviation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIs_justify_my_trip() {
        return is_justify_my_trip;
    }

    public void setIs_justify_my_trip(String is_justify_my_trip) {
        this.is_justify_my_trip = is_justify_my_trip;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getIs_deviation() {
        return is_deviation;
    }

    public void setIs_deviation(int is_deviation) {
        this.is_deviation = is_deviation;
    }

    public String getIs_local_travel() {
        return is_local_travel;
    }

    public void setIs_local_travel(String is_local_travel) {
        this.is_local_travel = is_local_travel;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getLocal_travels_removal_id() {
        return local_travels_removal_id;
    }

    public void setLocal_travels_removal_id(String local_travels_removal_id) {
        this.local_travels_removal_id = local_travels_removal_id;
    }

    public String getTotal_travel_amount() {
        return total_travel_amount;
    }

    public void setTotal_travel_amount(String total_travel_amount) {
        this.total_travel_amount = total_travel_amount;
    }

    public String getTotal_lodging_amount() {
        return total_lodging_amount;
    }

    public void setTotal_lodging_amount(String total_lodging_amount) {
        this.total_lodging_amount = total_lodging_amount;
    }

    public String getTotal_boarding_amount() {
        return total_boarding_amount;
    }

    public void setTotal_boarding_amount(String total_boarding_amount) {
        this.total_boarding_amount = total_boarding_amount;
    }

    public String getTotal_local_travel_amount() {
        return total_local_travel_amount;
    }

    public void setTotal_local_travel_amount(String total_local_travel_amount) {
        this.total_local_travel_amount = total_local_travel_amount;
    }

    public String getClaim_total_amount() {
        return claim_total_amount;
    }

    public void setClaim_total_amount(String claim_total_amount) {
        this.claim_total_amount = claim_total_amount;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(String grade_id) {
        this.grade_id = grade_id;
    }

    public List<Local_Items> getLocal_items() {
        return local_items;
    }

    public void setLocal_items(List<Local_Items> local_items) {
        this.local_items = local_items;
    }


}
