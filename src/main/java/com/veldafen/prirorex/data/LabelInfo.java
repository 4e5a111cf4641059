/*
 * Holds one label with its id, name and usage count, and can cross Android component boundaries
 * through a Parcel. Only id and name have setters. number is filled from a Parcel or directly into
 * the field.
 */
package com.veldafen.prirorex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签：id、名称、使用该标签的证据数
 */
public class LabelInfo implements Parcelable {

    private String id;
    private String name;
    /**
     * Count of items using the label. It stays 0 for objects built with the no-argument
     * constructor.
     */
    private int number;

    public LabelInfo() {
    }

    /**
     * The read order id, name, number must match writeToParcel exactly, or the values land in the
     * wrong fields.
     */
    protected LabelInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        number = in.readInt();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<LabelInfo> CREATOR = new Creator<LabelInfo>() {
        @Override
        public LabelInfo createFromParcel(Parcel in) {
            return new LabelInfo(in);
        }

        @Override
        public LabelInfo[] newArray(int size) {
            return new LabelInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeInt(number);
    }
}
