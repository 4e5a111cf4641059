/*
 * A name and value pair that can be passed between Android components as a Parcelable.
 */
package com.veldafen.prirorex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 证据的附加信息项（名称和值）
 */
public class AdditionalInfo implements Parcelable {

    private String name;
    private String value;

    public AdditionalInfo() {
    }

    /**
     * Reads name and then value, the same order writeToParcel writes them. Changing one order
     * without the other swaps the two fields.
     */
    protected AdditionalInfo(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AdditionalInfo> CREATOR = new Creator<AdditionalInfo>() {
        @Override
        public AdditionalInfo createFromParcel(Parcel in) {
            return new AdditionalInfo(in);
        }

        @Override
        public AdditionalInfo[] newArray(int size) {
            return new AdditionalInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(value);
    }
}
