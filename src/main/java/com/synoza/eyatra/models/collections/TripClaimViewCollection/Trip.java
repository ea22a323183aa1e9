/*
 * Maps a trip with its claim for the claim view. It holds the status, the advance received, the
 * employee, the self visit, lodging, boarding and local travel rows, and four attachment lists by
 * kind. Rows and attachments are plain lists read straight from the reply, and a list whose key is
 * absent stays null.
 */
package com.synoza.eyatra.models.collections.TripClaimViewCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.Boarding;
import com.synoza.eyatra.models.collections.Employee;

import java.util.List;

/**
 * A trip with its claim, as the claim view shows it.
 */
public class Trip {
    /**
     * Long, so it is null when status_id is absent.
     */
    @SerializedName("status_id")
    private Long statusId;
    /**
     * Text as sent. setAdvanceReceived is the class's only setter, so this is the one value
     * callers can change after parsing.
     */
    @SerializedName("advance_received")
    private String advanceReceived;
    @Expose
    private Employee employee;
    @SerializedName("self_visits")
    private List<SelfVisit> selfVisits;
    @Expose
    private List<Lodging> lodgings;
    /**
     * Uses the collections Boarding, which has no id or tax, while lodgings uses this package's
     * Lodging.
     */
    @Expose
    private List<Boarding> boardings;
    @SerializedName("local_travels")
    private List<LocalTravel> localTravels;
    /**
     * The transport, lodging, boarding and google_attachments lists are kept apart by kind; each
     * holds Attachments that carry only a file name.
     */
    @Expose
    @SerializedName("transport_attachments")
    private List<Attachments> transport_attachments;
    @Expose
    @SerializedName("lodging_attachments")
    private List<Attachments> lodging_attachments;
    @Expose
    @SerializedName("boarding_attachments")
    private List<Attachments> boarding_attachments;
    @Expose
    @SerializedName("google_attachments")
    private List<Attachments> google_attachments;

    public Long getStatusId() {
        return statusId;
    }

    public String getAdvanceReceived() {
        return advanceReceived;
    }

    public void setAdvanceReceived(String advanceReceived) {
        this.advanceReceived = advanceReceived;
    }

    public Employee getEmployee() {
        return employee;
    }

    public List<SelfVisit> getSelfVisits() {
        return selfVisits;
    }

    public List<Lodging> getLodgings() {
        return lodgings;
    }

    public List<Boarding> getBoardings() {
        return boardings;
    }

    public List<LocalTravel> getLocalTravels() {
        return localTravels;
    }

    public List<Attachments> getTransport_attachments() {
        return transport_attachments;
    }

    public List<Attachments> getLodging_attachments() {
        return lodging_attachments;
    }

    public List<Attachments> getBoarding_attachments() {
        return boarding_attachments;
    }

    public List<Attachments> getGoogle_attachments() {
        return google_attachments;
    }
}
