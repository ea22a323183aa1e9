package com.synoza.eyatra.models.collections.ForgotPasswordCollections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The matched user of a forgot-password request, with the one-time password sent to them.
 */
public class Data {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("otp")
    private String otp;

    public int getId() {
        return id;
    }

    public String getOtp() {
        return otp;
    }
}
