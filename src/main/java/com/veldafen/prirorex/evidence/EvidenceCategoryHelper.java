package com.veldafen.prirorex.evidence;

import app.preferences.AppPreferences;

import com.veldafen.prirorex.PrirorexApplicationLike;

/**
 * 传输记录中的类别（证据 / 知识产权）设置，取自 AppPreferences。
 */
public class EvidenceCategoryHelper {

    /**
     * 开通了知识产权保护的用户才能切换类别。
     */
    public static boolean isCategorySwitchEnabled() {
        return AppPreferences.getInstance(PrirorexApplicationLike.getPrirorexApplication()).hasIprProtection();
    }
}
