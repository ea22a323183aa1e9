package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the cancel and delete calls. On failure errors holds the messages.
 */
public class TripCancelResponse {
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("errors")
    private List<String> errors;

    public Boolean getSuccess() {
        return success;
    }

    public List<String> getErrors() {
        return errors;
    }
}
