package com.synoza.eyatra.models.collections.TripClaimViewCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An uploaded file of a claim. name is the stored file name.
 */
public class Attachments {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
