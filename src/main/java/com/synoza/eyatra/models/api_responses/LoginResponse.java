package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.User;

/**
 * Reply to a sign-in. user carries the token for later calls.
 */
public class LoginResponse {
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("user")
    private User user;

    public boolean isSuccess() {
        return success;
    }

    public User getUser() {
        return user;
    }
}
