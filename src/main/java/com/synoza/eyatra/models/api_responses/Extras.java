/*
 * Gson model of the lookup data carried in form responses: purpose, travel mode, local travel
 * mode, city and stay type lists, the employee's city, eligible mode names and frequently
 * travelled entries. The Entity lists start empty and employeeCity starts as a new City, so a
 * missing key yields an empty value, but the two lists declared without initializers stay null.
 * TripClaimFormData and TripFormData both reach it through getExtras.
 */
package com.synoza.eyatra.models.api_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.collections.City;
import com.synoza.eyatra.models.collections.Entity;
import com.synoza.eyatra.models.collections.FrequentlyTravelled;

import java.util.ArrayList;
import java.util.List;

public class Extras {
    @SerializedName("eligible_travel_mode_list")
    private List<String> eligible_travel_mode_list;
    @SerializedName("frequently_travelled")
    private List<FrequentlyTravelled> frequentlyTravelled;
    @Expose
    @SerializedName("purpose_list")
    private List<Entity> purposeList = new ArrayList<>();
    @Expose
    @SerializedName("travel_mode_list")
    private List<Entity> travelModeList =  new ArrayList<>();
    @Expose
    @SerializedName("local_travel_mode_list")
    private List<Entity> local_travel_mode_list= new ArrayList<>();
    @Expose
    @SerializedName("city_list")
    private List<Entity> cityList = new ArrayList<>();
    @Expose
    @SerializedName("stay_type_list")
    private List<Entity> stay_type_list = new ArrayList<>();

    @Expose
    @SerializedName("employee_city")
    private City employeeCity = new City();

    /**
     * Gson calls this no-argument constructor, which runs the field initializers, so keys absent
     * from the JSON keep their empty defaults.
     */
    public Extras() {
    }

    public List<String> getEligible_travel_mode_list() {
        return eligible_travel_mode_list;
    }

    public void setEligible_travel_mode_list(List<String> eligible_travel_mode_list) {
        this.eligible_travel_mode_list = eligible_travel_mode_list;
    }

    public List<Entity> getLocal_travel_mode_list() {
        return local_travel_mode_list;
    }

    public void setLocal_travel_mode_list(List<Entity> local_travel_mode_list) {
        this.local_travel_mode_list = local_travel_mode_list;
    }


    public List<FrequentlyTravelled> getFrequentlyTravelled() {
        return frequentlyTravelled;
    }

    public void setFrequentlyTravelled(List<FrequentlyTravelled> frequentlyTravelled) {
        this.frequentlyTravelled = frequentlyTravelled;
    }

    public List<Entity> getStay_type_list() {
        return stay_type_list;
    }

    public void setStay_type_list(List<Entity> stay_type_list) {
        this.stay_type_list = stay_type_list;
    }

    public List<Entity> getPurposeList() {
        return purposeList;
    }

    public void setPurposeList(List<Entity> purposeList) {
        this.purposeList = purposeList;
    }

    public void setTravelModeList(List<Entity> travelModeList) {
        this.travelModeList = travelModeList;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by a caller change this object; every
     * list getter here works the same way.
     */
    public List<Entity> getTravelModeList() {

        return  travelModeList;
    }

    public List<Entity> getCityList() {
        return cityList;

    }

    public void setCityList(List<Entity> cityList) {
        this.cityList = cityList;
    }

    public City getEmployeeCity() {
        return employeeCity;
    }

    public void setEmployeeCity(City employeeCity) {
        this.employeeCity = employeeCity;
    }
}
