/*
 * Holds one self-booked travel expense as Gson maps it from JSON, with one field per key and plain
 * getters and setters. Keys are bound by @SerializedName where the JSON name differs from the
 * field, while fields marked @Expose keep their own names as keys. Five text fields (remarks, tax,
 * km_start, km_end, toll_fee) start as empty strings, and their getters turn a null or empty value
 * into "--" so display code can show them without its own checks. Every other getter hands back
 * the stored value, which may be null.
 */
package com.synoza.eyatra.models.collections.TripClaimViewCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelfBooking {

    /**
     * Typed as Object, so Gson fills it with whatever the JSON holds: null, a String, a Double for
     * any number, or a map or list for nested JSON. Check the runtime type before casting.
     */
    @SerializedName("agent_claim_id")
    private Object agentClaimId;
    @Expose
    private String amount;
    @SerializedName("booking_type_id")
    private Object bookingTypeId;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * Boxed Long, so a missing or null key leaves null rather than 0, and unboxing it into a long
     * without a check throws NullPointerException.
     */
    @SerializedName("created_by")
    private Long createdBy;
    @SerializedName("deleted_at")
    private Object deletedAt;
    @SerializedName("deleted_by")
    private Object deletedBy;
    @Expose
    private Long id;
    /**
     * Money values arrive and stay as text. Nothing here parses or adds them, so total is never
     * checked against amount, tax or service charge.
     */
    @SerializedName("paid_amount")
    private String paidAmount;
    @SerializedName("reference_number")
    private String referenceNumber;
    @SerializedName("service_charge")
    private String serviceCharge;
    @SerializedName("status_id")
    private Long statusId;
    /**
     * Starts as an empty string, so an absent key leaves "" (the implicit no-argument constructor
     * runs this initializer) and getTax shows "--". An explicit JSON null overwrites it with null,
     * which getTax also shows as "--".
     */
    @Expose
    private String tax = "";
    @Expose
    private String total;
    @SerializedName("travel_mode_id")
    private Long travelModeId;
    @SerializedName("type_id")
    private Long typeId;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("updated_by")
    private Object updatedBy;
    @SerializedName("visit_id")
    private Long visitId;

    /**
     * km_start, km_end, toll_fee and remarks are package-private, unlike the other fields, and
     * default to empty strings for the same "--" handling as tax.
     */
    @SerializedName("km_start")
    String km_start = "";

    @SerializedName("km_end")
    String km_end = "";


    @SerializedName("toll_fee")
    String toll_fee = "";


    @SerializedName("remarks")
    String remarks = "";



    public Object getAgentClaimId() {
        return agentClaimId;
    }

    public void setAgentClaimId(Object agentClaimId) {
        this.agentClaimId = agentClaimId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Object getBookingTypeId() {
        return bookingTypeId;
    }

    public void setBookingTypeId(Object bookingTypeId) {
        this.bookingTypeId = bookingTypeId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getRemarks() {
        // Only null and zero-length values are replaced: null gives "--", "" gives "--", but a
        // single space is returned as " ".
        return remarks == null || remarks.isEmpty() ? "--" : remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public String getTax() {
        // The getter never returns null, but Gson writes the raw field when serializing, so output
        // carries "" or null rather than the "--" placeholder.
        return tax == null || tax.isEmpty() ? "--":tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public Long getTravelModeId() {
        return travelModeId;
    }

    public void setTravelModeId(Long travelModeId) {
        this.travelModeId = travelModeId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Long getVisitId() {
        return visitId;
    }

    public void setVisitId(Long visitId) {
        this.visitId = visitId;
    }

    /**
     * Same rule as getRemarks: a blank km_end reads as "--". Code that needs a number must handle
     * that text before parsing.
     */
    public String getKm_end() { return km_end == null || km_end.isEmpty() ? "--" : km_end; }

    public void setKm_end(String km_end) { this.km_end = km_end; }

    public String getToll_fee() { return toll_fee == null || toll_fee.isEmpty() ? "--" :toll_fee; }

    public void setToll_fee(String toll_fee) { this.toll_fee = toll_fee; }

    public String getKm_start() { return km_start == null || km_start.isEmpty() ? "--" : km_start; }

    public void setKm_start(String km_start) { this.km_start = km_start; }
}
