/*
 * Maps an employee object. The id, code and grade, together with the nested user and designation,
 * sit beside personal details kept as text, a payment mode with separate bank, cheque and wallet
 * detail objects, and trip claim totals. Each nested object is either a shared model or an inner
 * class that Gson builds from the matching key. Keys absent from a given payload leave objects and
 * strings null and ints 0.
 */
package com.synoza.eyatra.models.collections;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.synoza.eyatra.models.DropDownModel;

/**
 * An employee as nested in a user or a trip. The payment fields are filled in the user's
 * employee_details; trip_employee_claim only in a trip that has a claim.
 */
public class Employee {
    /**
     * Primitive int, so a missing id reads 0 and cannot be told apart from a real 0.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Read from grade_id; like id, it is 0 when the key is absent.
     */
    @Expose
    @SerializedName("grade_id")
    private int gradeId;
    /**
     * User has Employee fields of its own, so the two types nest inside each other.
     */
    @Expose
    @SerializedName("user")
    private User user;
    /**
     * Public, unlike the other fields, so callers can read the designation directly; its Entity
     * keeps the id as text.
     */
    @Expose
    @SerializedName("designation")
    public Entity designation;
    @Expose
    @SerializedName("trip_employee_claim")
    private TripEmployeeClaim trip_employee_claim;
    /**
     * The payment mode as a number, sent beside the payment_mode object; it is 0 when the key is
     * absent.
     */
    @Expose
    @SerializedName("payment_mode_id")
    private int payment_mode_id;
    @Expose
    @SerializedName("payment_mode")
    private DropDownModel payment_mode;
    /**
     * Bank, cheque and wallet details are separate objects, and each one is null when the reply
     * leaves its key out.
     */
    @Expose
    @SerializedName("bank_detail")
    private BankDetail bank_detail;
    @Expose
    @SerializedName("cheque_detail")
    private ChequeDetail cheque_detail;
    @Expose
    @SerializedName("wallet_detail")
    private WalletDetail wallet_detail;
    /**
     * The personal fields from here down are plain text as sent. This includes the date of birth,
     * which is not parsed into a date.
     */
    @Expose
    @SerializedName("outlet")
    private String outlet;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("reporting_to")
    private String reporting_to;
    @Expose
    @SerializedName("date_of_birth")
    private String date_of_birth;
    @Expose
    @SerializedName("pan_no")
    private String pan_no;
    @Expose
    @SerializedName("aadhar_no")
    private String aadhar_no;
    @Expose
    @SerializedName("business")
    private String business;
    @Expose
    @SerializedName("sub_business")
    private String sub_business;

    public String getOutlet() {
        return outlet;
    }

    public String getAddress() {
        return address;
    }

    public String getReporting_to() {
        return reporting_to;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public String getPan_no() {
        return pan_no;
    }

    public String getAadhar_no() {
        return aadhar_no;
    }

    public String getBusiness() {
        return business;
    }

    public String getSub_business() {
        return sub_business;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getGradeId() {
        return gradeId;
    }

    public User getUser() {
        return user;
    }

    public TripEmployeeClaim getTrip_employee_claim() {
        return trip_employee_claim;
    }

    /**
     * This reads the same field as getTrip_employee_claim.
     */
    public TripEmployeeClaim getTripEmployeeClaim() {
        return trip_employee_claim;
    }

    public int getPayment_mode_id() {
        return payment_mode_id;
    }

    public DropDownModel getPayment_mode() {
        return payment_mode;
    }

    public BankDetail getBank_detail() {
        return bank_detail;
    }

    public ChequeDetail getCheque_detail() {
        return cheque_detail;
    }

    public WalletDetail getWallet_detail() {
        return wallet_detail;
    }

    /**
     * The trip's claim totals. total_amount is a double, so a missing value reads 0.0.
     */
    public class TripEmployeeClaim {
        @Expose
        @SerializedName("total_amount")
        private double total_amount;
        /**
         * Kept as text; "1" means the trip is justified.
         */
        @Expose
        @SerializedName("is_justify_my_trip")
        private String is_justify_my_trip;
        @Expose
        @SerializedName("remarks")
        private String remarks;

        public double getTotal_amount() {
            return total_amount;
        }

        public String getIs_justify_my_trip() {
            return is_justify_my_trip;
        }

        public String getRemarks() {
            return remarks;
        }
    }

    /**
     * Bank account fields, all text. The account number and IFSC code stay strings, so their
     * characters are kept exactly as sent.
     */
    public class BankDetail {
        @Expose
        @SerializedName("bank_name")
        private String bank_name;
        @Expose
        @SerializedName("branch_name")
        private String branch_name;
        @Expose
        @SerializedName("account_number")
        private String account_number;
        @Expose
        @SerializedName("ifsc_code")
        private String ifsc_code;

        public String getBank_name() {
            return bank_name;
        }

        public String getBranch_name() {
            return branch_name;
        }

        public String getAccount_number() {
            return account_number;
        }

        public String getIfsc_code() {
            return ifsc_code;
        }
    }

    /**
     * Holds only the cheque_favour text.
     */
    public class ChequeDetail {
        @Expose
        @SerializedName("cheque_favour")
        private String cheque_favour;

        public String getCheque_favour() {
            return cheque_favour;
        }
    }

    /**
     * Holds only the wallet's value text.
     */
    public class WalletDetail {
        @Expose
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
