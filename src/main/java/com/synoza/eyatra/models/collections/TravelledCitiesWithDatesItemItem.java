/*
 * Maps one travelled-city entry, with its date and eligible board and local travel amounts, from
 * JSON through Gson, and is Serializable so it can be passed whole.
 */
package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class TravelledCitiesWithDatesItemItem implements Serializable {

	@SerializedName("city")
	private String city;

	/**
	 * A primitive int, so a missing city_id leaves 0 rather than null.
	 */
	@SerializedName("city_id")
	private int cityId;

	@SerializedName("date")
	private String date;

	/**
	 * Both eligible amounts arrive as raw Strings and must be parsed before arithmetic; a missing
	 * key leaves null.
	 */
	@SerializedName("board_eligible_amount")
	private String boardEligibleAmount;

	@SerializedName("local_travel_eligible_amount")
	private String localTravelEligibleAmount;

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

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setBoardEligibleAmount(String boardEligibleAmount){
		this.boardEligibleAmount = boardEligibleAmount;
	}

	public String getBoardEligibleAmount(){
		return boardEligibleAmount;
	}

	public void setLocalTravelEligibleAmount(String localTravelEligibleAmount){
		this.localTravelEligibleAmount = localTravelEligibleAmount;
	}

	public String getLocalTravelEligibleAmount(){
		return localTravelEligibleAmount;
	}
}
