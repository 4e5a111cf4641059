/*
 * Models one option in a filter list: a code, the text shown for it, and whether it is currently
 * chosen. The no-argument constructor and the setters let it be built empty and filled field by
 * field.
 */
package com.veldafen.prirorex.data;

/**
 * 证据类型筛选项：code 为类型码，message 为显示名称
 */
public class FilterKeyValue {

    private String code;
    private String message;
    /**
     * Stays false for objects built with the two-argument constructor.
     */
    private boolean selected;

    public FilterKeyValue() {
    }

    public FilterKeyValue(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public FilterKeyValue(String code, String message, boolean selected) {
        this.code = code;
        this.message = message;
        this.selected = selected;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
