/*
 * Holds one visit as public mutable fields with matching accessors: the date text, destination
 * city id, travel mode id, notes for the agent and the booking method.
 */
package com.synoza.eyatra.models.tripFormData;

public class VisitsItems
{
      public String date;
      /**
       * Unset int ids stay 0, so 0 cannot be told apart from a missing city or travel mode.
       */
      public int    to_city_id;
      public int    travel_mode_id;
      public String notes_to_agent;
      public String booking_method;

    public int getTo_city_id() {
        return to_city_id;
    }

    public void setTo_city_id(int to_city_id) {
        this.to_city_id = to_city_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTravel_mode_id() {
        return travel_mode_id;
    }

    public void setTravel_mode_id(int travel_mode_id) {
        this.travel_mode_id = travel_mode_id;
    }

    public String getNotes_to_agent() {
        return notes_to_agent;
    }

    public void setNotes_to_agent(String notes_to_agent) {
        this.notes_to_agent = notes_to_agent;
    }

    public String getBooking_method() {
        return booking_method;
    }

    public void setBooking_method(String booking_method) {
        this.booking_method = booking_method;
    }
}
