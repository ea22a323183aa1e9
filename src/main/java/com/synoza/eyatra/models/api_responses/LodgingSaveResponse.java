/*
 * Gson model of the reply to saving lodgings: a success flag, error messages and the saved
 * lodgings. No field has a default, so each is null when its key is missing.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.LodgingSaveCollections.SavedLodgings;

import java.util.List;

public class LodgingSaveResponse {
    @Expose
    private List<String> errors;
    @SerializedName("saved_lodgings")
    private SavedLodgings savedLodgings;
    /**
     * Boxed Boolean: unboxing a missing value in an if test throws NullPointerException.
     */
    @Expose
    private Boolean success;

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public SavedLodgings getSavedLodgings() {
        return savedLodgings;
    }

    public void setSavedLodgings(SavedLodgings savedLodgings) {
        this.savedLodgings = savedLodgings;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

}
