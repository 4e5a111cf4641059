/*
 * Works out a centred square frame for the scanner in screen pixels and caches it in a single
 * shared instance. The size comes from the system display metrics on the first call and does not
 * change afterwards.
 */
package com.veldafen.prirorex.scanner.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 扫码用的取景框：屏幕中间的正方形，边长为屏幕短边的 5/8，用屏幕坐标表示。
 * ViewfinderView 按它画扫描框；扫码页识别的是整帧。
 */
public final class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    private Rect framingRect;

    private CameraManager() {
    }

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    /**
     * This is synchronized so concurrent first calls build the rectangle once. For example, on a
     * 1080x1920 screen the side is 1080*5/8 = 675, left is 405/2 = 202 and top is 1245/2 = 622,
     * giving Rect(202, 622, 877, 1297).
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            // The side is the shorter screen dimension times 5/8, using integer division
            // throughout. The results are whole pixels.
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
