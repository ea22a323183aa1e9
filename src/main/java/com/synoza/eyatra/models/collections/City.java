/*
 * Reads only a city's name key; being Serializable, it can go through Java serialization with the
 * objects that hold it.
 */
package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {
    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
