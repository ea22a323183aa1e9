/*
 * Carries one local trip claim, with its dates, texts, totals and expense lines, both as Gson JSON
 * and as an Android Parcel. Gson maps each annotated field to its JSON key, while writeToParcel
 * and the Parcel constructor copy a fixed subset of fields in one shared order. lodgings and
 * trip_detail travel only through JSON, since neither Parcel method touches them, and purpose_id
 * travels only through the Parcel unless the Gson in use serializes unannotated fields.
 */
package com.synoza.eyatra.models.collections;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.ExpenseModel;
import com.synoza.eyatra.models.TripDetail;
import com.synoza.eyatra.models.collections.LodgingSaveCollections.Lodging;

import java.util.ArrayList;
import java.util.List;

public class LocalTrip implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("local_trip_claim")
    private int local_trip_claim = 0;

    /**
     * String fields start as empty strings and doubles at 0, so a trip built with the no-argument
     * constructor, or parsed by Gson from JSON lacking those keys, returns "" or 0 rather than
     * null; an explicit JSON null still sets null.
     */
    @Expose
    @SerializedName("end_date")
    private String end_date = "";
    @Expose
    @SerializedName("start_date")
    private String start_date = "";
    @Expose
    @SerializedName("description")
    private String description = "";
    @Expose
    @SerializedName("date")
    private String date = "";
    @Expose
    @SerializedName("lodgings")
    private List<Lodging> lodgings = new ArrayList<>();
    @Expose
    @SerializedName("claim_amount")
    private String claim_amount = "";
    private String purpose_id = "";
    @Expose
    @SerializedName("trip_detail")
    private ArrayList<TripDetail> trip_detail = new ArrayList<>();
    @Expose
    @SerializedName("total_beta_amount")
    private double total_beta_amount = 0;
    @Expose
    @SerializedName("total_travel_amount")
    private double total_travel_amount = 0;
    @Expose
    @SerializedName("total_claim_amount")
    private double total_claim_amount = 0;
    @Expose
    @SerializedName("total_expense_amount")
    private double total_expense_amount = 0;
    @Expose
    @SerializedName("remarks")
    private String remarks = "";
    @Expose
    @SerializedName("expense_detail")
    private ArrayList<ExpenseModel> expenseModelArrayList = new ArrayList<>();
    /**
     * Holds one String, not a list; it is sent as attachment_removal_ids and parcelled with
     * writeString.
     */
    @Expose
    @SerializedName("attachment_removal_ids")
    private String removalArrayList = "";

    @Expose
    @SerializedName("is_justify_my_trip")
    private String is_justify_my_trip = "";

    /**
     * Rebuilds a trip by reading values in exactly the order writeToParcel wrote them; reading any
     * type or position out of step shifts every later value. Field initializers run before this
     * body, so lodgings and trip_detail, which are not read here, come back as empty lists.
     */
    protected LocalTrip(Parcel in) {
        local_trip_claim = in.readInt();
        id = in.readInt();
        end_date = in.readString();
        start_date = in.readString();
        description = in.readString();
        date = in.readString();
        claim_amount = in.readString();
        purpose_id = in.readString();
        total_beta_amount = in.readDouble();
        total_travel_amount = in.readDouble();
        total_claim_amount = in.readDouble();
        total_expense_amount = in.readDouble();
        remarks = in.readString();
        // Returns null when the list was written as null, otherwise a new ArrayList of
        // ExpenseModel built through ExpenseModel.CREATOR.
        expenseModelArrayList = in.createTypedArrayList(ExpenseModel.CREATOR);
        removalArrayList = in.readString();
        is_justify_my_trip = in.readString();
    }


    /**
     * Android uses this to rebuild a LocalTrip from a Parcel or to size arrays of them; a
     * Parcelable needs this public static field to be unmarshalled.
     */
    public static final Creator<LocalTrip> CREATOR = new Creator<LocalTrip>() {
        @Override
        public LocalTrip createFromParcel(Parcel in) {
            return new LocalTrip(in);
        }

        @Override
        public LocalTrip[] newArray(int size) {
            return new LocalTrip[size];
        }
    };

    public LocalTrip() {
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, so any field added here must
     * be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(local_trip_claim);
        dest.writeInt(id);
        dest.writeString(end_date);
        dest.writeString(start_date);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(claim_amount);
        dest.writeString(purpose_id);
        dest.writeDouble(total_beta_amount);
        dest.writeDouble(total_travel_amount);
        dest.writeDouble(total_claim_amount);
        dest.writeDouble(total_expense_amount);
        dest.writeString(remarks);
        // Each ExpenseModel writes itself through its own writeToParcel, and a null list is
        // written as a marker that reads back as null.
        dest.writeTypedList(expenseModelArrayList);
        dest.writeString(removalArrayList);
        dest.writeString(is_justify_my_trip);
    }


    public int getLocal_trip_claim() {
        return local_trip_claim;
    }

    public void setLocal_trip_claim(int local_trip_claim) {
        this.local_trip_claim = local_trip_claim;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Lodging> getLodgings() {
        return lodgings;
    }

    public void setLodgings(List<Lodging> lodgings) {
        this.lodgings = lodgings;
    }

    public String getClaim_amount() {
        return claim_amount;
    }

    public void setClaim_amount(String claim_amount) {
        this.claim_amount = claim_amount;
    }

    public String getPurpose_id() {
        return purpose_id;
    }

    public void setPurpose_id(String purpose_id) {
        this.purpose_id = purpose_id;
    }


    public ArrayList<TripDetail> getTrip_detail() {
        return trip_detail;
    }

    public void setTrip_detail(ArrayList<TripDetail> trip_detail) {
        this.trip_detail = trip_detail;
    }

    public double getTotal_beta_amount() {
        return total_beta_amount;
    }

    public void setTotal_beta_amount(double total_beta_amount) {
        this.total_beta_amount = total_beta_amount;
    }

    /**
     * Reads total_travel_amount, the same field as getTotal_travel_amount, so there is no separate
     * other amount; for example setTotal_other_amount(50) makes getTotal_travel_amount() return
     * 50.
     */
    public double getTotal_other_amount() {
        return total_travel_amount;
    }

    public void setTotal_other_amount(double total_other_amount) {
        this.total_travel_amount = total_other_amount;
    }

    public double getTotal_claim_amount() {
        return total_claim_amount;
    }

    public void setTotal_claim_amount(double total_claim_amount) {
        this.total_claim_amount = total_claim_amount;
    }

    public double getTotal_travel_amount() {
        return total_travel_amount;
    }

    public void setTotal_travel_amount(double total_travel_amount) {
        this.total_travel_amount = total_travel_amount;
    }

    public double getTotal_expense_amount() {
        return total_expense_amount;
    }

    public void setTotal_expense_amount(double total_expense_amount) {
        this.total_expense_amount = total_expense_amount;
    }

    public String getRemovalArrayList() {
        return removalArrayList;
    }

    public String getIs_justify_my_trip() {
        return is_justify_my_trip;
    }

    public void setIs_justify_my_trip(String is_justify_my_trip) {
        this.is_justify_my_trip = is_justify_my_trip;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemovalArrayList(String removalArrayList) {
        this.removalArrayList = removalArrayList;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public ArrayList<ExpenseModel> getExpenseModelArrayList() {
        return expenseModelArrayList;
    }

    public void setExpenseModelArrayList(ArrayList<ExpenseModel> expenseModelArrayList) {
        this.expenseModelArrayList = expenseModelArrayList;
    }


}
