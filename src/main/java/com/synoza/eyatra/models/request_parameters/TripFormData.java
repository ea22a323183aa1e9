/*
 * Holds the form input for creating a trip: purpose, description, advance received and the list of
 * visits, serialized by Gson.
 */
package com.synoza.eyatra.models.request_parameters;

import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.tripFormData.VisitsItems;

import java.util.ArrayList;

public class TripFormData {
    /**
     * The explicit name pins the JSON key to "purpose_id" even if the field is renamed; as an int
     * it is sent as 0 when never set.
     */
    @SerializedName("purpose_id")
    public int purpose_id;
    public String description, advance_received;

    /**
     * The key is exactly "vists" as written here; the list is sent and read only under that
     * spelling.
     */
    @SerializedName("vists")
    ArrayList<VisitsItems> visitsItemsArrayList;


    public ArrayList<VisitsItems> getVisitsItemsArrayList() {
        return visitsItemsArrayList;
    }

    public void setVisitsItemsArrayList(ArrayList<VisitsItems> visitsItemsArrayList) {
        this.visitsItemsArrayList = visitsItemsArrayList;
    }

    public int getPurpose_id() {
        return purpose_id;
    }

    public void setPurpose_id(int purpose_id) {
        this.purpose_id = purpose_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdvance_received() {
        return advance_received;
    }

    public void setAdvance_received(String advance_received) {
        this.advance_received = advance_received;
    }
}
