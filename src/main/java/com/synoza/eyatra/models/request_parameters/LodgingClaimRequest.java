/*
 * Bundles a lodging claim for submission: trip id and day count, the lodging entries, the claim
 * total, image data and ids of lodgings and attachments to drop, all filled through setters and
 * turned into JSON by Gson. Every scalar is a String and nothing is validated, so each value
 * reaches the body as set.
 */
package com.synoza.eyatra.models.request_parameters;

import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.request_parameters.Req_Collection.Lodgings_Items;

import java.util.List;

public class LodgingClaimRequest {
    /**
     * Set to "1" up front, so the request is flagged as lodging without any setter call.
     */
    String is_lodging = "1";
    String trip_total_days;
    String trip_id;
    String images;
    String claim_total_amount;
    /**
     * Kept as one String and sent under its own field name, unlike the attachment ids below.
     */
    String lodgings_removal_id;
    /**
     * A single String despite its name, sent under "lodgings_attach_removal_ids".
     */
    @SerializedName("lodgings_attach_removal_ids")
    String attachment_removal_idsArrayList;

    /**
     * Entries are serialized under "lodgings", not under the field name.
     */
    @SerializedName("lodgings")
    List<Lodgings_Items> lodgings_items;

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

    public String getLodgings_removal_id() {
        return lodgings_removal_id;
    }

    public void setLodgings_removal_id(String lodgings_removal_id) {
        this.lodgings_removal_id = lodgings_removal_id;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getTrip_total_days() {
        return trip_total_days;
    }

    public void setTrip_total_days(String trip_total_days) {
        this.trip_total_days = trip_total_days;
    }

    public String getIs_lodging() {
        return is_lodging;
    }

    public void setIs_lodging(String is_lodging) {
        this.is_lodging = is_lodging;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<Lodgings_Items> getLodgings_items() {
        return lodgings_items;
    }

    public void setLodgings_items(List<Lodgings_Items> lodgings_items) {
        this.lodgings_items = lodgings_items;
    }
}
