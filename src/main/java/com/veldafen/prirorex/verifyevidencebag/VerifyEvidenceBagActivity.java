/*
 * Screen that checks a certificate number with the server. Tapping the check button reads the
 * trimmed input, clears the last result, shows loading and sends the request. The subscriber hides
 * loading and writes either a valid line or a could-not-verify line into the result text. The
 * request is kept so onDestroy can dispose it.
 */
package com.veldafen.prirorex.verifyevidencebag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.BooleanResult;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 验证证据袋：输入电子存证证书编号，向服务器查询编号是否有效（MainApi.verifyEvidenceNo）。
 * 编号无效时服务器返回错误，由 BaseSubscriber 提示其消息。
 */
public class VerifyEvidenceBagActivity extends BaseActivity {

    private EditText numberEdit;
    private TextView resultView;
    private ConnectivitySubscriber<BooleanResult> verifyCall;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VerifyEvidenceBagActivity.class));
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter: this screen calls MainApi directly.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_evidence_bag);
        // Called by hand after setContentView, so the views it looks up already exist.
        onPostSetContent();
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        numberEdit = (EditText) findViewById(R.id.et_file_code);
        resultView = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.tv_check).setOnClickListener(v -> verify());
    }

    private void verify() {
        // Trimmed, so input of only spaces counts as empty and is rejected with a toast before any
        // request is sent.
        final String number = numberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            showToast("请输入证书编号");
            return;
        }
        // Clears the previous number's result so it is not shown while the new request runs.
        resultView.setText("");
        showLoading();
        verifyCall = ApiClientManager.getInstance(this).createService(MainApi.class)
                .verifyEvidenceNo(number)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<BooleanResult>(this) {
                    @Override
                    public void onNext(BooleanResult result) {
                        // Any reply that reaches onNext counts as valid; the content of
                        // BooleanResult is not read.
                        hideLoading();
                        resultView.setText("证书编号 " + number + " 有效");
                    }

                    @Override
                    public void onErrorFinished(boolean toasted, Throwable e) {
                        // The super call keeps the base subscriber's own error handling before
                        // this screen updates its views.
                        super.onErrorFinished(toasted, e);
                        hideLoading();
                        // Loading must be hidden on both paths, otherwise the indicator stays
                        // after a failure.
                        resultView.setText("未能验证证书编号 " + number);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed so that a reply arriving after destroy does not touch the views.
        if (verifyCall != null && !verifyCall.isDisposed()) {
            verifyCall.dispose();
        }
    }
}
