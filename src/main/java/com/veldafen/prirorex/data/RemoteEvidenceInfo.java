/*
 * Describes one remotely retrieved evidence item and lets Android pass it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order with matching types, because a Parcel is read back sequentially with no field names; the
 * nested LabelInfo and AdditionalInfo lists travel through their own CREATORs. The selection flag
 * isSelect is parcelled too, so a selection survives the trip. With only a protected constructor,
 * instances come from CREATOR or from code in this package or a subclass.
 */
package com.veldafen.prirorex.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 远程提取证据返回数据
 */

public class RemoteEvidenceInfo implements Parcelable {

    private String id;
    private String name;
    private long size;
    private long time;
    private String type;
    private boolean image;

    private String comment;
    private List<LabelInfo> labels;
    private List<AdditionalInfo> special;

    private boolean isSelect;

    private boolean is_belong;//是否是当前用户的证据
    /**
     * is_root and the two mock-location fields are int, not boolean, so they go out with writeInt
     * and any value, not just 0 or 1, comes back unchanged.
     */
    private int is_root;//是否越狱
    private int is_mock_location_permission; //是否开启了模拟位置权限
    private int has_mock_location_app; //是否安装了模拟位置app
    private boolean is_confirm;//是否已确权
    private List<String> evidence_nos;
    private String alg;
    private String hash;

    /**
     * Restores fields in exactly the order writeToParcel wrote them; each boolean is read back as
     * a byte, where any nonzero value means true.
     */
    protected RemoteEvidenceInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        size = in.readLong();
        time = in.readLong();
        type = in.readString();
        image = in.readByte() != 0;
        comment = in.readString();
        // createTypedArrayList needs the element type's CREATOR, and a list written as null by
        // writeTypedList comes back as null rather than empty.
        labels = in.createTypedArrayList(LabelInfo.CREATOR);
        special = in.createTypedArrayList(AdditionalInfo.CREATOR);
        isSelect = in.readByte() != 0;
        is_belong = in.readByte() != 0;
        is_root = in.readInt();
        is_mock_location_permission = in.readInt();
        has_mock_location_app = in.readInt();
        is_confirm = in.readByte() != 0;
        // Pairs with writeStringList in writeToParcel; a null list stays null after the round
        // trip.
        evidence_nos = in.createStringArrayList();
        alg = in.readString();
        hash = in.readString();
    }

    public String getAlg() {
        return alg;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getEvidenceNos() {
        return evidence_nos;
    }

    public int getHasMockLocationApp() {
        return has_mock_location_app;
    }

    public String getHash() {
        return hash;
    }

    public String getId() {
        return id;
    }

    public int getIsMockLocationPermission() {
        return is_mock_location_permission;
    }

    public int getIsRoot() {
        return is_root;
    }

    public List<LabelInfo> getLabels() {
        return labels;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public List<AdditionalInfo> getSpecial() {
        return special;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public boolean isBelong() {
        return is_belong;
    }

    public boolean isConfirm() {
        return is_confirm;
    }

    public boolean isImage() {
        return image;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setEvidenceNos(List<String> evidenceNos) {
        this.evidence_nos = evidenceNos;
    }

    public void setHasMockLocationApp(int hasMockLocationApp) {
        this.has_mock_location_app = hasMockLocationApp;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public void setIsBelong(boolean belong) {
        is_belong = belong;
    }

    public void setIsConfirm(boolean confirm) {
        is_confirm = confirm;
    }

    public void setIsMockLocationPermission(int isMockLocationPermission) {
        this.is_mock_location_permission = isMockLocationPermission;
    }

    /**
     * Named setIsoot rather than setIsRoot; it writes is_root, which getIsRoot returns.
     */
    public void setIsoot(int root) {
        is_root = root;
    }

    public void setLabels(List<LabelInfo> labels) {
        this.labels = labels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSpecial(List<AdditionalInfo> special) {
        this.special = special;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static final Creator<RemoteEvidenceInfo> CREATOR = new Creator<RemoteEvidenceInfo>() {
        @Override
        public RemoteEvidenceInfo createFromParcel(Parcel in) {
            return new RemoteEvidenceInfo(in);
        }

        @Override
        public RemoteEvidenceInfo[] newArray(int size) {
            return new RemoteEvidenceInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added to the class must be written here and read at the matching spot in the Parcel
     * constructor; otherwise every later field shifts and reads back the wrong data.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeLong(size);
        parcel.writeLong(time);
        parcel.writeString(type);
        // Each boolean goes out as a single byte, 1 for true and 0 for false, which the
        // constructor turns back with a nonzero test.
        parcel.writeByte((byte) (image ? 1 : 0));
        parcel.writeString(comment);
        parcel.writeTypedList(labels);
        parcel.writeTypedList(special);
        parcel.writeByte((byte) (isSelect ? 1 : 0));
        parcel.writeByte((byte) (is_belong ? 1 : 0));
        parcel.writeInt(is_root);
        parcel.writeInt(is_mock_location_permission);
        parcel.writeInt(has_mock_location_app);
        parcel.writeByte((byte) (is_confirm ? 1 : 0));
        parcel.writeStringList(evidence_nos);
        parcel.writeString(alg);
        parcel.writeString(hash);
    }
}
