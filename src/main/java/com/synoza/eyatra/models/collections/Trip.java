/*
 * A trip record that Gson fills from JSON and that Android passes between screens as a Parcelable,
 * with getters and setters over its fields. Most fields start with empty strings, zero or empty
 * lists, so a key missing from the JSON leaves a usable default. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, and only part of the fields
 * travels that way. compareTo orders trips by their date string so that sorting puts the newest
 * first.
 */
package com.synoza.eyatra.models.collections;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.DropDownModel;
import com.synoza.eyatra.models.ExpenseModel;
import com.synoza.eyatra.models.TripDetail;
import com.synoza.eyatra.models.collections.LodgingSaveCollections.Lodging;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.Attachments;
import com.synoza.eyatra.models.collections.TripClaimViewCollection.LocalTravel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Trip implements Parcelable, Comparable<Trip> {
    @Expose
    @SerializedName("lodging_attachments")
    private ArrayList<Attachment> lodging_attachmentsArrayList = new ArrayList<>();
    @Expose
    @SerializedName("id")
    private int id;
    /**
     * Kept as an Integer so that a missing or null status stays distinct from zero. The getter
     * turns null into 0, and the parcel code writes a presence byte before the value.
     */
    @Expose
    @SerializedName("status_id")
    private Integer status_id;
    @Expose
    @SerializedName("number")
    private String number = "";
    /**
     * Typed as Object, so the JSON value may be a string or a number, which Gson's default
     * handling turns into a Double. It is not written to the Parcel, so a trip rebuilt from a
     * Parcel holds the empty-string default here.
     */
    @Expose
    @SerializedName("ecode")
    private Object ecode = "";
    @Expose
    @SerializedName("cities")
    private String cities = "";
    @Expose
    @SerializedName("start_date")
    private String start_date = "";
    @Expose
    @SerializedName("end_date")
    private String end_date = "";
    @Expose
    @SerializedName("days")
    private String days = "";
    @Expose
    @SerializedName("trip_type")
    private String trip_type = "";
    /**
     * Either JSON key fills this field. If both keys appear, the value read last wins.
     */
    @Expose
    @SerializedName(value = "purpose_name", alternate = "purpose")
    private String purpose_name = "";
    @Expose
    @SerializedName("description")
    private String description = "";
    @Expose
    @SerializedName("advance_received")
    private double advance_received = 0;
    @Expose
    @SerializedName(value = "status_name", alternate = "status")
    private String status_name = "";
    @Expose
    @SerializedName("created_at")
    private String created_at = "";
    @Expose
    @SerializedName("visits")
    private List<Visit> visits = new ArrayList<>();
    @Expose
    @SerializedName("self_visits")
    private List<SelfVisit> selfVisitsItems = new ArrayList<>();
    @Expose
    @SerializedName("employee")
    private Employee employee = new Employee();
    @SerializedName("expense_attachments")
    private ArrayList<DropDownModel> fileAraayList = new ArrayList<>();
    @SerializedName("other_expense_attachments")
    private ArrayList<DropDownModel> fileAraayList_ = new ArrayList<>();
    @SerializedName("transport_attachments")
    private ArrayList<DropDownModel> transport_attachments = new ArrayList<>();
    @SerializedName("visit_details")
    private ArrayList<TripDetail> visit_detailsArrayList = new ArrayList<>();
    @SerializedName("expense")
    private ArrayList<ExpenseModel> expenseDetailArraylist = new ArrayList<>();
    @SerializedName("ename")
    private String ename = "";
    @SerializedName("advance_request_approval_status_id")
    private String advance_request_approval_status_id = "";
    /**
     * This string is what compareTo parses, so it must match the pattern there for sorting to
     * work.
     */
    @Expose
    @SerializedName(value = "date", alternate = "created_date")
    private String date = "";
    @Expose
    @SerializedName("travel_period")
    private String travel_period = "";
    @Expose
    @SerializedName("lodgings")
    private List<Lodging> lodgings = new ArrayList<>();
    @Expose
    @SerializedName("boardings")
    private List<com.synoza.eyatra.models.collections.BoardingSaveCollections.Boarding> boardings = new ArrayList<>();
    @Expose
    @SerializedName("local_travels")
    private List<LocalTravel> local_travels = new ArrayList<>();
    /**
     * With no annotation, a default Gson maps this field under its own field name. It is carried
     * through the Parcel.
     */
    private String purpose_id = "";
    @Expose
    @SerializedName("claim_amount")
    private String claim_amount = "0.0";
    /**
     * No JSON annotation, so a default Gson reads it under the key "localTrip". It crosses the
     * Parcel as a single byte.
     */
    private boolean localTrip = false;
    @Expose
    @SerializedName("purpose_instance")
    private DropDownModel purpose_instance = new DropDownModel();
    @Expose
    @SerializedName("status_instance")
    private DropDownModel status_instance = new DropDownModel();
    @Expose
    @SerializedName("eligible_travel_mode_list")
    private ArrayList<String> eligible_travel_mode_list = new ArrayList<>();
    @Expose
    @SerializedName("beta_amount")
    private double beta_amount = 0;
    /**
     * Filled from the JSON key travel_amount, although the field and its accessors are named
     * other_amount.
     */
    @Expose
    @SerializedName("travel_amount")
    private double other_amount = 0;
    /**
     * Filled from other_expense_amount. It has a getter but no setter, so it changes only through
     * JSON or a Parcel.
     */
    @Expose
    @SerializedName("other_expense_amount")
    private double expense_amount = 0;

    @Expose
    @SerializedName("boarding_attachments")
    private ArrayList<Attachment> boarding_attachmentsArrayList = new ArrayList<>();
    /**
     * Android calls createFromParcel to rebuild a Trip through the protected Parcel constructor,
     * and newArray when it needs a typed array of trips.
     */
    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };
    /**
     * Neither exposed nor parceled, so it survives only in objects that Gson builds directly.
     */
    @SerializedName("google_attachments")
    private List<Attachments> google_attachments = new ArrayList<>();

    /**
     * Set only through code or the Parcel, where it is the last value written and read.
     */
    private String other_status = "";

    /**
     * Gson uses this no-argument constructor, so the field initializers run and supply defaults
     * for any key the JSON leaves out.
     */
    public Trip() {

    }

    public Integer getStatus_id() {
        // A null from the JSON or from the Parcel becomes 0, so callers can unbox the result
        // without a null check.
        return status_id ==null?0:status_id;
    }

    public ArrayList<DropDownModel> getFileAraayList_() {
        return fileAraayList_;
    }

    public ArrayList<Attachment> getLodging_attachmentsArrayList() {
        return lodging_attachmentsArrayList;
    }

    public void setLodging_attachmentsArrayList(ArrayList<Attachment> lodging_attachmentsArrayList) {
        this.lodging_attachmentsArrayList = lodging_attachmentsArrayList;
    }

    public ArrayList<Attachment> getBoarding_attachmentsArrayList() {
        return boarding_attachmentsArrayList;
    }

    public void setBoarding_attachmentsArrayList(ArrayList<Attachment> boarding_attachmentsArrayList) {
        this.boarding_attachmentsArrayList = boarding_attachmentsArrayList;
    }

    public List<Attachments> getGoogle_attachments() {
        return google_attachments;
    }

    public void setGoogle_attachments(List<Attachments> google_attachments) {
        this.google_attachments = google_attachments;
    }

    /**
     * Takes an int that is autoboxed, so this setter can never restore null.
     */
    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public String getAdvance_request_approval_status_id() {
        return advance_request_approval_status_id;
    }

    public void setAdvance_request_approval_status_id(String advance_request_approval_status_id) {
        this.advance_request_approval_status_id = advance_request_approval_status_id;
    }

    public ArrayList<TripDetail> getVisit_detailsArrayList() {
        return visit_detailsArrayList;
    }

    public void setVisit_detailsArrayList(ArrayList<TripDetail> visit_detailsArrayList) {
        this.visit_detailsArrayList = visit_detailsArrayList;
    }

    public ArrayList<DropDownModel> getFileAraayList() {
        return fileAraayList;
    }

    public void setFileAraayList(ArrayList<DropDownModel> fileAraayList) {
        this.fileAraayList = fileAraayList;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; one field out of step shifts
     * every later read. Field initializers run before this body, so lodgings, boardings, local
     * travels, self visits, employee, ecode and the lodging, boarding and Google attachment lists
     * come back as their empty defaults.
     */
    protected Trip(Parcel in) {
        id = in.readInt();
        // Reads the presence byte that writeToParcel wrote for status_id: 0 means null, and
        // anything else means an int follows.
        if (in.readByte() == 0) {
            status_id = null;
        } else {
            status_id = in.readInt();
        }
        number = in.readString();
        cities = in.readString();
        start_date = in.readString();
        end_date = in.readString();
        days = in.readString();
        trip_type = in.readString();
        purpose_name = in.readString();
        description = in.readString();
        advance_received = in.readDouble();
        status_name = in.readString();
        created_at = in.readString();
        // If the list was written as null, createTypedArrayList returns null, replacing the empty
        // default.
        visits = in.createTypedArrayList(Visit.CREATOR);
        fileAraayList = in.createTypedArrayList(DropDownModel.CREATOR);
        fileAraayList_ = in.createTypedArrayList(DropDownModel.CREATOR);
        transport_attachments = in.createTypedArrayList(DropDownModel.CREATOR);
        expenseDetailArraylist = in.createTypedArrayList(ExpenseModel.CREATOR);
        ename = in.readString();
        advance_request_approval_status_id = in.readString();
        date = in.readString();
        travel_period = in.readString();
        purpose_id = in.readString();
        claim_amount = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        localTrip = in.readByte() != 0;
        // Each nested model is rebuilt with DropDownModel's class loader. A null that was written
        // comes back as null.
        purpose_instance = in.readParcelable(DropDownModel.class.getClassLoader());
        status_instance = in.readParcelable(DropDownModel.class.getClassLoader());
        // Reads the plain string list written by writeStringList.
        eligible_travel_mode_list = in.createStringArrayList();
        beta_amount = in.readDouble();
        other_amount = in.readDouble();
        expense_amount = in.readDouble();
        other_status = in.readString();
    }

    public List<LocalTravel> getLocal_travels() {
        return local_travels;
    }

    public void setLocal_travels(List<LocalTravel> local_travels) {
        this.local_travels = local_travels;
    }

    public List<com.synoza.eyatra.models.collections.BoardingSaveCollections.Boarding> getBoardings() {
        return boardings;
    }

    public void setBoardings(List<com.synoza.eyatra.models.collections.BoardingSaveCollections.Boarding> boardings) {
        this.boardings = boardings;
    }

    public List<Lodging> getLodgings() {
        return lodgings;
    }

    public void setLodgings(List<Lodging> lodgings) {
        this.lodgings = lodgings;
    }

    public String getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(String trip_type) {
        this.trip_type = trip_type;
    }

    public List<SelfVisit> getSelfVisitsItems() {
        return selfVisitsItems;
    }

    public void setSelfVisitsItems(List<SelfVisit> selfVisitsItems) {
        this.selfVisitsItems = selfVisitsItems;
    }

    public String getOther_status() {
        return other_status;
    }

    public void setOther_status(String other_status) {
        this.other_status = other_status;
    }

    public String getDays() {
        return days;
    }

    public ArrayList<DropDownModel> getTransport_attachments() {
        return transport_attachments;
    }

    public void setTransport_attachments(ArrayList<DropDownModel> transport_attachments) {
        this.transport_attachments = transport_attachments;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTravel_period() {
        return travel_period;
    }

    public void setTravel_period(String travel_period) {
        this.travel_period = travel_period;
    }

    public String getPurpose_id() {
        return purpose_id;
    }

    public void setPurpose_id(String purpose_id) {
        this.purpose_id = purpose_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClaim_amount() {
        return claim_amount ==null?"0":claim_amount;
    }

    public void setClaim_amount(String claim_amount) {
        this.claim_amount = claim_amount;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public String getPurpose_name() {
        return purpose_name;
    }

    public void setPurpose_name(String purpose_name) {
        // Stores the value directly. Any exception would be printed and the old name kept.
        try {
            this.purpose_name = purpose_name;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public List<Visit> getVisits() {
        return visits;
    }

    public void setVisits(List<Visit> visits) {
        this.visits = visits;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Object getEcode() {
        return ecode;
    }

    public void setEcode(Object ecode) {
        this.ecode = ecode;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * Reads the same field as getPurpose_name, so either accessor sees changes made through the
     * other.
     */
    public String getPurposeName() {
        return purpose_name;
    }

    public void setPurposeName(String purposeName) {
        this.purpose_name = purposeName;
    }

    public double getAdvance_received() {
        return advance_received;
    }

    public void setAdvance_received(double advance_received) {
        this.advance_received = advance_received;
    }

    /**
     * Reads the same field as getStatus_name.
     */
    public String getStatusName() {
        return status_name;
    }

    public void setStatusName(String statusName) {
        this.status_name = statusName;
    }

    public ArrayList<ExpenseModel> getExpenseDetailArraylist() {
        return expenseDetailArraylist;
    }

    /**
     * Returns -1 when this trip's date is later than the other's, so an ascending sort places the
     * newest trip first. For example, if this trip is a day later than o, date1.after(date2) holds
     * and the result is -1.
     */
    @Override
    public int compareTo(Trip o) {
        try {
            // The pattern uses a 12-hour clock with an AM/PM marker, which the server writes in
            // English whatever the device's language. A date string in any other shape makes parse
            // throw.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
            // A null date makes parse throw as well, and that case also ends in the catch below.
            Date date1 = formatter.parse(date);
            Date date2 = formatter.parse(o.getDate());
            // Two after checks cover both orderings. Identical timestamps fail both and return 0.
            if(date1.after(date2)){
                return -1;
            }
            if(date2.after(date1)){
                return 1;
            }
            else {
                return 0;
            }
        } catch (Exception e) {
            // Any parse failure prints the trace and reports the two trips as equal, so the sort
            // keeps their relative order without throwing.
            e.printStackTrace();
            return 0;
        }
    }

    public double getBeta_amount() {
        return beta_amount;
    }

    public void setBeta_amount(double beta_amount) {
        this.beta_amount = beta_amount;
    }

    public double getOther_amount() {
        return other_amount;
    }

    public void setOther_amount(double other_amount) {
        this.other_amount = other_amount;
    }

    public DropDownModel getPurpose_instance() {
        return purpose_instance;
    }

    public void setPurpose_instance(DropDownModel purpose_instance) {
        this.purpose_instance = purpose_instance;
    }

    public ArrayList<String> getEligible_travel_mode_list() {
        return eligible_travel_mode_list;
    }

    public void setEligible_travel_mode_list(ArrayList<String> eligible_travel_mode_list) {
        this.eligible_travel_mode_list = eligible_travel_mode_list;
    }

    public DropDownModel getStatus_instance() {
        return status_instance;
    }

    public void setStatus_instance(DropDownModel status_instance) {
        this.status_instance = status_instance;
    }

    public boolean isLocalTrip() {
        return localTrip;
    }

    public void setLocalTrip(boolean localTrip) {
        this.localTrip = localTrip;
    }

    /**
     * There is no matching setter; the value comes only from JSON or the Parcel.
     */
    public double getExpense_amount() {
        return expense_amount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // The presence byte lets the reader tell a null status_id from a real value, because an
        // int alone cannot hold null.
        if (status_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status_id);
        }
        dest.writeString(number);
        dest.writeString(cities);
        dest.writeString(start_date);
        dest.writeString(end_date);
        dest.writeString(days);
        dest.writeString(trip_type);
        dest.writeString(purpose_name);
        dest.writeString(description);
        dest.writeDouble(advance_received);
        dest.writeString(status_name);
        dest.writeString(created_at);
        // Each element writes itself through its own writeToParcel. A null list is recorded as
        // such and reads back as null.
        dest.writeTypedList(visits);
        dest.writeTypedList(fileAraayList);
        dest.writeTypedList(fileAraayList_);
        dest.writeTypedList(transport_attachments);
        dest.writeTypedList(expenseDetailArraylist);
        dest.writeString(ename);
        dest.writeString(advance_request_approval_status_id);
        dest.writeString(date);
        dest.writeString(travel_period);
        dest.writeString(purpose_id);
        dest.writeString(claim_amount);
        // A Parcel has no single-bit type here, so the boolean is stored as byte 1 or 0.
        dest.writeByte((byte) (localTrip ? 1 : 0));
        dest.writeParcelable(purpose_instance, flags);
        dest.writeParcelable(status_instance, flags);
        // Element order is kept, and the list reads back through createStringArrayList.
        dest.writeStringList(eligible_travel_mode_list);
        dest.writeDouble(beta_amount);
        dest.writeDouble(other_amount);
        dest.writeDouble(expense_amount);
        dest.writeString(other_status);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }
}
