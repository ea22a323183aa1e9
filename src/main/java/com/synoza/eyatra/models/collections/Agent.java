package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The travel agent who books a visit.
 */
public class Agent {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
