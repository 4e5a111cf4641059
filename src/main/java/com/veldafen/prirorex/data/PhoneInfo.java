/*
 * Holds one phone record as mutable String and boolean fields with plain getters and setters and
 * no validation. The boolean accessors keep the field prefix, giving isIs_default and
 * isIs_secrect.
 */
package com.veldafen.prirorex.data;

/**
 * 手机信息数据
 */
public class PhoneInfo {

    /**
     * analog, figure, imsi and phone are all kept as String, so any format or digit checks happen
     * outside this class.
     */
    private String analog;
    private boolean is_default;//是否为默认配置
    private String figure;
    private String id;
    private String imsi;
    private String phone;
    /**
     * Reads false until setIs_secrect runs; the accessor names follow the field's spelling
     * exactly.
     */
    private boolean is_secrect;

    public String getAnalog() {
        return analog;
    }

    public String getFigure() {
        return figure;
    }

    public String getId() {
        return id;
    }

    public String getImsi() {
        return imsi;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public boolean isIs_secrect() {
        return is_secrect;
    }

    public void setAnalog(String analog) {
        this.analog = analog;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public void setIs_secrect(boolean is_secrect) {
        this.is_secrect = is_secrect;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
