/*
 * Maps one travel booking entry of a trip from JSON through Gson, with its booking, status, city
 * and travel mode ids alongside the matching nested objects. Every field is a reference type, so
 * any key absent from the JSON leaves it null, and the getters and setters only pass values in and
 * out. Each id and its nested object are set independently, so nothing keeps fromCityId in step
 * with fromCity.
 */
package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SelfVisit {

    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a string becomes String,
     * any number Double, true or false Boolean, an object a LinkedTreeMap and an array an
     * ArrayList; callers must check the type before casting, and the same holds for notesToAgent,
     * selfBooking and agent.
     */
    @SerializedName("agent_id")
    private Object agentId;
    /**
     * Boxed Long ids stay null when the key is missing, which keeps absent apart from 0; unboxing
     * one into a long without a null check throws.
     */
    @SerializedName("booking_method_id")
    private Long bookingMethodId;
    @SerializedName("booking_status_id")
    private Long bookingStatusId;
    @SerializedName("from_city_id")
    private Long fromCityId;
    @Expose
    private Long id;
    @SerializedName("manager_verification_status_id")
    private Long managerVerificationStatusId;
    @SerializedName("notes_to_agent")
    private Object notesToAgent;
    @SerializedName("self_booking")
    private Object selfBooking;
    @SerializedName("status_id")
    private Long statusId;
    @SerializedName("to_city_id")
    private Long toCityId;
    @SerializedName("travel_mode_id")
    private Long travelModeId;
    @SerializedName("trip_id")
    private Long tripId;
    /**
     * Dates stay as the raw JSON strings; no format is parsed or checked here.
     */
    @SerializedName("arrival_date")
    private String arrivalDate;
    /**
     * Maps a JSON array of strings; a missing key leaves the list null rather than empty.
     */
    @Expose
    private List<String> attachments;
    /**
     * Filled from the nested booking_method object, separately from bookingMethodId.
     */
    @SerializedName("booking_method")
    private BookingMethod bookingMethod;
    @SerializedName("departure_date")
    private String departureDate;
    @SerializedName("from_city")
    private FromCity fromCity;
    @SerializedName("to_city")
    private ToCity toCity;
    @SerializedName("travel_mode")
    private TravelMode travelMode;
    @Expose
    private Object agent;
    @Expose
    private Status status;

    public Object getAgent() {
        return agent;
    }

    public void setAgent(Object agent) {
        this.agent = agent;
    }

    public Object getAgentId() {
        return agentId;
    }

    public void setAgentId(Object agentId) {
        this.agentId = agentId;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public List<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<String> attachments) {
        this.attachments = attachments;
    }

    public BookingMethod getBookingMethod() {
        return bookingMethod;
    }

    public void setBookingMethod(BookingMethod bookingMethod) {
        this.bookingMethod = bookingMethod;
    }

    public Long getBookingMethodId() {
        return bookingMethodId;
    }

    public void setBookingMethodId(Long bookingMethodId) {
        this.bookingMethodId = bookingMethodId;
    }

    public Long getBookingStatusId() {
        return bookingStatusId;
    }

    public void setBookingStatusId(Long bookingStatusId) {
        this.bookingStatusId = bookingStatusId;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public FromCity getFromCity() {
        return fromCity;
    }

    public void setFromCity(FromCity fromCity) {
        this.fromCity = fromCity;
    }

    public Long getFromCityId() {
        return fromCityId;
    }

    public void setFromCityId(Long fromCityId) {
        this.fromCityId = fromCityId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getManagerVerificationStatusId() {
        return managerVerificationStatusId;
    }

    public void setManagerVerificationStatusId(Long managerVerificationStatusId) {
        this.managerVerificationStatusId = managerVerificationStatusId;
    }

    public Object getNotesToAgent() {
        return notesToAgent;
    }

    public void setNotesToAgent(Object notesToAgent) {
        this.notesToAgent = notesToAgent;
    }

    public Object getSelfBooking() {
        return selfBooking;
    }

    public void setSelfBooking(Object selfBooking) {
        this.selfBooking = selfBooking;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public ToCity getToCity() {
        return toCity;
    }

    public void setToCity(ToCity toCity) {
        this.toCity = toCity;
    }

    public Long getToCityId() {
        return toCityId;
    }

    public void setToCityId(Long toCityId) {
        this.toCityId = toCityId;
    }

    public TravelMode getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
    }

    public Long getTravelModeId() {
        return travelModeId;
    }

    public void setTravelModeId(Long travelModeId) {
        this.travelModeId = travelModeId;
    }

    public Long getTripId() {
        return tripId;
    }

    public void setTripId(Long tripId) {
        this.tripId = tripId;
    }
}
