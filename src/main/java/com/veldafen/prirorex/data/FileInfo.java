/*
 * Represents one entry in a local file picker, with a path, an optional display name and a
 * selection flag. Entries can be sorted by name and passed between Android components through a
 * Parcel.
 */
package com.veldafen.prirorex.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.File;

/**
 * 本地文件选择列表中的一个文件或文件夹
 */
public class FileInfo implements Comparable<FileInfo>, Parcelable {

    private String path;
    private String fileName;
    /**
     * Selection flag toggled by the picker. It is false until setSelect is called and travels
     * through the Parcel as one byte.
     */
    private boolean isSelect;

    /**
     * Leaves fileName null. compareTo uses only path, so sorting still works for entries built
     * this way.
     */
    public FileInfo(String path) {
        this.path = path;
    }

    public FileInfo(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    /**
     * Reads fields in the order writeToParcel writes them: path, fileName, then the flag byte.
     * Changing one order without the other corrupts the rebuilt object.
     */
    protected FileInfo(Parcel in) {
        path = in.readString();
        fileName = in.readString();
        isSelect = in.readByte() != 0;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 按磁盘上的文件名升序（不区分大小写）
     */
    @Override
    public int compareTo(@NonNull FileInfo other) {
        // Compares only the last path segment, ignoring case. For example, /b/apple.png sorts
        // before /a/Zoo.jpg because "apple" comes before "Zoo". fileName plays no part, and a null
        // path throws in new File.
        return new File(path).getName().compareToIgnoreCase(new File(other.path).getName());
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeString(fileName);
        parcel.writeByte((byte) (isSelect ? 1 : 0));
    }
}
