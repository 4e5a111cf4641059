/*
 * Forwards each candidate point ZXing reports to ViewfinderView.addPossibleResult(), which draws
 * it on the next frame.
 */
package com.veldafen.prirorex.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * <ResultPoint/>
 * zxing扫描到结果点，监听
 * 解决扫描时动态更新，绿色点扫描到二维码的四个角时切换亮度
 * 小标识点动态更新
 */

public final class ViewfinderResultPointAdapter implements ResultPointCallback {

    private final ViewfinderView view;

    public ViewfinderResultPointAdapter(ViewfinderView view) {
        this.view = view;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        view.addPossibleResult(point);
    }
}
