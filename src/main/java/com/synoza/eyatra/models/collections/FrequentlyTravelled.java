package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A city the employee has often travelled to, offered first when a city is chosen.
 */
public class FrequentlyTravelled {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
