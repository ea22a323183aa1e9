/*
 * Carries the trip id, reject id and remarks for a rejection call, set either all at once through
 * the three-argument constructor or one by one through setters.
 */
package com.synoza.eyatra.models.request_parameters;

public class RejectRequest {

    public RejectRequest(String trip_id, String reject_id, String remarks) {
        this.trip_id = trip_id;
        this.reject_id = reject_id;
        this.remarks = remarks;
    }

    /**
     * Leaves all three fields null, for callers or Gson that fill them afterwards.
     */
    public RejectRequest() {

    }

    String trip_id;
    String reject_id;
    String remarks;


    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getReject_id() {
        return reject_id;
    }

    public void setReject_id(String reject_id) {
        this.reject_id = reject_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
