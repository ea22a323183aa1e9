package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.ForgotPasswordCollections.Data;

/**
 * Reply to forgotPassword and changePassword. status is kept as text ("true" or "false"), and
 * data is sent only by forgotPassword.
 */
public class ForgotPasswordResponse {
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("data")
    private Data data;
    @Expose
    @SerializedName("error")
    private String error;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
