/*
 * Maps one lodging city entry from JSON through Gson and is Serializable so it can be passed
 * whole; every field is a plain getter and setter pair.
 */
package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class LodgeCitiesItem implements Serializable {

	@SerializedName("city")
	private String city;

	@SerializedName("city_id")
	private int cityId;

	/**
	 * Kept as the raw JSON String, so callers must parse it before arithmetic; an absent key
	 * leaves it null.
	 */
	@SerializedName("loadge_eligible_amount")
	private String loadgeEligibleAmount;

	public void setCity(String city){
		this.city = city;
	}

	public String getCity(){
		return city;
	}

	public void setCityId(int cityId){
		this.cityId = cityId;
	}

	public int getCityId(){
		return cityId;
	}

	public void setLoadgeEligibleAmount(String loadgeEligibleAmount){
		this.loadgeEligibleAmount = loadgeEligibleAmount;
	}

	public String getLoadgeEligibleAmount(){
		return loadgeEligibleAmount;
	}



}
