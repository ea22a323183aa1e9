package com.synoza.eyatra.models.collections.ForgotPasswordCollections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The matched user of a forgot-password request. The one-time password goes only to their phone
 * (otp is not sent back); the server checks the code typed when the new password is set.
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
