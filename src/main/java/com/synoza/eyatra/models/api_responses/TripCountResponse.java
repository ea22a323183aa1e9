/*
 * Gson model of the dashboard reply: the user, counts of trips and pending claims, app version
 * details and a success flag. DashboardDetails is a non-static inner class, which Gson creates
 * without running its constructor, so its field initializers do not apply; the version getters'
 * null checks are what supply "1.1", 2 and the default message when those keys are absent.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.User;

public class TripCountResponse {
    /**
     * Starts as an empty User, so a reply without "user" gives an object, not null;
     * dashboardDetails and success have no default and stay null.
     */
    @SerializedName("user")
    private User user = new User();
    @SerializedName("dashboard_details")
    private DashboardDetails dashboardDetails;
    @Expose
    private Boolean success;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    public DashboardDetails getDashboardDetails() {
        return dashboardDetails;
    }

    public void setDashboardDetails(DashboardDetails dashboardDetails) {
        this.dashboardDetails = dashboardDetails;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public class DashboardDetails {

        /**
         * Boxed counts, null when their keys are absent.
         */
        @SerializedName("total_claims_pending")
        private Long totalClaimsPending;
        @SerializedName("total_trips")
        private Long totalTrips;

        @Expose
        @SerializedName("version_code")
        private Integer version_code = 2;

        /**
         * Returns the stored text, or the fixed update message when none was set.
         */
        public String getVersion_description() {
            return version_description == null ? "There is a newer version available for download.Please update the app by visiting play store" : version_description;
        }

        public void setVersion_description(String version_description) {
            this.version_description = version_description;
        }

        @Expose
        @SerializedName("version_name")
        private String version_name = "1.1";

        @Expose
        @SerializedName("version_description")
        private String version_description = "There is a newer version available for download.Please update the app by visiting play store";

        public String getVersion_name() {
            return version_name == null ? "1.1" : version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        /**
         * Maps a null code to 2; the raw field itself can be null.
         */
        public Integer getVersion_code() {
            return version_code == null ? 2 : version_code;
        }

        public void setVersion_code(Integer version_code) {
            this.version_code = version_code;
        }


        public Long getTotalClaimsPending() {
            return totalClaimsPending;
        }

        public void setTotalClaimsPending(Long totalClaimsPending) {
            this.totalClaimsPending = totalClaimsPending;
        }

        public Long getTotalTrips() {
            return totalTrips;
        }

        public void setTotalTrips(Long totalTrips) {
            this.totalTrips = totalTrips;
        }

    }


}
