/*
 * Reply with one field, img, a string that holds image data encoded as text.
 */
package com.veldafen.prirorex.data;

/**
 * 证据缩略图返回数据，img 为文本编码的图片
 */
public class ImageResult {

    private String img;

    public String getImg() {
        return img;
    }
}
