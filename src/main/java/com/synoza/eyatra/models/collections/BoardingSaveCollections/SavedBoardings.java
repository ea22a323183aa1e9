/*
 * Holds the boardings array of a boarding save reply; the list is null when the key is absent.
 */
package com.synoza.eyatra.models.collections.BoardingSaveCollections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SavedBoardings {
    @Expose
    @SerializedName("boardings")
    private List<Boarding> boardings;

    public List<Boarding> getBoardings() {
        return boardings;
    }
}
