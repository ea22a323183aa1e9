/*
 * Holds one advanced_eligibility string that Gson fills from the JSON key of the same name, and is
 * Serializable so it can be passed on as one object.
 */
package com.synoza.eyatra.models.tripFormData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Employee_eligible_grade implements Serializable{
    @SerializedName("advanced_eligibility")
    @Expose
    String advanced_eligibility;

    public String getAdvanced_eligibility() {
        return advanced_eligibility;
    }

    public void setAdvanced_eligibility(String advanced_eligibility) {
        this.advanced_eligibility = advanced_eligibility;
    }

}
