/*
 * Device details gathered after install: screen width, height and pixel values, the model and the
 * clipboard text, all held as strings.
 */
package com.veldafen.prirorex.data;

/**
 * 安装后上报的设备信息（屏幕、机型、剪贴板中的推广标记，canvas 为 install.htm 画布的指纹）
 */
public class AfterInstallInfo {

    private String canvas;
    /**
     * Width, height and pixel are strings, so the caller must format any number before setting it.
     */
    private String width;
    private String height;
    private String pixel;
    private String model;
    private String clipboard;

    public String getHeight() {
        return height;
    }

    public String getPixel() {
        return pixel;
    }

    public String getWidth() {
        return width;
    }

    public void setClipboard(String clipboard) {
        this.clipboard = clipboard;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
