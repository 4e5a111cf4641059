package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.ExtractionCodeResult;

/**
 * 取证码
 */

public interface ExtractionCodeContract {
    /**
     * Progress arrives as a current and a total count. A finished check reports its success flag
     * together with the result object.
     */
    interface ExtractionCodeView extends BaseMVPView {

        /**
         * 获取取证码
         *
         * @param extractionCode 取证码
         */
        public void showCode(String extractionCode);

        /**
         * 取证进度
         *
         * @param current
         * @param total
         */
        public void onProgress(long current, long total);

        /**
         * 验证完成
         *
         * @param ok     是否成功
         * @param result 成果
         */
        public void onExtractionResult(boolean ok, ExtractionCodeResult result);

        /**
         * 错误处理
         *
         * @param throwable
         */
        public void onError(Throwable throwable);
    }

    /**
     * The presenter requests a code for a file id and later verifies a code against that same id.
     * cancelRequest stops the request currently running.
     */
    abstract class ExtractionCodePresenter extends BasePresenter<ExtractionCodeView> {

        /**
         * 请求取证码
         *
         * @param fileId 取证id
         */
        public abstract void requestExtractionCode(String fileId);

        /**
         * 校验取证码
         *
         * @param fileId         取证id
         * @param extractionCode 取证码
         */
        public abstract void verifyExtractionCode(String fileId, String extractionCode);

        /**
         * 取消当前请求
         */
        public abstract void cancelRequest();
    }
}
