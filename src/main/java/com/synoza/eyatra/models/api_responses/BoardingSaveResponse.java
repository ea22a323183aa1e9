/*
 * Maps the boarding save reply: success and errors come from keys named like the fields, and the
 * saved rows arrive nested as saved_boardings holding a boardings list.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.BoardingSaveCollections.SavedBoardings;

import java.util.List;

public class BoardingSaveResponse {
    @Expose
    private List<String> errors;
    @SerializedName("saved_boardings")
    private SavedBoardings savedBoardings;
    /**
     * A Boolean, not a boolean, so it is null when the key is missing; check it before unboxing.
     */
    @Expose
    private Boolean success;

    public List<String> getErrors() {
        return errors;
    }

    public SavedBoardings getSavedBoardings() {
        return savedBoardings;
    }

    public Boolean getSuccess() {
        return success;
    }
}
