package com.synoza.eyatra.models.request_parameters;

/**
 * Sign-in request body. The field names are the JSON keys.
 */
public class LoginFormData {

    public LoginFormData(String username, String password, String fcm_token) {
        this.username = username;
        this.password = password;
        this.fcm_token = fcm_token;
    }

    String username;
    String password;
    String fcm_token;
}
