/*
 * Plain holder for one text message: address, date, type and body. All four are strings and are
 * filled through setters.
 */
package com.veldafen.prirorex.data;

/**
 * 短信备份中的一条短信
 */
public class SmsInfo {

    private String address;
    /**
     * Date and type are plain strings here, so any numeric value must be turned into text before
     * it is set.
     */
    private String date;
    private String type;
    private String smsbody;

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }

    public String getSmsbody() {
        return smsbody;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }

    public void setType(String type) {
        this.type = type;
    }
}
