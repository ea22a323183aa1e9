package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
