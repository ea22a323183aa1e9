/*
 * Reads only the name key of a to-city object in the claim view; Gson drops any other keys.
 */
package com.synoza.eyatra.models.collections.TripClaimViewCollection;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ToCity {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
