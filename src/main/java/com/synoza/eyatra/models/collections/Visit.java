/*
 * Carries one trip leg between the app's screens: from and to cities, travel mode, booking method
 * and status, agent, dates, times, odometer readings and an inner SelfBooking for expense figures.
 * It is both Serializable and Parcelable, and the two paths carry different data. Java
 * serialization writes the whole object graph, so every field's type must itself be Serializable.
 * The Parcel constructor and writeToParcel move only the int and String fields, in one fixed
 * order. After a Parcel round trip, the nested objects (cities, travel mode, booking configs,
 * agent, status, manager verification status) are null and self_booking is a fresh empty
 * SelfBooking.
 */
package com.synoza.eyatra.models.collections;

import android.os.Parcel;
import android.os.Parcelable;

import com.synoza.eyatra.models.tripViewData.ManagerVerificationStatus;

import java.io.Serializable;

public class Visit implements Serializable, Parcelable {

    private int id;
    /**
     * Nested city object. from_city_id below holds the id as a String, and the two are set
     * independently through separate setters.
     */
    private City from_city;
    private City to_city;
    private Entity travel_mode;
    /**
     * booking_method and booking_status are Config objects, while their ids are kept separately as
     * ints in booking_method_id and booking_status_id.
     */
    private Config booking_method;
    private Config booking_status;
    private Agent agent;
    private int trip_id;
    private String date;

    /**
     * Ids for cities, travel mode and agent are Strings, while trip, booking method and booking
     * status ids are ints. The Parcel code writes each with the matching writeString or writeInt.
     */
    private String from_city_id;
    private String to_city_id;
    private String travel_mode_id;
    private int booking_method_id;
    private int booking_status_id;
    private String agent_id;
    private String notes_to_agent;
    private String departure_date;

    public String getFrom_km() {
        return from_km;
    }

    public void setFrom_km(String from_km) {
        this.from_km = from_km;
    }

    public String getTo_km() {
        return to_km;
    }

    public void setTo_km(String to_km) {
        this.to_km = to_km;
    }

    /**
     * Three String fields declared on one line. All three are written to and read from the Parcel,
     * but toString prints only arrival_date.
     */
    private String arrival_date,arrival_time,departure_time;

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getDeparture_time() {
        return departure_time;
    }

    public void setDeparture_time(String departure_time) {
        this.departure_time = departure_time;
    }

    /**
     * Plain ints, so an unset value reads as 0. They are parceled, but the status and
     * managerVerificationStatus objects below are not.
     */
    private int statusId;
    private int managerVerificationStatusId;
    /**
     * Parceled and restored, but left out of toString.
     */
    private String booking_method_name;

    public SelfBooking getSelf_booking() {
        return self_booking;
    }

    public void setSelf_booking(SelfBooking self_booking) {
        this.self_booking = self_booking;
    }
   /**
    * Odometer readings as text, read through getFrom_km and getTo_km above. The inner SelfBooking
    * has its own km_start and km_end, which are separate values and are not kept in sync with
    * these.
    */
   private String from_km,to_km;

    public String getPrefered_departure_time() {
        return prefered_departure_time;
    }

    public void setPrefered_departure_time(String prefered_departure_time) {
        this.prefered_departure_time = prefered_departure_time;
    }

    private String  prefered_departure_time;


    public String getBooking_method_name() {
        return booking_method_name;
    }

    public void setBooking_method_name(String booking_method_name) {
        this.booking_method_name = booking_method_name;
    }

    public String getDeparture_date() {
        return departure_date;
    }

    public void setDeparture_date(String departure_date) {
        this.departure_date = departure_date;
    }

    public String getArrival_date() {
        return arrival_date;
    }

    public void setArrival_date(String arrival_date) {
        this.arrival_date = arrival_date;
    }

    /**
     * Starts as an empty SelfBooking bound to this Visit, so getSelf_booking returns null only
     * after setSelf_booking(null). It is not written to the Parcel, so a Visit built from a Parcel
     * gets a new empty one from this initializer.
     */
    private SelfBooking self_booking = new SelfBooking();
    /**
     * Inner (non-static) class, so every instance is bound to an enclosing Visit. From outside
     * Visit, create one with visit.new SelfBooking(). Serializable, as the Visit that holds it.
     */
    public class SelfBooking implements Serializable {

        /**
         * Every text field starts as an empty string. The getters for amount, tax, km_start,
         * km_end and toll_fee return "0" only when the field is null; an empty string comes back
         * unchanged. For example, a new instance gives getAmount() as "", but after
         * setAmount(null) it gives "0".
         */
        String amount="",tax="",remarks="",total="",reference_number="", gstin = "",km_start ="",km_end="",toll_fee = "";

        public String getAmount() {
            return amount !=null ?amount : "0"; }

        public void setAmount(String amount) { this.amount = amount; }

        public String getTax() {
            return tax !=null ? tax : "0"; }

        public String getKm_start() { return km_start != null ? km_start : "0"; }

        public void setKm_start(String km_start) { this.km_start = km_start; }

        public String getKm_end() { return km_end != null ? km_end : "0"; }

        public void setKm_end(String km_end) { this.km_end = km_end; }

        public String getToll_fee() { return toll_fee != null ? toll_fee : "0"; }

        public void setToll_fee(String toll_fee) { this.toll_fee = toll_fee; }


        public void setTax(String tax) { this.tax = tax; }

        /**
         * remarks, total, reference_number and gstin have no null fallback, so after a null setter
         * call their getters return null.
         */
        public String getRemarks() { return remarks; }

        public void setRemarks(String remarks) { this.remarks = remarks; }

        public String getTotal() { return total; }

        public void setTotal(String total) { this.total = total; }

        public String getReference_number() { return reference_number; }

        public void setReference_number(String reference_number) { this.reference_number = reference_number; }

        public String getGstin() { return gstin; }

        public void setGstin(String gstin) { this.gstin = gstin; }
    }

    /**
     * The fully qualified name selects the Status type from the tripViewData package; this file
     * imports only ManagerVerificationStatus from there.
     */
    private com.synoza.eyatra.models.tripViewData.Status status;
    private ManagerVerificationStatus managerVerificationStatus;
    public void setBooking_method(Config booking_method) {
        this.booking_method = booking_method;
    }

    public Config getBooking_method() {
        return booking_method;
    }

    public void setBooking_status(Config booking_status) {
        this.booking_status = booking_status;
    }

    public Config getBooking_status() {
        return booking_status;
    }

    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setManagerVerificationStatusId(int managerVerificationStatusId) {
        this.managerVerificationStatusId = managerVerificationStatusId;
    }

    public int getManagerVerificationStatusId() {
        return managerVerificationStatusId;
    }

    public void setFrom_city(City from_city) {
        this.from_city = from_city;
    }

    public City getFrom_city() {
        return from_city;
    }

    public void setTo_city(City to_city) {
        this.to_city = to_city;
    }

    public City getTo_city() {
        return to_city;
    }

    public int getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(int trip_id) {
        this.trip_id = trip_id;
    }

    public String getFrom_city_id() {
        return from_city_id;
    }

    public void setFrom_city_id(String from_city_id) {
        this.from_city_id = from_city_id;
    }

    public String getTo_city_id() {
        return to_city_id;
    }

    public void setTo_city_id(String to_city_id) {
        this.to_city_id = to_city_id;
    }

    public String getTravel_mode_id() {
        return travel_mode_id;
    }

    public void setTravel_mode_id(String travel_mode_id) {
        this.travel_mode_id = travel_mode_id;
    }

    public int getBooking_method_id() {
        return booking_method_id;
    }

    public void setBooking_method_id(int booking_method_id) {
        this.booking_method_id = booking_method_id;
    }

    public int getBooking_status_id() {
        return booking_status_id;
    }

    public void setBooking_status_id(int booking_status_id) {
        this.booking_status_id = booking_status_id;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getNotes_to_agent() {
        return notes_to_agent;
    }

    public void setNotes_to_agent(String notes_to_agent) {
        this.notes_to_agent = notes_to_agent;
    }

    public Agent getAgent() {
        return agent;
    }

    public void setStatus(com.synoza.eyatra.models.tripViewData.Status status) {
        this.status = status;
    }

    public com.synoza.eyatra.models.tripViewData.Status getStatus() {
        return status;
    }

    public void setManagerVerificationStatus(ManagerVerificationStatus managerVerificationStatus) {
        this.managerVerificationStatus = managerVerificationStatus;
    }

    public ManagerVerificationStatus getManagerVerificationStatus() {
        return managerVerificationStatus;
    }

    public Entity getTravel_mode() {
        return travel_mode;
    }

    public void setTravel_mode(Entity travel_mode) {
        this.travel_mode = travel_mode;
    }

    /**
     * Lists ids, dates, statuses and nested objects, relying on each nested type's own toString
     * for the object fields. Times, odometer readings, booking_method_name,
     * prefered_departure_time and self_booking are not printed.
     */
    @Override
    public String toString() {
        return "Visit{" +
                "id = '" + id + '\'' +
                ",trip_id = '" + trip_id + '\'' +
                ",from_city_id = '" + from_city_id + '\'' +
                ",to_city_id = '" + to_city_id + '\'' +
                ",date = '" + date + '\'' +
                ",travel_mode_id = '" + travel_mode_id + '\'' +
                ",booking_method_id = '" + booking_method_id + '\'' +
                ",booking_status_id = '" + booking_status_id + '\'' +
                ",agent_id = '" + agent_id + '\'' +
                ",notes_to_agent = '" + notes_to_agent + '\'' +
                ",departure_date = '" + departure_date + '\'' +
                ",arrival_date = '" + arrival_date + '\'' +
                ",status_id = '" + statusId + '\'' +
                ",manager_verification_status_id = '" + managerVerificationStatusId + '\'' +
                ",from_city = '" + from_city + '\'' +
                ",to_city = '" + to_city + '\'' +
                ",travel_mode = '" + travel_mode + '\'' +
                ",booking_method = '" + booking_method + '\'' +
                ",booking_status = '" + booking_status + '\'' +
                ",agent = '" + agent + '\'' +
                ",status = '" + status + '\'' +
                ",manager_verification_status = '" + managerVerificationStatus + '\'' +
                "}";
    }

    /**
     * Leaves every field at its default: ints 0, Strings and nested objects null, and self_booking
     * a new empty instance.
     */
    public Visit() {
    }

    /**
     * Rebuilds a Visit by reading values in exactly the order writeToParcel wrote them. A Parcel
     * carries no field names, so adding, removing or reordering a value in one method but not the
     * other shifts every later value. Nested objects are not read and stay null.
     */
    protected Visit(Parcel in) {
        // Two ints come first, id and then trip_id, matching the first two writes.
        id = in.readInt();
        trip_id = in.readInt();
        from_city_id = in.readString();
        to_city_id = in.readString();
        date = in.readString();
        travel_mode_id = in.readString();
        booking_method_id = in.readInt();
        booking_status_id = in.readInt();
        agent_id = in.readString();
        // booking_method_name sits between agent_id and notes_to_agent in both methods; keep that
        // position when editing either side.
        booking_method_name = in.readString();
        notes_to_agent = in.readString();
        prefered_departure_time = in.readString();
        arrival_time = in.readString();
        departure_time = in.readString();
        from_km = in.readString();
        to_km = in.readString();
        departure_date = in.readString();
        arrival_date = in.readString();
        // The two status ids are the last two values, both ints.
        statusId = in.readInt();
        managerVerificationStatusId = in.readInt();
    }

    /**
     * Android looks up this public static field, named CREATOR, to rebuild Visit objects and
     * arrays from a Parcel.
     */
    public static final Creator<Visit> CREATOR = new Creator<Visit>() {
        @Override
        public Visit createFromParcel(Parcel in) {
            return new Visit(in);
        }

        @Override
        public Visit[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new Visit[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the flattened data holds no file descriptors; only ints and Strings are
        // written.
        return 0;
    }

    /**
     * Writes 20 values, six ints and fourteen Strings, in the order the Parcel constructor reads
     * them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(trip_id);
        parcel.writeString(from_city_id);
        parcel.writeString(to_city_id);
        parcel.writeString(date);
        parcel.writeString(travel_mode_id);
        parcel.writeInt(booking_method_id);
        parcel.writeInt(booking_status_id);
        parcel.writeString(agent_id);
        parcel.writeString(booking_method_name);
        parcel.writeString(notes_to_agent);
        parcel.writeString(prefered_departure_time);
        parcel.writeString(arrival_time);
        parcel.writeString(departure_time);
        // from_km and to_km are written here, but the inner SelfBooking's amount, tax, km and toll
        // values are not.
        parcel.writeString(from_km);
        parcel.writeString(to_km);
        parcel.writeString(departure_date);
        parcel.writeString(arrival_date);
        parcel.writeInt(statusId);
        parcel.writeInt(managerVerificationStatusId);
    }
}
