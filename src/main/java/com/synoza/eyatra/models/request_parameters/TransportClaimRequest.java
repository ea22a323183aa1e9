/*
 * Packages a transport claim: the list of visits under "visits", plus the trip id, day count,
 * claim total and attachment ids to remove, all filled through setters and serialized by Gson.
 */
package com.synoza.eyatra.models.request_parameters;

import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.request_parameters.Req_Collection.Visit_Request;

import java.util.ArrayList;

public class TransportClaimRequest {
    /**
     * The ArrayList field type fixes what setVisit_requestArrayList accepts, so a plain List from
     * elsewhere has to be copied into an ArrayList first.
     */
    @SerializedName("visits")
    ArrayList<Visit_Request> visit_requestArrayList;
    String trip_total_days;
    String trip_id;
    String claim_total_amount;
    @SerializedName("transport_attach_removal_ids")
    String attachment_removal_idsArrayList;

    public String getAttachment_removal_idsArrayList() {
        return attachment_removal_idsArrayList;
    }

    public void setAttachment_removal_idsArrayList(String attachment_removal_idsArrayList) {
        this.attachment_removal_idsArrayList = attachment_removal_idsArrayList;
    }


    public String getClaim_total_amount() {
        return claim_total_amount;
    }

    public void setClaim_total_amount(String claim_total_amount) {
        this.claim_total_amount = claim_total_amount;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public ArrayList<Visit_Request> getVisit_requestArrayList() {
        return visit_requestArrayList;
    }

    public void setVisit_requestArrayList(ArrayList<Visit_Request> visit_requestArrayList) {
        this.visit_requestArrayList = visit_requestArrayList;
    }

    /**
     * trip_total_days has only this setter; its value leaves the object only through
     * serialization, under its field name.
     */
    public void setTrip_total_days(String trip_total_days) {
        this.trip_total_days = trip_total_days;
    }
}
