/*
 * Holds the extraction code, its expiry time and a help url, all as strings read from the
 * response.
 */
package com.veldafen.prirorex.data;

/**
 * 确权文件提取码返回数据
 */
public class ExtractionCodeResult {

    private String extractCode;
    /**
     * Gson matches this field by its name exactly as spelled.
     */
    private String exprireTime;
    private String appHelpUrl;

    public String getAppHelpUrl() {
        return appHelpUrl;
    }

    public String getExprireTime() {
        return exprireTime;
    }

    public String getExtractCode() {
        return extractCode;
    }
}
