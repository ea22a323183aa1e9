/*
 * Holds trip-list query filters; most are public fields, and the two city ids are ints, so unset
 * ones are sent as 0.
 */
package com.synoza.eyatra.models.request_parameters;

public class TripListRequest {
    public String from_date, to_date;
    public String number;
    public int to_city_id;
    public int from_city_id;
    public String status_ids;
    public String purpose_ids;


    /**
     * Private, yet Gson still writes it by reflection; defaults to "0" unless setFuture_trip
     * changes it.
     */
    private String future_trip = "0";

    public String getFuture_trip() {
        return future_trip;
    }

    public void setFuture_trip(String future_trip) {
        this.future_trip = future_trip;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
