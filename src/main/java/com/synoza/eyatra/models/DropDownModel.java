package com.synoza.eyatra.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An id and a value: a purpose or status as {"id", "name"}, or an attachment whose value is its
 * file name. A file picked on the device and not yet uploaded keeps the id -1 and holds its local
 * path as the value.
 */
public class DropDownModel implements Parcelable {
    @Expose
    @SerializedName("id")
    private int id = -1;
    @Expose
    @SerializedName("name")
    private String value = "";

    public DropDownModel() {
    }

    protected DropDownModel(Parcel in) {
        id = in.readInt();
        value = in.readString();
    }

    public static final Creator<DropDownModel> CREATOR = new Creator<DropDownModel>() {
        @Override
        public DropDownModel createFromParcel(Parcel in) {
            return new DropDownModel(in);
        }

        @Override
        public DropDownModel[] newArray(int size) {
            return new DropDownModel[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
    }
}
