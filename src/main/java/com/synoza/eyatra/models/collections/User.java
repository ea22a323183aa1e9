package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user, stored as JSON under "user" in loginPreference. token is sent only by the
 * sign-in reply.
 */
public class User {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("profile_image")
    private String profileImage;
    @Expose
    @SerializedName("employee")
    private Employee employee;
    /**
     * The same employee with the payment details filled in.
     */
    @Expose
    @SerializedName("employee_details")
    private Employee employee_details;
    /**
     * The names of the permissions the user holds.
     */
    @Expose
    @SerializedName("permissions")
    private List<String> permissions;
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("mobile_number")
    private String mobile_number;
    @Expose
    @SerializedName("email")
    private String email;

    public String getUsername() {
        return username;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public Employee getEmployee() {
        return employee;
    }

    public Employee getEmployee_details() {
        return employee_details;
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
