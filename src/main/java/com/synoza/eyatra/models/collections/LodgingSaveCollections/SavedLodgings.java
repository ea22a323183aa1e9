/*
 * Holds the lodgings array of a lodging save reply; the list is null when the key is absent.
 */
package com.synoza.eyatra.models.collections.LodgingSaveCollections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SavedLodgings {
    @Expose
    @SerializedName("lodgings")
    private List<Lodging> lodgings;

    public List<Lodging> getLodgings() {
        return lodgings;
    }
}
