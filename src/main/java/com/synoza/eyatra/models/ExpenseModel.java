/*
 * Holds one other-expense entry for Gson, which maps it by the serialized names, and for parcels
 * between screens. writeToParcel and the Parcel constructor must keep the same order, with a
 * presence byte before the amount so a null amount survives the trip.
 */
package com.synoza.eyatra.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One other-expense row of a local trip. amount stays null until a number is entered.
 */
public class ExpenseModel implements Parcelable {
    /**
     * Boxed Double so an unentered amount is null rather than 0.
     */
    @Expose
    @SerializedName("amount")
    private Double amount;
    /**
     * Empty strings by default, so a new row never holds null text.
     */
    @Expose
    @SerializedName("expense_date")
    private String expenseDate = "";
    @Expose
    @SerializedName("description")
    private String description = "";

    public ExpenseModel() {
    }

    /**
     * Reads in the order writeToParcel writes: a presence byte and the amount, then the date and
     * the description.
     */
    protected ExpenseModel(Parcel in) {
        if (in.readByte() == 0) {
            amount = null;
        } else {
            amount = in.readDouble();
        }
        expenseDate = in.readString();
        description = in.readString();
    }

    public static final Creator<ExpenseModel> CREATOR = new Creator<ExpenseModel>() {
        @Override
        public ExpenseModel createFromParcel(Parcel in) {
            return new ExpenseModel(in);
        }

        @Override
        public ExpenseModel[] newArray(int size) {
            return new ExpenseModel[size];
        }
    };

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getExpenseDate() {
        return expenseDate;
    }

    public void setExpenseDate(String expenseDate) {
        this.expenseDate = expenseDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A primitive double cannot carry null; e.g. 250.5 is written as byte 1 then 250.5, while
        // null writes only byte 0 and the reader skips readDouble.
        if (amount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(amount);
        }
        dest.writeString(expenseDate);
        dest.writeString(description);
    }
}
