package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An id and name pair of the dropdown lists (purposes, travel modes, cities, stay types). The id
 * is kept as text.
 */
public class Entity implements Serializable {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    /**
     * The id as a number. An id that went through an untyped JSON round trip reads "5.0", so it is
     * parsed as a double first.
     */
    public long getIdParsed() {
        return (long) Double.parseDouble(id);
    }

    public String getName() {
        return name;
    }
}
