/*
 * Pays for a package chosen on an earlier screen. The package id, title, price and count come from
 * the launching intent; the user picks a pay method, and payment runs in two steps. First the
 * presenter creates a purchase order. Then startPayment hands that order's pay number to
 * PayManager for the chosen method. The activity is PayManager's callback from onCreate until
 * onDestroy. onSuccess asks the presenter to load the stored order, and showPayResult later shows
 * a dialog that, after a success, closes this screen and three earlier screens of the flow. A
 * click reaches doOnClick through LogAndDebounceAspect and onClickBody.
 */
package com.veldafen.prirorex.person;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activity.ActivityTracker;
import app.aop.DebounceExempt;
import app.media.util.PayManager;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.PayMethod;
import com.veldafen.prirorex.data.PurchaseOrderResult;
import com.veldafen.prirorex.person.adapter.PayPackageAdapter;
import com.veldafen.prirorex.person.contract.PurchaseOrderContract;
import com.veldafen.prirorex.person.presenter.OrderPresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.RecyclerListView;
import com.veldafen.ui.dialog.PromptDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

public class PayPackageActivity extends BaseActivity<PurchaseOrderContract.PurchaseOrderView
        ,PurchaseOrderContract.PurchaseOrderPresenter>
        implements PurchaseOrderContract.PurchaseOrderView, PayManager.PayCallback {

    /**
     * These codes are stored in PayMethod items and sent to createPurchaseOrder; startPayment
     * starts a payment only for these two values.
     */
    public static final int PAY_METHOD_ALIPAY = 1;
    public static final int PAY_METHOD_WECHAT = 2;

    /**
     * Has source retention only, so it marks payMethod with no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayMethodType{}

    /**
     * Extra keys written by launch and launchFromRenewal and read back in initData.
     */
    private static final String EXTRA_PACKAGE_ID = "package_id";
    private static final String EXTRA_PACKAGE_TITLE = "package_title";
    private static final String EXTRA_PACKAGE_PRICE = "package_price";
    private static final String EXTRA_PACKAGE_COUNT = "package_count";

    /**
     * launchFromRenewal sets this to 2; launch leaves it out, so initData's default of 1 applies.
     */
    private static final String EXTRA_SOURCE_TYPE = "source_type";

    private RecyclerListView packageRecyclerView;
    private PayPackageAdapter payPackageAdapter;
    private TextView priceView;
    private TextView packageInfoView;
    private Button payButton;

    /**
     * Saved in showPurchaseOrder and reloaded in onSuccess once PayManager reports a successful
     * payment.
     */
    private String orderNo;

    private String packageId;
    private int packageCount;
    private int sourceType;

    @PayMethodType
    private int payMethod = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_package);
        // onPostSetContent must come first because initData writes into the views and the adapter
        // it creates; the PayManager callback is registered last.
        onPostSetContent();
        initData();
        PayManager.getInstance().setCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setCallback in onCreate, passing this activity so PayManager can drop this
        // callback.
        PayManager.getInstance().clearCallback(this);
    }

    private void initData() {
        // Defaults to 1 when the extra is missing, as it is for launch.
        sourceType = getIntent().getIntExtra(EXTRA_SOURCE_TYPE, 1);
        packageId = getIntent().getStringExtra(EXTRA_PACKAGE_ID);
        // Defaults to 0 when the extra is missing.
        packageCount = getIntent().getIntExtra(EXTRA_PACKAGE_COUNT, 0);
        final String packageTitle = getIntent().getStringExtra(EXTRA_PACKAGE_TITLE);
        final String price = getIntent().getStringExtra(EXTRA_PACKAGE_PRICE);
        // For example, title "Basic" and count 3 display as "Basic * 3".
        packageInfoView.setText(packageTitle.concat(" * ").concat(String.valueOf(packageCount)));
        priceView.setText(getString(R.string.pay_package_price_format, price));
        // A missing or empty package id shows a hint and finishes the activity.
        if(TextUtils.isEmpty(packageId)) {
            showToast(R.string.pay_package_choose_package_tip);
            finish();
        }

        // The PAY_METHOD_WECHAT entry is listed first and preselected; the PAY_METHOD_ALIPAY entry
        // follows unselected.
        final PayMethod weChat = new PayMethod();
        weChat.setPayMethod(PayPackageActivity.PAY_METHOD_WECHAT);
        weChat.setSelect(true);
        final PayMethod aliPay = new PayMethod();
        aliPay.setPayMethod(PAY_METHOD_ALIPAY);
        final List<PayMethod> methods = new ArrayList<>(2);
        methods.add(weChat);
        methods.add(aliPay);
        payPackageAdapter.setNewData(methods);
    }

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        priceView = findViewById(R.id.tv_price);
        packageInfoView = findViewById(R.id.tv_package_info);
        packageRecyclerView = findViewById(R.id.mRecyclerView);
        payButton = findViewById(R.id.btn_confirm_pay);
        payButton.setOnClickListener(this);
        payPackageAdapter = new PayPackageAdapter(this);
        packageRecyclerView.setAdapter(payPackageAdapter);
    }

    @DebounceExempt(ids = R.id.btn_confirm_pay)
    @Override
    public void onClick(View v) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 PayPackageClickAdvice 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect.aspectOf().aroundOnClick(new PayPackageClickAdvice(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.btn_confirm_pay) {
            // Every item is visited, so if several are marked selected, the last one in list order
            // sets payMethod.
            List<PayMethod> methods = payPackageAdapter.getData();
            for(PayMethod method : methods) {
                if(method.isSelect())
                    payMethod = method.getPayMethod();
            }
            // Still -1 only when no selected item has set a method.
            if(payMethod == -1) {
                showToast(R.string.pay_package_choose_pay_method);
                return;
            }
            // PAY_METHOD_WECHAT is refused unless its app package is installed on the device.
            if(payMethod == PayPackageActivity.PAY_METHOD_WECHAT && !isWechatInstalled()) {
                showToast(R.string.wx_not_installed);
                return;
            }
            presenter.createPurchaseOrder(packageId, packageCount, payMethod, sourceType);
            // Disabled once an order is requested; showPurchaseOrder enables it again on either
            // result.
            payButton.setEnabled(false);
        }
    }

    private void startPayment(String payNo) {
        // Any other payMethod value starts no payment.
        if(payMethod == PAY_METHOD_ALIPAY){
            PayManager.getInstance().payAlipay(PayPackageActivity.this, payNo);
        }else if(payMethod == PayPackageActivity.PAY_METHOD_WECHAT){
            PayManager.getInstance().payWechat(PayPackageActivity.this, payNo);
        }
    }

    public boolean isWechatInstalled() {
        // Scans every installed package for an exact name match; returns false if the list is null
        // or no name matches.
        final List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName
                        .equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public PurchaseOrderContract.PurchaseOrderPresenter createPresenter() {
        return new OrderPresenter();
    }

    @Override
    public void showPurchaseOrder(boolean result, PurchaseOrderResult purchaseOrder) {
        payButton.setEnabled(true);
        if(result){
            // The order number is kept for onSuccess, while the payment itself uses the separate
            // pay number.
            orderNo = purchaseOrder.getOrderNo();
            startPayment(purchaseOrder.getPayNo());
        }
    }

    @Override
    public void showPayResult(final boolean success) {
        // The message is chosen by success; the dialog's only button runs the listener below.
        new PromptDialog(this, 1)
                .setTitleText(getString(R.string.prompt_tip))
                .setDismissible(false).setCanceledOutside(false)
                .setMessage(getString(success ? R.string.pay_package_success : R.string.pay_package_fail))
                .setPositiveButton(getString(R.string.confirm), new PromptDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        // After a failure, confirming closes nothing, so this screen stays open
                        // for another attempt.
                        if(success) {
                            // ActivityTracker finds these screens by simple class name, and they
                            // are closed before this one.
                            ActivityTracker.getInstance().finishActivityByName(ConfirmPackageActivity.class.getSimpleName());
                            ActivityTracker.getInstance().finishActivityByName(PurchasePackageActivity.class.getSimpleName());
                            ActivityTracker.getInstance().finishActivityByName(AccountManagerActivity.class.getSimpleName());
                            finish();
                        }
                    }
                }).show();
    }

    @Override
    public void onSuccess() {
        // A PayManager success does not update the screen directly; the order is loaded again by
        // its number through the presenter.
        presenter.loadPurchaseOrder(orderNo);
    }

    @Override
    public void onCancel() {
        showToast(R.string.pay_package_cancel);
    }

    @Override
    public void onFail() {
        showToast(R.string.pay_package_fail);
    }

    /**
     * Same as launch except that it sets the source type to 2.
     */
    public static void launchFromRenewal(Context context, String id, String title, String price, int count) {
        final Intent intent = new Intent(context, PayPackageActivity.class);
        intent.putExtra(EXTRA_PACKAGE_ID, id);
        intent.putExtra(EXTRA_PACKAGE_PRICE, price);
        intent.putExtra(EXTRA_PACKAGE_TITLE, title);
        intent.putExtra(EXTRA_PACKAGE_COUNT, count);
        intent.putExtra(EXTRA_SOURCE_TYPE, 2);
        context.startActivity(intent);
    }

    /**
     * Sends no source type, so initData uses 1.
     */
    public static void launch(Context context, String id, String title, String price, int count) {
        final Intent intent = new Intent(context, PayPackageActivity.class);
        intent.putExtra(EXTRA_PACKAGE_ID, id);
        intent.putExtra(EXTRA_PACKAGE_PRICE, price);
        intent.putExtra(EXTRA_PACKAGE_TITLE, title);
        intent.putExtra(EXTRA_PACKAGE_COUNT, count);
        context.startActivity(intent);
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("PayPackageActivity.java", PayPackageActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.PayPackageActivity", "android.view.View", "v", "", "void"), 136);
    }

    /**
     * 点击切面的闭包（PayPackageClickAdvice）调用的入口，执行 onClick 原来的内容
     */
    static final void onClickBody(PayPackageActivity activity, View v, org.aspectj.lang.JoinPoint joinPoint) {
        // Static and package-visible so the advice closure can reach the private doOnClick.
        activity.doOnClick(v);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The method never returns; its RuntimeException type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
