/*
 * Holds an offer's part-number list, URL and file name, and is Parcelable so it can travel inside
 * an Intent or Bundle. writeToParcel writes the three fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.synoza.eyatra.models.tripFormData.dashboard;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DashboardOffersModel implements Parcelable {

    ArrayList<String> partNum;

    String url;

    String fileName;

    public ArrayList<String> getPartNum() {
        return partNum;
    }

    public void setPartNum(ArrayList<String> partNum) {
        this.partNum = partNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Reads must follow writeToParcel's order exactly; swapping the url and fileName reads would
     * silently exchange their values, since both are plain strings.
     */
    protected DashboardOffersModel(Parcel in) {
        partNum = in.createStringArrayList();
        url = in.readString();
        fileName = in.readString();
    }


    public DashboardOffersModel()
    {

    }

    public static final Creator<DashboardOffersModel> CREATOR = new Creator<DashboardOffersModel>() {
        @Override
        public DashboardOffersModel createFromParcel(Parcel in) {
            return new DashboardOffersModel(in);
        }

        @Override
        public DashboardOffersModel[] newArray(int size) {
            return new DashboardOffersModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(partNum);
        dest.writeString(url);
        dest.writeString(fileName);
    }
}
