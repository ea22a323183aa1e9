package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One claim rejection reason. The id is kept as text; an empty id marks an entry that is not
 * offered.
 */
public class Reasons {
    @Expose
    @SerializedName("id")
    private String id = "";
    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
