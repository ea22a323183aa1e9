/*
 * Maps the list of claim rejection reasons: a success flag and the reasons array, with each
 * element read into the inner Reason class.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RejectionReasons {
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("reasons")
    private List<Reason> reasons;

    public Boolean getSuccess() {
        return success;
    }

    public List<Reason> getReasons() {
        return reasons;
    }

    /**
     * Unlike the separate Reasons class, the id here is an int, so an entry sent without an id
     * reads 0.
     */
    public class Reason {
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
