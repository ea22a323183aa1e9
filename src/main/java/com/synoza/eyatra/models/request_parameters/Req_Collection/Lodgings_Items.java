/*
 * Holds one lodging row's values, each set through its own setter; with no getters, the fields can
 * be read only inside this package or by reflection, as a serializer that writes field names does.
 * Each setter overwrites its field with no check, so null, empty or non-numeric text passes
 * through as given. Nothing here keeps total equal to amount plus tax, or stayed_days in step with
 * the check-in and checkout dates.
 */
package com.synoza.eyatra.models.request_parameters.Req_Collection;

import java.util.ArrayList;

/**
 * One lodging row of a lodging claim, sent inside its "lodgings" list. The field names are the JSON
 * keys and every value except the attachments is carried as text.
 */
public class Lodgings_Items {
    String id;
    String city_id;
    String stay_type_id;
    String lodge_name;
    String reference_number;
    String gstin;
    String check_in_date;
    String check_in_time;
    String checkout_date;
    String checkout_time;
    String stayed_days;
    String eligible_amount;
    String amount;
    String tax;
    String total;
    String remarks;
    /**
     * Typed as a list of Object, so elements of any type are accepted and none are checked or
     * converted here.
     */
    ArrayList<Object> attachments;

    public void setId(String id) {
        this.id = id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setStay_type_id(String stay_type_id) {
        this.stay_type_id = stay_type_id;
    }

    public void setLodge_name(String lodge_name) {
        this.lodge_name = lodge_name;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public void setGstin(String gstin) {
        this.gstin = gstin;
    }

    public void setCheck_in_date(String check_in_date) {
        this.check_in_date = check_in_date;
    }

    public void setCheck_in_time(String check_in_time) {
        this.check_in_time = check_in_time;
    }

    public void setCheckout_date(String checkout_date) {
        this.checkout_date = checkout_date;
    }

    public void setCheckout_time(String checkout_time) {
        this.checkout_time = checkout_time;
    }

    public void setStayed_days(String stayed_days) {
        this.stayed_days = stayed_days;
    }

    public void setEligible_amount(String eligible_amount) {
        this.eligible_amount = eligible_amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so adding to or clearing that list
     * later changes what this row holds.
     */
    public void setAttachments(ArrayList<Object> attachments) {
        this.attachments = attachments;
    }
}
