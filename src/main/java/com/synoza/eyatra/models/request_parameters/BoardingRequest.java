/*
 * Holds one boarding claim submission as a plain Gson-mapped object that callers fill through
 * setters before it is serialized into a request body. The boarding entries go out as a list under
 * "boardings", next to the trip id, day count, claim total, images and removal ids. Every scalar
 * is kept as a String and no method checks or converts a value, so amounts and ids reach the JSON
 * exactly as the caller set them.
 */
package com.synoza.eyatra.models.request_parameters;

import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.request_parameters.Req_Collection.BoardingItems;

import java.util.List;

public class BoardingRequest {
    /**
     * Starts as "1", so the flag is sent set unless a caller overrides it; when Gson reads a body
     * without this key, the initializer's "1" stays because the default constructor runs.
     */
    String is_boarding = "1";

    /**
     * Entries are written under the key "boardings", so renaming the Java field does not change
     * the JSON key.
     */
    @SerializedName("boardings")
    List<BoardingItems> boardingItems;

    String trip_total_days;
    String trip_id;
    String images;
    String boardings_removal_id;
    String claim_total_amount;

    /**
     * Despite the list-like name this is a single String, sent under
     * "boardings_attach_removal_ids".
     */
    @SerializedName("boardings_attach_removal_ids")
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

    public String getBoardings_removal_id() {
        return boardings_removal_id;
    }

    public void setBoardings_removal_id(String boardings_removal_id) {
        this.boardings_removal_id = boardings_removal_id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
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

    public String getIs_boarding() {
        return is_boarding;
    }

    public void setIs_boarding(String is_boarding) {
        this.is_boarding = is_boarding;
    }

    public List<BoardingItems> getBoardingItems() {
        return boardingItems;
    }

    public void setBoardingItems(List<BoardingItems> boardingItems) {
        this.boardingItems = boardingItems;
    }
}
