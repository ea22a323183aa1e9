/*
 * Maps one leg of a trip in a claim view from JSON through Gson: route, dates and times, travel
 * mode, booking method and status, plus the SelfBooking that carries the leg's expense figures.
 * Several references arrive twice, as an id and as a nested object (fromCityId and fromCity,
 * toCityId and toCity, travelModeId and travelMode, bookingMethodId and bookingMethod, statusId
 * and status). Gson fills each from its own key, and nothing here keeps a pair in step. All
 * accessors are plain getters and setters with no defaults or conversions.
 */
package com.synoza.eyatra.models.collections.TripClaimViewCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.Attachment;
import com.synoza.eyatra.models.tripViewData.BookingMethod;

import java.util.List;

public class SelfVisit {

    /**
     * Typed as Object, so Gson stores whatever the JSON holds here (null, a String, a Double, a
     * map or a list). Callers must check the type before use.
     */
    @Expose
    private Object agent;
    @SerializedName("agent_id")
    private Object agentId;
    @SerializedName("arrival_date")
    private String arrivalDate;
    /**
     * Package-private and bound to the key arrival_time. It is read through getArrival_time rather
     * than a camel-case getter, unlike arrivalDate above.
     */
    @SerializedName("arrival_time")
    String  arrival_time;

    /**
     * Explicitly null. If the JSON has no attachments key, the list stays null rather than empty,
     * so iterate only after a null check.
     */
    @Expose
    private List<Attachment> attachments = null;
    /**
     * Uses the BookingMethod type from the tripViewData package, while the city, status and travel
     * mode objects use types from this package.
     */
    @SerializedName("booking_method")
    private BookingMethod bookingMethod;
    @SerializedName("booking_method_id")
    private Long bookingMethodId;
    @SerializedName("booking_status_id")
    private Long bookingStatusId;
    /**
     * Departure date and departure time come from separate keys, and both are kept as unparsed
     * text. Combining or comparing them is left to callers.
     */
    @SerializedName("departure_date")
    private String departureDate;

    @SerializedName("departure_time")
    String  departure_time;

    @SerializedName("from_city")
    private FromCity fromCity;
    @SerializedName("from_city_id")
    private Long fromCityId;
    @Expose
    private Long id;
    /**
     * Boxed Long like the other ids here, so an absent key yields null, not 0.
     */
    @SerializedName("manager_verification_status_id")
    private Long managerVerificationStatusId;
    @SerializedName("notes_to_agent")
    private Object notesToAgent;
    /**
     * Null when the JSON has no self_booking key. When present, its getters for remarks, tax, km
     * and toll values substitute "--" for blanks.
     */
    @SerializedName("self_booking")
    private SelfBooking selfBooking;
    /**
     * Nested status object filled from the status key; statusId below comes from its own key and
     * may be set even when this is null.
     */
    @Expose
    private Status status;
    @SerializedName("status_id")
    private Long statusId;
    @SerializedName("to_city")
    private ToCity toCity;
    @SerializedName("to_city_id")
    private Long toCityId;
    @SerializedName("travel_mode")
    private TravelMode travelMode;
    @SerializedName("travel_mode_id")
    private Long travelModeId;
    @SerializedName("trip_id")
    private Long tripId;

    /**
     * Underscore-named accessors match the package-private departure_time and arrival_time fields
     * rather than the camel-case style used elsewhere.
     */
    public String getDeparture_time() { return departure_time; }

    public void setDeparture_time(String departure_time) { this.departure_time = departure_time; }

    public String getArrival_time() { return arrival_time; }

    public void setArrival_time(String arrival_time) { this.arrival_time = arrival_time; }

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

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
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

    public SelfBooking getSelfBooking() {
        return selfBooking;
    }

    public void setSelfBooking(SelfBooking selfBooking) {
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
