package com.veldafen.prirorex.evidence;

import app.preferences.AppPreferences;

import com.veldafen.prirorex.PrirorexApplicationLike;

/**
 * 下载的设置，取自 AppPreferences。
 */
public class DownloadSettings {

    /**
     * 设置了仅在 Wi-Fi 下传输时，非 Wi-Fi 网络下载前要先提示。
     */
    public static boolean isNonWifiDownloadPromptEnabled() {
        return AppPreferences.getInstance(PrirorexApplicationLike.getPrirorexApplication()).isUploadAndDownloadInWifi();
    }
}
